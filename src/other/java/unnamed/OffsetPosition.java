/*
 * Holds a cell column and row, each with a flag for whether it is relative, and moves the
 * reference between text, binary and shifted forms. The binary form keeps the row as one 16-bit
 * value and the column in a second word. In that word, bits 0x8000 and 0x4000 mark the row and
 * column as relative.
 */
package unnamed;

/**
 * Cell reference whose column and row may each be relative.
 */
public class OffsetPosition extends AbstractIntPairCallback implements Encodable {

    static {
        AbstractLogFacade.getLogger(OffsetPosition.class);
    }

    public int relativeXValue;
    public int relativeYValue;

    public boolean xRelative;
    public boolean yRelative;

    public OffsetPosition(ColumnSpec op) {
    }

    public OffsetPosition() {

    }

    public OffsetPosition(String refStrPart1) {
        relativeXValue = CellAddressUtil.parseColumnIndex(refStrPart1);
        relativeYValue = CellAddressUtil.parseRowIndex(refStrPart1);
        xRelative = CellAddressUtil.isColumnRelative(refStrPart1);
        yRelative = CellAddressUtil.isRowRelative(refStrPart1);
    }

    /**
     * Reads four bytes at pos and returns 4 as the count consumed; the column is only the low 8
     * bits of the second word, so word 0x4005 gives column 5 with a relative column and an
     * absolute row.
     */
    public int readFields(byte[] data, int pos) {
        relativeYValue = ByteConverter.bytesToUnsignedShort(data[pos + 0], data[pos + 1]);
        int t = ByteConverter.bytesToUnsignedShort(data[pos + 2], data[pos + 3]);
        relativeXValue = t & 0xFF;
        xRelative = (t & 0x4000) != 0;
        yRelative = (t & 0x8000) != 0;
        return 4;
    }

    /**
     * Appends this reference as text.
     *
     * @param sb the {@link StringBuffer} to append to
     */
    @Override
    public void appendTo(StringBuffer sb) {
        // The flags are negated because appendAbsoluteRef takes absolute flags, not relative ones.
        CellAddressUtil.appendAbsoluteRef(relativeXValue, !xRelative, relativeYValue, !yRelative, sb);
    }

    @Override
    public byte[] toBytes() {
        // Five bytes: a mode byte chosen by isCompact, the row at index 1, and the column word
        // with its flags at index 3.
        byte[] ret = new byte[5];
        ret[0] = !isCompact() ? Flags.MODE.getStandardCode() : Flags.MODE.getCompactCode();
        ByteConverter.writeShort(relativeYValue, ret, 1);
        int temp = relativeXValue;
        if (yRelative) {
            temp |= 0x8000;
        }
        if (xRelative) {
            temp |= 0x4000;
        }
        ByteConverter.writeShort(temp, ret, 3);
        return ret;
    }

    /**
     * Shifts the relative column and row by the given offsets.
     */
    @Override
    public void onPair(int firstcol, int lastcol) {
        // The two arguments act as column and row offsets; with a relative row 3, onPair(2, 4)
        // makes the row 7 and leaves an absolute column unchanged.
        if (xRelative) {
            relativeXValue += firstcol;
        }
        if (yRelative) {
            relativeYValue += lastcol;
        }
    }

    @Override
    public void reset() {
    }
}
