/*
 * Text message whose body is a two-byte length, a byte set to 1, then two bytes per character.
 */
package unnamed;

public class TextMessage extends ChunkedMessage {
	public String text;

	public TextMessage(String text) {
		super(ProtocolCode.CODE_519);
		this.text = text;
	}

	@Override
	public byte[] buildBody() {
		// For "ab" the array is 3 + 2×2 = 7 bytes.
		byte[] body = new byte[3 + text.length() * 2];
		ByteConverter.writeShort(text.length(), body, 0);
		body[2] = 1;

		StringCodec.copyUnicodeBytes(text, body, 3);
		return body;
	}

}
