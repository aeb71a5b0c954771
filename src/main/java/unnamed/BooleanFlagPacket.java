/*
 * Message under ProtocolCode.CODE_64 with a two-byte body: ByteConverter.writeShort writes 1 into
 * it when enabled, and otherwise it stays all zero.
 */
package unnamed;

public class BooleanFlagPacket extends ChunkedMessage {

    public byte[] payload;
    public boolean enabled;

    public BooleanFlagPacket(boolean enabled) {
        super(ProtocolCode.CODE_64);
        this.enabled = enabled;
        this.payload = new byte[2];
        if (this.enabled) {
            ByteConverter.writeShort(1, payload, 0);
        }
    }

    @Override
    public byte[] buildBody() {
        return payload;
    }
}
