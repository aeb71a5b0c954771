/*
 * Packs a list of strings into a message body capped at MAX_SIZE bytes. Each chunk costs 3 header
 * bytes (a 2-byte length and a flag byte set to 1) plus 2 bytes per character. appendString adds
 * whole strings while they fit, cuts the first one that does not, and refuses more once the buffer
 * is nearly full. buildBody writes msgType and msgId as an 8-byte header, then each chunk in
 * order; getSize reports that same total.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class StringChunkPacket extends ChunkedMessage {

    /**
     * Running count of chunk bytes, headers included; it excludes the 8-byte message header.
     */
    public int size;
    public ArrayList chunks;
    public ArrayList chunkLengths;
    public byte[] data;
    public int msgType;
    public int msgId;
    public static int MAX_SIZE = 8216;

    public StringChunkPacket(int msgType,int msgId) {
        super(ProtocolCode.CODE_252);
        this.msgType = msgType;
        this.msgId = msgId;
        size = 0;
        chunks = new ArrayList(50);
        chunkLengths = new ArrayList(50);
    }


    // 返回未写入的字符数；缓冲区已满时返回整个长度，空字符串返回 -1
    public int appendString(String text) {
        // Bytes this string would need in full; for example, "abc" needs 2*3+3 = 9.
        int totalLen = 2 * text.length() + 3;
        if(size >= MAX_SIZE - 5){
            return text.length() > 0 ? text.length() : -1;
        } else {
            chunkLengths.add(new Integer(text.length()));
            if(size + totalLen < MAX_SIZE) {
                chunks.add(text);
                size += totalLen;
                return 0;
            } else {
                // Fits as many whole two-byte characters as the remaining space allows after the 3
                // header bytes. Example: size 8200 gives 8216-3-8200 = 13, rounded down to 12, so
                // 6 characters. size becomes 8215, and the string length minus 6 is returned.
                int available = MAX_SIZE - 3 - size;
                if(available % 2 != 0){
                    available--;
                }
                int len = available / 2;
                chunks.add(text.substring(0, len));
                size += len * 2 + 3;
                return text.length() - len;
            }
        }
    }

    @Override
    public byte[] buildBody() {
        this.data = new byte[size + 8];
        ByteConverter.writeInt(this.msgType, this.data, 0);
        ByteConverter.writeInt(this.msgId, this.data, 4);
        int index = 8;
        int i = 0;
        for(Iterator iter = chunks.iterator(); iter.hasNext();){
            String nextStr = (String) iter.next();
            ByteConverter.writeShort(
                    ((Integer)chunkLengths.get(i)).intValue(),
                    this.data, index);
            this.data[index + 2] = 1;
            StringCodec.copyUnicodeBytes(nextStr,
                    this.data, index + 3);
            // The offset advances by the stored chunk's own length, so a cut chunk uses only the
            // bytes counted into size.
            index += nextStr.length() * 2 + 3;
            i++;
        }
        return this.data;
    }


    public int getSize()
    {
        return size + 8;
    }

}
