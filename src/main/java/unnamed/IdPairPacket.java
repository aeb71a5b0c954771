/*
 * Message with code CODE_512 whose 14-byte body is built once in the constructor: codeId goes at
 * offset 4, value is written as a short at offset 10, and all other bytes stay zero.
 */
package unnamed;

public class IdPairPacket extends ChunkedMessage {

	public byte[] data;
	public int codeId;
	public int value;

	public IdPairPacket(int code, int value) {
		super(ProtocolCode.CODE_512);
		this.codeId = code;
		this.value = value;
		this.data = new byte[14];
		ByteConverter.writeInt(codeId, this.data, 4);
		ByteConverter.writeShort(value, this.data, 10); // value
	}

	@Override
	public byte[] buildBody() {
		return this.data;
	}

}
