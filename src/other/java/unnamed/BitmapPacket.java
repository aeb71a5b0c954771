package unnamed;

public class BitmapPacket extends ChunkedMessage {
    /**
     * Read from the block once, during construction, after super(ptr) returns.
     */
    public byte[] payload = getBlock().getData();

    static {
        AbstractLogFacade.getLogger(BitmapPacket.class);
    }

    public BitmapPacket(ByteBlock ptr) {
        super(ptr);
    }

    @Override
    public byte[] buildBody() {
        return this.payload;
    }
}
