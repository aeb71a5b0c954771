package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * 携带文本的普通记录，总长度可变
 * **/
public class TextRecord implements BinarySerializer {
    public TextPrintData firstPart;
    public String firstText;
    public TrackerDataBlock secondPart;
    public String secondText;

    public UpgradePermissions flags = new UpgradePermissions(0);

    public final byte[] toBytes(BinarySerializer value) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        EndianOutputStream writer = new EndianOutputStream(out);
        value.serialize(writer);
        return out.toByteArray();
    }

    public String getFirstText() {
        return firstText;
    }

    /**
     * 将文本和数据块合起来写入
     * 宽字符模式下，文本每个字符两个字节
     * **/
    @Override
    public void serialize(EndianOutputStream writer) throws IOException {
        /**
         * 记录当前的分界点
         * **/
        final int checkPoint = writer.getCount();

        // The encode check and getBytes both use the platform default charset, so the header
        // choice matches the bytes written.
        Charset defaultCharset = Charset.defaultCharset();
        CharsetEncoder encoder = defaultCharset.newEncoder();

        /**
         * 两段文本都能用默认字符集编码时
         * 头部长度就是28，否则就是36
         * **/
        int startPoint = 28;

        // Wide mode adds two header ints, taking the header from 28 to 36 bytes, and both texts
        // are appended again as UTF-16.
        if ((firstText != null && !encoder.canEncode(firstText))
                || (secondText != null && !encoder.canEncode(secondText)))  {
            startPoint = 36;
        }


        byte[] bytesDataArray = null;
        byte[] bytesByteSystemArray = null;
        byte[] bytesChars = null;
        byte[] bytesCnChars = null;

        if (flags.isUpgradeAllowed()) {
            bytesDataArray = toBytes(secondPart);
            bytesChars = firstText.getBytes();
            bytesCnChars = new byte[0];
        }
        if (flags.isDowngradeAllowed()) {
            bytesByteSystemArray= toBytes(firstPart);
            bytesCnChars = secondText.getBytes();
        }

        /**
         * 数据的总字节数
         * **/
        int totalDataSize = startPoint
                + (bytesDataArray == null ? 0 : bytesDataArray.length)
                + (bytesChars == null ? 0 : 1 + bytesChars.length)
                + (bytesByteSystemArray == null ? 0 : bytesByteSystemArray.length)
                + 1 + bytesCnChars.length;

        // Each narrow text is counted with its zero terminator. The second is always counted, as
        // an empty array when only upgrade is set, so a narrow record with only the first text is
        // 28 + block + text + 2 bytes.
        final boolean useWideChar = startPoint > 28;

        /**
         * 宽字符模式下追加文本所占的字节数
         * **/
        if (useWideChar) {
            if (flags.isUpgradeAllowed()) {
                // For a first text of "ab" this adds 2 + 4 bytes, then one more, and the 2 added
                // below make 9 extra bytes in all.
                totalDataSize += 2 + firstText.length() * 2;

                totalDataSize += 1;
            }

            if (flags.isDowngradeAllowed()) {
                totalDataSize += secondText.length() * 2;
            }

            /**
             * 再次扩大容量
             * **/
            totalDataSize += 2;
        }

        // The total includes these size and header ints, because padding runs up to checkPoint +
        // totalDataSize.
        writer.writeInt(totalDataSize);

        /**
         * 头部长度
         * **/
        writer.writeInt(startPoint);

        flags.serialize(writer);

        if (flags.isUpgradeAllowed()) {
            // Offsets count from the record start; each pair gives where a data block and then its
            // text begin.
            writer.writeInt(startPoint);
            startPoint += (bytesDataArray == null ? 0 : bytesDataArray.length);
            writer.writeInt(startPoint);
            startPoint += (bytesChars == null ? 0 : 1 + bytesChars.length);
        }
        else {
            writer.writeInt(0);
            writer.writeInt(0);
        }

        if (flags.isDowngradeAllowed()) {
            writer.writeInt(startPoint);
            startPoint += (bytesByteSystemArray == null ? 0 : bytesByteSystemArray.length);
            writer.writeInt(startPoint);
            startPoint += (1 + bytesCnChars.length);
        }
        else {
            writer.writeInt(0);
            // Without downgrade this points into the trailing zeros: 4 bytes before the end in
            // wide mode, 1 byte otherwise.
            writer.writeInt(totalDataSize - (useWideChar?4:1));
        }

        if (useWideChar) {
            if (flags.isUpgradeAllowed()) {
                writer.writeInt(startPoint);
                startPoint += firstText.length() * 2;
                startPoint += 2;
                writer.writeInt(totalDataSize - 2);
            }
            else {
                writer.writeInt(0);
                writer.writeInt(startPoint);
                startPoint += (secondText.length() * 2);
            }
        }

        /**
         * 写入各段数据，每段以0结尾
         * **/
        if (flags.isUpgradeAllowed()) {
            writer.writeBytes(bytesDataArray);
            writer.writeBytes(bytesChars);
            writer.write(0);
        }

        if (flags.isDowngradeAllowed()) {
            writer.writeBytes(bytesByteSystemArray);
            writer.writeBytes(bytesCnChars);
            writer.write(0);
        }

        if (useWideChar) {
            if (flags.isUpgradeAllowed()) {
                for (int i = 0; i < firstText.length(); i++) {
                    // Each writeShort writes one UTF-16 unit, and a supplementary character takes
                    // two, which matches length() * 2.
                    writer.writeShort(firstText.charAt(i));
                }
                writer.writeShort(0);
            }

            if (flags.isDowngradeAllowed()) {
                for (int i = 0; i < secondText.length(); i++) {
                    writer.writeShort(secondText.charAt(i));
                }
                writer.writeShort(0);
            }
        }

        /**
         * 写入剩余的零
         * **/
        while (writer.getCount() < checkPoint + totalDataSize) {
            // Pads with zeros up to the declared total; nothing is cut if more was written.
            writer.write(0);
        }
    }

    public TextRecord setFirstText(String text) {
        if (text == null) {
            return this;
        }
        // firstText pairs with secondPart, and secondText with firstPart. A null text is ignored
        // and leaves the flags unchanged.
        firstText = text;

        if (secondPart == null) {
            secondPart = new TrackerDataBlock();
        }

        flags.allowUpgrade();
        return this;
    }

    /**
     * 重新创建第二段数据，并清空第一段文本
     * **/
    public TrackerDataBlock resetSecondPart() {
        secondPart = new TrackerDataBlock();
        // Set to "" rather than null so that serialize can call getBytes on it.
        firstText = "";

        flags.allowUpgrade();

        return secondPart;
    }

    public TextPrintData getFirstPart() {
        return firstPart;
    }

    /**
     * 重新创建第一段数据，并清空第二段文本
     */
    public TextPrintData resetFirstPart() {
        firstPart = new TextPrintData();
        secondText = "";

        flags.allowDowngrade();

        return firstPart;
    }

    public String getSecondText() {
        return secondText;
    }

    public TextRecord setSecondText(String text) {
        if (text == null) {
            return this;
        }
        secondText = text;

        if (firstPart == null) {
            firstPart = new TextPrintData();
        }

        flags.allowDowngrade();
        return this;
    }

}
