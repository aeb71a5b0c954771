/*
 * Decodes the text of a label cell from its record data. It reads a 16-bit value from bytes 6 and
 * 7 and passes it to StringCodec. The four-argument constructor checks byte 8 to choose between
 * charset-based and Unicode decoding, passing 9. The five-argument form always uses the charset
 * and passes 8. getText and getCode both return the decoded text.
 */
package unnamed;

public class ByteRecordMessage extends AbstractCellRecord implements Coded
{
    public static Tag MARKER;
    public int offset;
    public String text;
    
    @Override
    public String getText() {
        return this.text;
    }
    
    @Override
    public String getCode() {
        return this.text;
    }
    
    public ByteRecordMessage(final ConfigHolder h, final FormatTable t, final FontFace ft, final Symbol d) {
        super(h, t, ft);
        final byte[] src = this.getRecord().getData();
        this.offset = ByteUtil2.bytesToUnsignedShort(src[6], src[7]);
        // A zero in byte 8 selects charset decoding; any other value selects Unicode decoding.
        if (src[8] == 0) {
            this.text = StringCodec.toStringWithCharset(src, this.offset, 9, d);
        }
        else {
            this.text = StringCodec.toUnicodeString(src, this.offset, 9);
        }
    }
    
    @Override
    public CellType getSourceRange() {
        return CellType.LABEL;
    }
    
    /**
     * The Tag argument is never read and only selects this constructor. Here byte 8 is not
     * checked, and 8 is passed where the other constructor passes 9.
     */
    public ByteRecordMessage(final ConfigHolder h, final FormatTable t, final FontFace ft, final Symbol d, final Tag dummy) {
        super(h, t, ft);
        final byte[] src = this.getRecord().getData();
        this.offset = ByteUtil2.bytesToUnsignedShort(src[6], src[7]);
        this.text = StringCodec.toStringWithCharset(src, this.offset, 8, d);
    }
    
    static {
        ByteRecordMessage.MARKER = new Tag();
    }
    
    public static class Tag
    {
        public Tag() {
        }
    }
}
