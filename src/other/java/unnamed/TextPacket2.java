/*
 * Builds the body for a text request: a length byte, a 1, the text at two bytes per character,
 * then the fixed bytes 2, 0, 28, 23.
 */
package unnamed;

/**
 * 文本请求包，文本每个字符占两个字节
 */
public class TextPacket2 extends ChunkedMessage {
    public String text;


    public TextPacket2(String text) {
        super(Command.CODE_35);
        Logger6.getLogger(TextPacket2.class);
        this.text = text;
    }


    /**
     * 创建请求包
     *
     * @return 报文体
     */
    @Override
    public byte[] buildBody() {
        // Bytes 0 to 5 stay zero. For 5 characters the array is 22 long, and the writes fill it
        // exactly from index 6 to 21.
        int index = 6;
        byte[] body = new byte[text.length() * 2 + 12];
        // The length is cast to a byte, so it wraps once the text is longer than 127 characters.
        body[index++] = (byte) text.length();
        body[index++] = 1;
        StringCodec.copyUnicodeBytes(text, body, index);
        index += text.length() * 2;
        body[index++] = 2;
        body[index++] = 0;
        body[index++] = 28;
        body[index++] = 23;
        return body;
    }
}
