/*
 * Holds a rectangular cell range as a start and end column and row, each with its own relative
 * flag. A range can be parsed from "start:end" text, read from eight bytes, written as nine bytes
 * and appended back as text. onEvent shifts only the coordinates marked relative, by the given
 * column and row counts, and leaves absolute ones where they are.
 */
package unnamed;

public class CoordinateRange extends AbstractIntPairCallback implements Encodable {

    static {
        AbstractLogFacade.getLogger(CoordinateRange.class);
    }

    public boolean endYRelative;
    public boolean endXRelative;
    public boolean startYRelative;
    public boolean startXRelative;
    public int endY;
    public int endX;
    public int startY;
    public int startX;

    public CoordinateRange() {
    }

    public int getStartX() {
        return this.startX;
    }

    public int getEndX() {
        return this.endX;
    }

    /**
     * The text must contain a colon, or Checks.ensure gets false. The part before the colon is the
     * start cell and the part after it is the end cell, and each is parsed for its column, its row
     * and its two relative markers.
     */
    public CoordinateRange(String range) {
        int index = range.indexOf(":");
        Checks.ensure(index != -1);
        String start = range.substring(0, index);
        String end = range.substring(index + 1);
        this.startX = CellAddressUtil.parseColumnIndex(start);
        this.startY = CellAddressUtil.parseRowIndex(start);
        this.endX = CellAddressUtil.parseColumnIndex(end);
        this.endY = CellAddressUtil.parseRowIndex(end);
        this.startXRelative = CellAddressUtil.isColumnRelative(start);
        this.startYRelative = CellAddressUtil.isRowRelative(start);
        this.endXRelative = CellAddressUtil.isColumnRelative(end);
        this.endYRelative = CellAddressUtil.isRowRelative(end);
    }

    // Column words carry the relative flags: bit 14 for the column, bit 15 for the row.
    public int readFrom(byte[] newRef, int count) {
        // From offset count, the layout is start row, end row, then the start and end column
        // words, two bytes each. A column keeps only the low 8 bits, so columns range from 0 to
        // 255. The return value 8 is the number of bytes consumed.
        this.startY = ByteConverter.bytesToUnsignedShort(newRef[count + 0], newRef[count + 1]);
        this.endY = ByteConverter.bytesToUnsignedShort(newRef[count + 2], newRef[count + 3]);
        int type = ByteConverter.bytesToUnsignedShort(newRef[count + 4], newRef[count + 5]);
        this.startX = type & 255;
        this.startXRelative = (type & 0x4000) != 0;
        this.startYRelative = (type & '耀') != 0;
        type = ByteConverter.bytesToUnsignedShort(newRef[count + 6], newRef[count + 7]);
        this.endX = type & 255;
        this.endXRelative = (type & 0x4000) != 0;
        this.endYRelative = (type & '耀') != 0;
        return 8;
    }

    public void update() {
    }

    public void appendTo(StringBuffer buf) {
        // Only positions are passed, so the text carries no relative flags.
        CellAddressUtil.appendCellAddress(this.startX, this.startY, buf);
        buf.append(':');
        CellAddressUtil.appendCellAddress(this.endX, this.endY, buf);
    }

    public byte[] toBytes() {
        byte[] data = new byte[9];
        // The first byte is a type code chosen by isRelative(). Bytes 1 to 8 hold the same fields
        // in the same order that readFrom reads from its offset.
        data[0] = this.isRelative() ? Flags.TYPE.getRelativeCode() : Flags.TYPE.getAbsoluteCode();
        ByteConverter.writeShort(this.startY, data, 1);
        ByteConverter.writeShort(this.endY, data, 3);
        int type = this.startX;
        if (this.startYRelative) {
            // Sets the same row and column flag bits that readFrom tests, on top of the column
            // number.
            type |= '耀';
        }

        if (this.startXRelative) {
            type |= 0x4000;
        }

        ByteConverter.writeShort(type, data, 5);
        type = this.endX;
        if (this.endYRelative) {
            type |= '耀';
        }

        if (this.endXRelative) {
            type |= 0x4000;
        }

        ByteConverter.writeShort(type, data, 7);
        return data;
    }

    /**
     * Example: startX 2 relative, endX 5 absolute and colCount 3 give startX 5 and endX 5. Rows
     * behave the same way with rowCount.
     */
    public void onEvent(int colCount, int rowCount) {
        if (this.startXRelative) {
            this.startX += colCount;
        }

        if (this.endXRelative) {
            this.endX += colCount;
        }

        if (this.startYRelative) {
            this.startY += rowCount;
        }

        if (this.endYRelative) {
            this.endY += rowCount;
        }

    }

    /**
     * Takes both x values before both y values, unlike the field order above.
     */
    public void setAll(int startX, int endX, int startY, int endY, boolean startXRelative, boolean endXRelative, boolean startYRelative, boolean endYRelative) {
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        this.startXRelative = startXRelative;
        this.endXRelative = endXRelative;
        this.startYRelative = startYRelative;
        this.endYRelative = endYRelative;
    }
}
