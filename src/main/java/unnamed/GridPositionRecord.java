/*
 * Builds a CODE_128 message whose 8-byte body holds four shorts in order: column offset, row
 * offset, column index and row index.
 */
package unnamed;

/**
 * Record holding a column and row index together with their derived offsets
 */
public class GridPositionRecord extends ChunkedMessage {
    public byte[] data;
    public int colOffset;
    public int rowOffset;
    public int colIndex;
    public int rowIndex;

    public GridPositionRecord() {
        super(ProtocolCode.CODE_128);
    }

    public void setRowIndex(int row) {
        rowIndex = row;
        // Offset is the index times 14 plus 1. Row 3 gives 43, and row 0 gives 1. Offsets change
        // only through these setters, so an index that is never set leaves its offset at 0.
        rowOffset = row * (14) + 1;
    }

    public void setColIndex(int col) {
        colIndex = col;
        colOffset = col * (14) + 1;
    }

    @Override
    public byte[] buildBody() {
        data = new byte[8];
        ByteConverter.writeShort(colOffset, data, 0);
        ByteConverter.writeShort(rowOffset, data, 2);
        ByteConverter.writeShort(colIndex, data, 4);
        ByteConverter.writeShort(rowIndex, data, 6);
        return data;
    }
}
