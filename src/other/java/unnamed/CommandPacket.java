/*
 * Builds a four-byte body for protocol code E0 from two integers.
 */
package unnamed;

public class CommandPacket extends ChunkedMessage {
	public int arg1;
	public int arg2;
	
	public CommandPacket(int arg1, int arg2) {
		super(ProtocolCode.E0);
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	@Override
	public byte[] buildBody() {
		byte[] bytes = new byte[4];
		ByteConverter.writeShort(this.arg1, bytes, 0);
		// Sets byte 1's top bit; byte 2 keeps arg2's low 8 bits, and byte 3 is 0xFF.
		bytes[1] = (byte) (bytes[1] | 0x80);
		bytes[2] = (byte) this.arg2;
		bytes[3] = (byte) -1;
		return bytes;
	}
}
