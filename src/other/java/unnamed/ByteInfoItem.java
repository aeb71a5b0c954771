/*
 * Label cell record that reads a four-byte int code from bytes 6 to 9 of its block through
 * ByteConverter and looks it up in the given table. getText and getCode both return text, and the
 * source range is LABEL.
 */
package unnamed;

public class ByteInfoItem extends AbstractCellRecord implements Coded {

    public String text;

    public int code;

    public ByteInfoItem(ByteBlock block, FallbackStub table, FormatTable formatTable, FontFace sfh) {
        super(block, formatTable, sfh);
        final byte[] data = getBlock().getData();
        code = ByteConverter.bytesToInt(data[6], data[7], data[8], data[9]);
        table.getItem(code);
        // construction never completes normally
        throw null;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getCode() {
        return text;
    }

    @Override
    public CellType getSourceRange() {
        return CellType.LABEL;
    }
}
