/*
 * Message with protocol code CODE_99 whose body is two bytes: all zero when disabled, the short 1
 * written at offset 0 when enabled.
 */
package unnamed;

public class StatusPacket3 extends ChunkedMessage {
	public byte[] payload;
	public boolean enabled;

	public StatusPacket3(boolean enabled) {
		super(ProtocolCode.CODE_99);
		this.enabled = enabled;
		payload = new byte[2];
		if (this.enabled) {
			ByteConverter.writeShort(1, payload, 0);
		}
	}

	@Override
	public byte[] buildBody() {
		return payload;
	}
}
