/*
 * The body array is filled once in the constructor, so changing enabled later does not alter what
 * buildBody returns.
 */
package unnamed;

/*
标识记录：两字节，启用时写 1
*/
public class FlagRecord extends ChunkedMessage {
	
	public boolean enabled;
	public byte[] data;

	public FlagRecord(boolean enabled) {
		super(ProtocolCode.CODE_18);
		
		this.enabled = enabled;
		
		data = new byte[2];
		if (this.enabled) {
			ByteConverter.writeShort(1, data, 0);
		}
	}

	@Override
	public byte[] buildBody() {	
		return data;
	}

}
