/*
 * Message with protocol code CODE_130 and a two-byte body: 0x01 then 0 when enabled, both zero
 * otherwise.
 */
package unnamed;

public class EnableFlagPacket extends ChunkedMessage {

	public EnableFlagPacket(boolean flag) {
		super(ProtocolCode.CODE_130);
		this.enabled=flag;
		payload=new byte[2];
		if (enabled) {
			payload[0] = 0x01;
		}
	}

	public byte[] payload;
	public  boolean enabled;

	
	
    @Override
		public byte[] buildBody() {
			return payload;
		}

}
