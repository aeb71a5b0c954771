/*
 * String value read from a length-prefixed byte layout that holds either UTF-16 or charset-encoded
 * text, and written back as a tagged UTF-16 record.
 */
package unnamed;

public class StringElement2 extends AbstractIntPairCallback
        implements Encodable {
    public String text;
    public DataItem context;

    static {
        AbstractLogFacade.getLogger(StringElement2.class);
    }

    public StringElement2(DataItem dataItem) {
        this.context = dataItem;
    }

    /**
     * The first byte is the character count, 0 to 255, and bit 0 of the second selects the
     * encoding. The return value is the number of bytes consumed. For a count of 3 that is 8 bytes
     * as UTF-16 and 5 bytes through the item's charset.
     */
    public int readValue(byte[] content, int startOffset) {
        int strLen=content[startOffset]&0xff;
        int type=content[startOffset+1]&0x1;
        if(type==1){
            text = StringCodec.toUnicodeString(content, strLen, startOffset+2);
            return strLen*2+2;
        }
        text = StringCodec.toStringWithCharset(content, strLen, startOffset+2, context);
        return strLen+2;
    }

    @Override
    public byte[] toBytes() {
        // Layout is a tag byte, a length byte, the flag 1 and two bytes per character, 3 + 2n
        // bytes in all, so "ab" takes 7 bytes. From index 1 on, this matches what readValue takes.
        // The length keeps only its low 8 bits, and text must be non-null.
        byte[] bytes = new byte[ 2+text.length()*2+1 ];
        bytes[0] = Flags.STRING.code();
        bytes[1] = (byte)text.length();
        bytes[2] = 1;
        StringCodec.copyUnicodeBytes(this.text,bytes,3);
        return bytes;
    }

    @Override
    public void appendTo(StringBuffer to) {
        to.append("\"");
        to.append(text);
        to.append("\"");
    }

    @Override
    public void reset() {

    }
    /**
     * Built from a string, the element has no DataItem, so context stays null.
     */
    public StringElement2(String string) {
        this.text = string;
    }
}
