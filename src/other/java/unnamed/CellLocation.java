/*
 * A CODE_28 message carrying row, column and span as unsigned 16-bit values in a 12-byte body. Row
 * sits at bytes 0-1, column at 2-3 and span at 6-7. One constructor builds from values and the
 * other parses a received block.
 */
package unnamed;

public class CellLocation extends ChunkedMessage {

    public int column;
    public byte[] data;
    public int row;
    public int span;

    static {
        AbstractLogFacade.getLogger(CellLocation.class);
    }

    /**
     * The arguments come in the order column, row, span.
     */
    public CellLocation(int i, int i2, int i3) {
        super(ProtocolCode.CODE_28);
        this.row = i2;
        this.column = i;
        this.span = i3;
    }

    public CellLocation(ByteBlock byteBlock) {
        super(byteBlock);
        // The received body is kept, so buildBody returns it unchanged.
        this.data = getBlock().getBytes();
        this.row = ByteConverter.bytesToUnsignedShort(this.data[0], this.data[1]);
        this.column = ByteConverter.bytesToUnsignedShort(this.data[2], this.data[3]);
        this.span = ByteConverter.bytesToUnsignedShort(this.data[6], this.data[7]);
    }

    public int getRow() {
        return this.row;
    }

    @Override
    public byte[] buildBody() {
        // The body is built once and cached, so field changes after the first call do not alter
        // it.
        if (this.data != null) {
            return this.data;
        }
        // Bytes 4-5 and 10-11 stay zero from array initialization.
        this.data = new byte[12];
        ByteConverter.writeShort(this.row, this.data, 0);
        ByteConverter.writeShort(this.column, this.data, 2);
        ByteConverter.writeShort(this.span, this.data, 6);
        ByteConverter.writeShort(0, this.data, 8);
        return this.data;
    }

    public int getSpan() {
        return this.span;
    }

    public int getColumn() {
        return this.column;
    }
}
