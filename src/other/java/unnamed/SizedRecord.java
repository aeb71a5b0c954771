package unnamed;

/**
 * Wrapper that forwards every operation to the PacketFrame in inner.
 */
public abstract class SizedRecord {
    public PacketFrame inner;

    static {
        AbstractLogFacade.getLogger(SizedRecord.class);
    }

    public void setFlag(boolean last) {
        // Sets the last-frame marker on the wrapped frame.
        this.inner.setLast(last);
    }

    public int size() {
        // The size is the body length plus 8, so a 20-byte body gives 28.
        return this.inner.getBodyLength() + 8;
    }

    public final int getOffset() {
        return this.inner.getOffset();
    }

    public int getLength() {
        return this.inner.getTotalLength();
    }

    public final BinaryData getHeader() {
        return this.inner.getSource();
    }

    public SizedRecord(PacketFrame inner) {
        this.inner = inner;
    }

    public SizedRecord(FrameType type) {
        this.inner = new PacketFrame(type);
    }

    public final int getCapacity() {
        return this.inner.getSequence();
    }

    public abstract byte[] serialize();

    public FrameType getConfig() {
        return this.inner.getPayload();
    }

    public final void setCapacity(int value) {
        // Writes the frame's sequence value, the same value getCapacity reads.
        this.inner.setSequence(value);
    }

    public final byte[] transform(byte[] data) {
        return this.inner.wrap(data);
    }

    public byte[] getBody() {
        return this.inner.getBody();
    }

    public final void setSize(int value) {
        // Writes the frame's flags field.
        this.inner.setFlags(value);
    }
}
