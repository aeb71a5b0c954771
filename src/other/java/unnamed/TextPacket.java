/*
 * Text message whose 18-byte body carries the constant 530 at offset 0, the text length at offset
 * 10 and 16 at offset 12; the text itself is not kept, only its length.
 */
package unnamed;

public class TextPacket extends ChunkedMessage {
    static {
        Logger6.register(TextPacket.class);
    }

    public int textLength;

    public byte[] data;

    public TextPacket(ByteBlock block) {
        super(block);
        data = getBlock().getData();
        textLength = ByteConverter.bytesToUnsignedShort(data[10], data[11]);
    }

    public TextPacket(String text) {
        super(MessageType.TEXT);
        textLength = text.length();
    }

    @Override
    public byte[] buildBody() {
        // Parsed packets return their received bytes; text-built ones build the body once and
        // reuse it.
        if (data != null) return data;

        data = new byte[18];
        ByteConverter.writeShort(530, data, 0);
        ByteConverter.writeShort(textLength, data, 10);
        ByteConverter.writeShort(16, data, 12);
        return data;
    }

    public int getTextLength() {
        return textLength;
    }
}
