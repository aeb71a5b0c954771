package unnamed;

/**
 * short data length followed by a unicode string.
 */
public class StringPacket extends ChunkedMessage {

	private byte[] buffer;
	private String text;

	public StringPacket(String value) {
		super(ProtocolCode.CODE_21);
		text = value;
	}

	@Override
	protected byte[] buildBody() {
		// Null or empty text yields an empty body with no length header. Otherwise the body is 3 +
		// 2n bytes, e.g. 7 for "ab".
		if (text == null || text.length() == 0) {
			buffer = new byte[0];
			return buffer;
		}
		//short length, unicode flag, then the chars
		buffer = new byte[text.length() * 2 + 3];
		ByteConverter.writeShort(text.length(), buffer, 0);
		buffer[2] = 1;
		StringCodec.copyUnicodeBytes(text, buffer, 3);
		return buffer;
	}

}
