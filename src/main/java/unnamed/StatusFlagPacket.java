/*
 * Message with code CODE_352 whose two-byte body has its first byte set to 1, because cfsf starts
 * true.
 */
package unnamed;

public class StatusFlagPacket extends ChunkedMessage {
	
	public boolean cfsf = true;
	public byte[] body=new byte[2];
	
	public StatusFlagPacket() {
		super(ProtocolCode.CODE_352);
		if(cfsf){
			body[0]=1;
		}
	}

	@Override
	public byte[] buildBody() {
		return body;
	}
}
