/*
 * Builds a CODE_221 message whose body is two bytes: the short 1 written by ByteConverter when
 * flag is true, otherwise two zero bytes.
 */
package unnamed;

public class FlagRecord5 extends ChunkedMessage {
	public boolean flag;
	public byte[] buf;

	public FlagRecord5(boolean flag) {
		super(ProtocolCode.CODE_221);
		this.flag = flag;
		this.buf = new byte[2];
		if (flag) {
			ByteConverter.writeShort(1, buf, 0);
		}
	}

	@Override
	public byte[] buildBody() {
		return buf;
	}
}
