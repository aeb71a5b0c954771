/*
 * Builds a FLAG_COMMAND message whose two-byte body has 1 in its first byte when enabled and is
 * otherwise all zero.
 */
package unnamed;

public class FlagCommand extends ChunkedMessage {
    public byte[] payload;
    public boolean enabled;

    public FlagCommand(boolean enabled) {
        super(ProtocolCode.FLAG_COMMAND);
        this.enabled = enabled;
        // the first byte carries the flag
        this.payload = new byte[2];
        if (this.enabled) {
            this.payload[0] = 1;
        }
    }

    @Override
    public byte[] buildBody() {
        // Returns the stored array itself, not a copy.
        return this.payload;
    }
}
