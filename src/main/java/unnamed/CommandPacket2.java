/*
 * Message with protocol code CODE_13 whose body is the code's value written as a two-byte short;
 * OFF gives 0 and ON gives 1.
 */
package unnamed;

public class CommandPacket2 extends ChunkedMessage {
	public Code code;
	public static Code OFF = new Code(0);
	public static Code ON = new Code(1);

	public static class Code {
		public Code(int value) {
			this.value = value;
		}

		public int value;
	}

	static {
		new Code(-1);
	}

	public CommandPacket2(Code code2) {
		super(ProtocolCode.CODE_13);
		this.code = code2;
	}

	@Override
	public byte[] buildBody() {
		byte[] data = new byte[2];
		ByteConverter.writeShort(code.value, data, 0);
		return data;
	}

}
