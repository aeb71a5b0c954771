/*
 * Serializes one or two strings into a length-prefixed block headed by offsets. Each string is
 * always written as default-charset bytes ended by a 0 byte. If either string cannot be encoded in
 * that charset, both are also written as UTF-16 units ended by a 0 short, and two extra offsets
 * locate them.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * 打印数据类。
 */
public class TextPrintData implements BinarySerializer {

    // 数据头标志
    public FlagSet header;

    // 缓冲区大小
    public int bufferSize = 0x20000;

    // 主打印数据，如果包含了特殊字符，则使用2个字节存储，不做转码，会导致打印信息乱码
    private String primaryText = "";

    // 副打印数据，用法与主打印数据相同
    public String secondaryText;

    /**
     * The header starts from FlagSet(0) with enableFlagOne applied, and serialize writes it right
     * after dataSize.
     */
    public TextPrintData() {
        header = new FlagSet(0);
        header.enableFlagOne();
    }

    public String getPrimaryText() {
        return this.primaryText;
    }

    /**
     * Null is ignored and the current text kept, so primaryText is never null; the method returns
     * this for chaining.
     */
    public TextPrintData setPrimaryText(String primaryText) {
        if (primaryText != null) {
            this.primaryText = primaryText;
        }
        return this;
    }

    @Override
    public void serialize(EndianOutputStream out) throws IOException {
        // 检查primaryText，secondaryText能否都使用ANSI编码表示。
        CharsetEncoder charsetEncoder = Charset.defaultCharset().newEncoder();
        // True only when the default charset can encode the primary text and, if present, the
        // secondary text. A single failure switches the whole block to the wide layout.
        boolean canUsedAsAscii = charsetEncoder.canEncode(primaryText);
        if (null != secondaryText) {
            if (!charsetEncoder.canEncode(secondaryText)) {
                canUsedAsAscii = false;
            }
        }
        // 计算数据长度
        byte[] bytePri = null;
        byte[] byteSec = null;
        // getBytes() uses the same default charset as the check, so these lengths match what
        // canEncode tested.
        bytePri = primaryText.getBytes();
        if (null != secondaryText) {
            byteSec = secondaryText.getBytes();
        }
        // dataSize works out to the offset just past the last terminator, measured from the same
        // origin as adOffset. Example: primary "AB" at one byte per char, no secondary, encodable,
        // gives 20 + 0 + 1 + 2 = 23, with adOffset 20 and bdOffset 0.
        int dataSize = 20 + (canUsedAsAscii ? 0 : 8) + 1 + bytePri.length;
        if (byteSec != null) {
            dataSize += 1 + byteSec.length;
        }
        if (!canUsedAsAscii) {
            // Each wide string takes 2 bytes per char plus a 2-byte terminator, so a 3-char
            // primary adds 8.
            dataSize += (2 + 2 * primaryText.length());
            if (secondaryText != null) {
                dataSize += (2 + 2 * secondaryText.length());
            }
        }
        // 计算数据偏移，ANSI数据总在头部之后，双字节数据排在其后
        int adOffset = 20 + (canUsedAsAscii ? 0 : 8);
        // The 1 counts the 0 byte written after each byte string.
        int offset = adOffset + (1 + bytePri.length);
        // bdOffset, and sttOffset below, stay 0 when there is no secondary text, which marks it as
        // absent.
        int bdOffset = 0;
        if (byteSec != null) {
            bdOffset = offset;
            offset += (1 + byteSec.length);
        }
        int ottOffset = 0;
        int sttOffset = 0;
        if (!canUsedAsAscii) {
            // Example: a 2-char primary whose getBytes gives 2 bytes, no secondary, not encodable.
            // adOffset is 28, ottOffset is 28 + 3 = 31, sttOffset is 0, and dataSize is 31 + 6 =
            // 37.
            ottOffset = offset;
            offset += (2 + 2 * primaryText.length());
            if (secondaryText != null) {
                sttOffset = offset;
            }
        }
        // The wide layout's extra 8 bytes are the two int offsets written just below, only when
        // canUsedAsAscii is false.
        out.writeInt(dataSize);
        header.serialize(out);
        out.writeInt(adOffset);
        out.writeInt(bdOffset);
        out.writeInt(bufferSize);
        if (!canUsedAsAscii) {
            out.writeInt(ottOffset);
            out.writeInt(sttOffset);
        }
        // 写入数据
        out.writeBytes(bytePri);
        out.write(0);
        if (byteSec != null) {
            out.writeBytes(byteSec);
            out.write(0);
        }
        if (!canUsedAsAscii) {
            for (int i = 0; i < primaryText.length(); i++) {
                // writeShort takes each char's UTF-16 unit, so a character outside the BMP goes
                // out as two surrogate units, which matches the 2 * length() sizing.
                out.writeShort(primaryText.charAt(i));
            }
            out.writeShort(0);
            if (secondaryText != null) {
                for (int i = 0; i < secondaryText.length(); i++) {
                    out.writeShort(secondaryText.charAt(i));
                }
                out.writeShort(0);
            }
        }
    }
}
