/*
 * Builds ids from the current millisecond time written in base 64 with ALPHABET. A counter suffix
 * is added when several ids fall in the same millisecond.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class UniqueIdGenerator {
    // 允许的字符集
    public static char[] ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_".toCharArray();

    // 进制数
    public static int BASE = ALPHABET.length;

    // 上一次生成的时间戳编码
    public static String lastTimestamp;

    // 当前序列号
    public static int sequence = 0;

    // 存储字母表的映射
    public static Map<Character, Integer> DECODE_MAP = new HashMap<>(BASE);

    static {
        // 初始化映射
        for (int i = 0; i < BASE; i++) {
            DECODE_MAP.put(ALPHABET[i], i);
        }
    }

    /**
     * 将长整型转换为字符串
     *
     * @param value 转换的长整型
     * @return 转换后的字符串
     */
    public static String encode(long value) {
        StringBuilder sb = new StringBuilder();
        // Emits digits least significant first by inserting at the front. The do-while writes "0"
        // for 0, and 65 becomes "11".
        do {
            sb.insert(0, ALPHABET[(int) (value % BASE)]);
            value /= BASE;
        } while (value > 0);

        return sb.toString();
    }

    /**
     * 生成唯一标识符
     *
     * @return 生成的唯一标识符
     */
    public static String generateId() {
        // 当前毫秒时间戳
        long timestamp = (new Date().getTime());

        // timestamp to string:
        String time = encode(timestamp);

        // A new millisecond resets the counter and returns the bare time. Repeats then give
        // time.0, time.1 and so on, because sequence is used before it is incremented.
        if (!time.equals(lastTimestamp)) {
            sequence = 0;
            lastTimestamp = time;
            return time;
        }

        // same timestamp:
        return time + "." + encode(sequence++);
    }
}
