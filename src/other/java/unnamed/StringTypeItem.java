/*
 * A cell record whose text comes from its byte block: a length is read from bytes 6 and 7, and the
 * text is decoded with the context charset from byte 8. getText and getCode both return that
 * string, and the source range is always CellType.LABEL.
 */
package unnamed;

public class StringTypeItem extends AbstractCellRecord implements Coded {
    public static StringTypeItem.CtorTag defaultTag = new StringTypeItem.CtorTag();
    public int offset;
    public String value;

    public StringTypeItem(ByteBlock source, FormatTable formatTable, FontFace fontFace, DataItem ctx, StringTypeItem.CtorTag ctorTag) {
        super(source, formatTable, fontFace);
        byte[] data = getSource().getData();
        // Data must hold at least eight bytes.
        this.offset = ByteConverter.bytesToUnsignedShort(data[6], data[7]);
        this.value = StringCodec.toStringWithCharset(data, this.offset, 8, ctx);
    }

    @Override
    public String getText() {
        return this.value;
    }

    @Override
    public String getCode() {
        return this.value;
    }

    @Override
    public CellType getSourceRange() {
        return CellType.LABEL;
    }

    public static class CtorTag {
        public CtorTag() {
        }
    }
}
