/*
 * Holds one flag for a message coded ProtocolCode.CODE_431, carried as a two-byte body that
 * buildBody returns exactly as stored.
 */
package unnamed;

public class FlagPacket extends ChunkedMessage {

    /**
     * Read only by the constructor, so changing it afterwards leaves data as first built.
     */
    public boolean enabled;
    public byte[] data;

    public FlagPacket(boolean enabled) {
        super(ProtocolCode.CODE_431);
        this.enabled = enabled;
        data = new byte[2];
        // two-byte body, set to 1 only when enabled
        if (this.enabled) {
            ByteConverter.writeShort(1, data, 0);
        }
    }

    @Override
    public byte[] buildBody() {
        return this.data;
    }

}
