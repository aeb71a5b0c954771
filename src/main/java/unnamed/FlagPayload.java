/*
 * Message sent under CODE_17 whose two-byte body carries the flag as 1 or 0 in byte zero, then a
 * zero byte.
 */
package unnamed;

public class FlagPayload extends ChunkedMessage {

	public byte data[];
	public boolean	flag;

	public FlagPayload(boolean flag) {
		super( ProtocolCode.CODE_17 );
		this.flag = flag;
		data = new byte[2];
		if ( this.flag ) {
			data[0] = 1;
		}
	}

	@Override
	public byte[] buildBody() {
		return data;
	}

}
