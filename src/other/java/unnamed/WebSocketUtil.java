/*
 * Static helpers for WebSocket frames. One XOR-masks a payload in place across buffer segments,
 * and the other two check close codes.
 */
package unnamed;

public final class WebSocketUtil {

    /**
     * 根据掩码字节数组解码segment的字节数据
     * @param segment 数据游标
     * @param mask 掩码字节数组
     */
    public static void maskPayload(Buffer2.Segment segment, byte[] mask) {
        // The mask position carries over between segments: with a 4-byte mask and 6 bytes in the
        // first segment, the next segment starts at mask[2].
        int offset = 0;
        int bytes = mask.length;
        do {
            byte[] data = segment.data;
            for (int pos = segment.pos, limit = segment.limit; pos < limit; pos++) {
                int maskOffset = offset % bytes;
                // XOR undoes itself, so the same call both masks and unmasks.
                data[pos] ^= mask[maskOffset];
                offset = maskOffset + 1;
            }
        } while (segment.refill() != -1);
    }

    /**
     * 判断关闭代码错误信息
     * @param code 关闭代码
     */
    public static String closeCodeError(int code) {
        // Returns a message for a code that is not allowed and null for one that is: 999 is out of
        // range, 1005 is reserved, 3000 is allowed.
        if (code < 1000 || code >= 5000) {
            return "Code must be in range [1000,5000): " + code;
        }
        if ((code >= 1004 && code <= 1006) || (code >= 1012 && code <= 2999)) {
            return "Code " + code + " is reserved and may not be used.";
        }
        return null;
    }

    /**
     * 检查关闭代码
     * @param code 关闭代码
     */
    public static void checkCloseCode(int code) {
        String message = closeCodeError(code);
        if (message != null) {
            // Throws only when closeCodeError returned a message.
            throw new IllegalArgumentException(message);
        }
    }
}
