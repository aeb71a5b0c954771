/*
 * Reads a CODE_160 progress node whose first four bytes are two unsigned shorts, done and total.
 * getPercent uses integer division, so 1 of 3 gives 33.
 */
package unnamed;

public class RatioResponse extends BaseNode
{
    public int done;
    public int total;
    
    public RatioResponse(final ByteBlock byteBlock) {
        super(ProtocolCode.CODE_160);
        final byte[] data = byteBlock.getData();
        this.done = ByteConverter.bytesToUnsignedShort(data[0], data[1]);
        this.total = ByteConverter.bytesToUnsignedShort(data[2], data[3]);
    }
    
    public int getPercent() {
        return this.done * 100 / this.total;
    }
}
