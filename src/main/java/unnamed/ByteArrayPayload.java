/*
 * Message under CODE_211 whose body is the buffer field, which holds four bytes until it is
 * replaced.
 */
package unnamed;

/**
 * 二进制对象
 *
 */
public class ByteArrayPayload extends ChunkedMessage {
	public byte[] buffer;

	public ByteArrayPayload() {
		super(ProtocolCode.CODE_211);
		buffer = new byte[4];
	}

	@Override
	public byte[] buildBody() {
		return buffer;
	}

}
