/*
 * Builds the body of a text record from one main text plus optional extra texts. Each text is
 * encoded as two bytes per character after a marker byte of 1, with a two-byte length first when
 * flagged. setText and addExtraText add to the running byte count, size, and keep it under
 * MAX_BYTES. When a text does not fit, they truncate it and return the number of characters cut.
 * buildBody then allocates exactly size bytes and writes the main text first, then each extra text
 * in order, so setText must be called before buildBody.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 将文本按最大长度分割后写入
 */
public class ReceiptTextBuilder extends ChunkedMessage {

    public String text;
    public boolean isUnicode;
    public ArrayList extraLengths;
    public ArrayList extraTexts;
    /**
     * Length of the full string passed to setText, written as the prefix even when the text was
     * truncated.
     */
    public int textLength;
    /**
     * Running byte count; buildBody uses it as the buffer length.
     */
    public int size;
    public byte[] data;
    /**
     * Static and not final, so one value caps every instance.
     */
    public static int MAX_BYTES = 0x2020;

    public ReceiptTextBuilder()
    {
        super(ProtocolCode.TEXT_RECORD);
        size = 0;
        extraTexts = new ArrayList(50);
        extraLengths = new ArrayList(50);
    }

    /**
     *  set text(UNICODE)
     * @param s text
     * @param flag if true, the character count is written before the text
     * @return the length of the string that has not been cut
     */

    public int setText(String s, boolean flag)
    {
        // Example: "abc" with flag true needs 3 + 3*2 = 9 bytes; it fits, size grows by 9 and 0 is
        // returned.
        isUnicode = flag;
        textLength = s.length();
        int i;
        // 不写长度时需要留一个字节给编码标志，每个字符占两个字节。
        // (否则需要留三个字节给长度和编码标志，每个字符占两个字节。)
        if(!isUnicode)
            i = 1 + s.length() * 2;
        else
            i = 3 + s.length() * 2;
        if(i <= MAX_BYTES)              // 没有超过最大长度
        {
            text = s;
            size = size + i;
            return 0;
        }
        int j = MAX_BYTES;
        int k;
        if(isUnicode)
            k = (j - 4) / 2;
        else
            k = (j - 2) / 2;
        // On overflow the text keeps as many characters as fit after its header, size is set to
        // MAX_BYTES - 1, and the number of characters cut is returned.
        text = s.substring(0, k);
        size = MAX_BYTES - 1;
        return s.length() - k;
    }

    @Override
    public byte[] buildBody()
    {
        // This local tracks the write position; the field of the same name sets the buffer length.
        int size = 0;
        data = new byte[this.size];
        if(isUnicode)
        {
            // 写入字符串的长度和编码标志
            ByteConverter.writeShort(textLength, data, 0);
            data[2] = 1;
            size = 3;
        } else
        {
            // 否则只写入编码标志
            data[0] = 1;
            size = 1;
        }
        // 生成UNICODE字节数组
        StringCodec.copyUnicodeBytes(text, data, size);
        size += text.length() * 2;
        int k = 0;
        for(Iterator iterator = extraTexts.iterator(); iterator.hasNext();)
        {
            String s = (String)iterator.next();
            // Each extra text is written with its own two-byte length, taken from extraLengths
            // (its untruncated length), a marker byte, then its characters.
            ByteConverter.writeShort(((Integer)extraLengths.get(k)).intValue(), data, size);
            data[size + 2] = 1;
            StringCodec.copyUnicodeBytes(s, data, size + 3);
            size += 3 + s.length() * 2;
            k++;
        }
        return data;
    }

    public int getSize()
    {
        return size;
    }

    public int addExtraText(String s)
    {
        int i = 3 + s.length() * 2;     //（总数据长度+3）
        // Once size is within 5 bytes of the cap, nothing is stored and the whole length comes
        // back as uncut.
        if(size >= MAX_BYTES - 5)
            return s.length();
        // Added before the fit check so extraLengths and extraTexts always stay the same length.
        extraLengths.add(new Integer(s.length()));
        if(i + size < MAX_BYTES)
        {
            extraTexts.add(s);
            size = size + i;
            return 0;
        }
        int j;
        // The room left after the 3-byte header is rounded down to even and halved; 7 bytes left
        // give 3 characters, size grows by 9 and the rest is returned as cut.
        j = (MAX_BYTES - 3 - size) % 2 == 0 ? MAX_BYTES - 3 - size : MAX_BYTES - 3 - size - 1;
        j = j / 2;
        extraTexts.add(s.substring(0, j));
        size = size + (3 + j * 2);
        return s.length() - j;
    }
}
