/*
 * Sends a flag under CODE_43 as a two-byte body: the first byte is 1 when enabled and 0 otherwise,
 * and the second byte is always 0.
 */
package unnamed;

public class BooleanPacket extends ChunkedMessage {
	public boolean enabled;
	public byte[] messageBody;
	
	
	public BooleanPacket(boolean enabled) {
		super(ProtocolCode.CODE_43);
		this.enabled = enabled;
		this.messageBody = new byte[2];
		if(this.enabled){
			this.messageBody[0] = 0x01;
		}
	}

	@Override
	public byte[] buildBody() {
		return messageBody;
	}

}
