/*
 * Builds a CODE_439 message with a two-byte body: all zero when disabled, or the short value 1
 * written at offset 0 when enabled.
 */
package unnamed;

public class ToggleCommand extends ChunkedMessage {
    private boolean enabled;
    private byte[] data;

    public ToggleCommand(boolean enabled) {
        super(ProtocolCode.CODE_439);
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
