/*
 * Same two-byte toggle body as ToggleCommand, but sent under CODE_25: zeros when disabled, the
 * short 1 at offset 0 when enabled.
 */
package unnamed;

public class ToggleCommandAlt extends ChunkedMessage {
    private boolean enabled;
    private byte[] data;

    public ToggleCommandAlt(boolean enabled) {
        super(ProtocolCode.CODE_25);
        this.enabled = enabled;
        this.data = new byte[2];
        if (this.enabled) {
            ByteConverter.writeShort(1, data, 0);
        }
    }

    @Override
    public byte[] buildBody() {
        return this.data;
    }
}
