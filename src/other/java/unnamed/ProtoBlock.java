package unnamed;

public class ProtoBlock extends ChunkedMessage {
    public RecordHeader codec;
    public byte[] data;
    public int frameSize;
    public int frameCount;
    
    static {
        AbstractLogFacade.getLogger(ProtoBlock.class);
    }
    
    /**
     * The body must hold at least 18 bytes, or the header reads throw an index exception.
     */
    public ProtoBlock(ByteBlock body) {
        super(body);
        this.data = getBody().getData();
        // frame size and frame count are stored in the header at offsets 10 and 14
        this.frameSize = ByteConverter.bytesToInt(this.data[10], this.data[11], this.data[12], this.data[13]);
        this.frameCount = ByteConverter.bytesToInt(this.data[14], this.data[15], this.data[16], this.data[17]);
    }
    
    /**
     * The header is parsed from data on first use. Starting raises its count and stopping lowers
     * it.
     */
    public void startDecoding() {
        if (this.codec == null) {
            this.codec = new RecordHeader(this.data);
        }
        
        this.codec.incrementCount();
    }
    
    public void stopDecoding() {
        if (this.codec == null) {
            this.codec = new RecordHeader(this.data);
        }
        
        this.codec.decrementCount();
    }
    
    @Override
    public byte[] buildBody() {
        // Once a header exists, the body is rebuilt from it, so count changes are included.
        return this.codec == null ? this.data : this.codec.toBytes();
    }
    
    /**
     * Stays true until a header exists, then only while the count is above zero.
     */
    public boolean hasRemaining() {
        if (this.codec == null) {
            return true;
        } else {
            return this.codec.getCount() > 0;
        }
    }
    
    public int getFrameCount() {
        return this.frameCount;
    }
    
    public int getFrameSize() {
        // After decoding starts, the frame size comes from the header's getId().
        return this.codec == null ? this.frameSize : this.codec.getId();
    }
    
    /**
     * data stays null here; buildBody uses the header instead.
     */
    public ProtoBlock(RecordHeader codec) {
        super(ProtocolCode.CODE_434);
        this.codec = codec;
    }
    
    /**
     * Copies the other block's current body. frameSize and frameCount stay 0.
     */
    public ProtoBlock(ProtoBlock other) {
        super(ProtocolCode.CODE_434);
        this.data = other.buildBody();
    }
}
