/*
 * Holds a rectangular cell range read from binary data. readFrom takes eight bytes: start row, end
 * row, then a start and an end column word with relative flags. It makes relative parts absolute
 * by adding the context's column or line. appendTo writes start:end addresses, and toBytes writes
 * a type byte plus four shorts.
 */
package unnamed;

public class CellRange2 extends AbstractIntPairCallback implements Encodable {
    public int endRow;
    public boolean endRowRelative;
    public boolean startRowRelative;
    public int startRow;

    public int endColumn;
    public boolean endColumnRelative;
    public boolean startColumnRelative;
    public int startColumn;

    /**
     * Supplies the base column and line that readFrom adds to relative parts.
     */
    public ColumnSpec context;

    public CellRange2(ColumnSpec context) {
        this.context = context;
    }

    public int readFrom(byte[] buffer, int offset) {
        this.startRow = ByteConverter.bytesToShort(buffer[offset], buffer[offset + 1]);
        this.endRow = ByteConverter.bytesToShort(buffer[offset + 2], buffer[offset + 3]);
        // 低 8 位为列号，0x4000 表示列为相对引用，0x8000 表示行为相对引用
        int value = ByteConverter.bytesToUnsignedShort(buffer[offset + 4], buffer[offset + 5]);
        // For example, the word 0xC005 gives column 5 with both flags set. With context column 3,
        // the start column becomes 8.
        this.startColumn = value & 255;
        this.startColumnRelative = (value & 16384) != 0;
        this.startRowRelative = (value & 32768) != 0;
        if (this.startColumnRelative) {
            startColumn = startColumn + this.context.getColumn();
        }

        if (this.startRowRelative) {
            startRow = startRow + this.context.getLine();
        }
        int col2 = ByteConverter.bytesToUnsignedShort(buffer[offset + 6], buffer[offset + 7]);
        this.endColumn = col2 & 255;
        this.endColumnRelative = (col2 & 16384) != 0;
        this.endRowRelative = (col2 & 32768) != 0;
        if (this.endColumnRelative) {
            endColumn = endColumn + this.context.getColumn();
        }

        if (this.endRowRelative) {
            endRow = endRow + this.context.getLine();
        }

        // Returns the number of bytes read.
        return 8;
    }

    @Override
    public void appendTo(StringBuffer buffer) {
        CellAddressUtil.appendCellAddress(this.startColumn, this.startRow, buffer);
        buffer.append(':');
        CellAddressUtil.appendCellAddress(this.endColumn, this.endRow, buffer);
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[9];
        bytes[0] = Flags.RANGE_TYPE.getValue();
        // Rows and columns are written as their resolved values, without the relative flag bits
        // that readFrom read.
        ByteConverter.writeShort(startRow, bytes, 1);
        ByteConverter.writeShort(endRow, bytes, 3);
        ByteConverter.writeShort(startColumn, bytes, 5);
        ByteConverter.writeShort(endColumn, bytes, 7);
        return bytes;
    }

    @Override
    public void update() {

    }
}
