/*
 * Encodes text under CODE_20 as a two-byte length, a flag byte of 1, and then two bytes per
 * character.
 */
package unnamed;

public class UnicodeStringPacket extends ChunkedMessage{
	public String text;
	public byte[] messageBody;
	
	public UnicodeStringPacket(String text) {
		super(ProtocolCode.CODE_20);
		this.text = text;
	}
	
	@Override
	public byte[] buildBody() {
		// Null or empty text gives an empty body. Otherwise, for example, "ab" gives 2*2+3 = 7
		// bytes.
		if(text == null || text.length() == 0){
			messageBody = new byte[]{};
			return messageBody;
		}
		messageBody = new byte[text.length() * 2 + 3];
		ByteConverter.writeShort(text.length(), messageBody, 0);
		//UNICODE 双字节
		messageBody[2] = 1;
		StringCodec.copyUnicodeBytes(text, messageBody, 3);
		return messageBody;
	}

}
