package unnamed;

import java.nio.charset.Charset;

/**
 * Desc 文本工具类，类比于Android的TextUtils类。
 */
public class TextUtils2 {
    /**
     * UTF-8字符集。
     */
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * GBK字符集。
     */
    public static final Charset GBK = Charset.forName("GBK");

    /**
     * 判断字符串是否为 null 或空字符串。
     *
     * @param text 文本。
     * @return 如果为 null 或空字符串，返回true，否则返回false.
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * 判断字符串是否为 null 或空白字符串。
     *
     * @param text 文本。
     * @return 如果为 null 或空白字符串，返回true，否则返回false.
     */
    public static boolean isNullOrBlank(String text) {
        // String.trim only strips chars up to U+0020, so a full-width space U+3000 still counts as
        // non-blank.
        return text == null || text.isEmpty() || text.trim().isEmpty();
    }


    /**
     * 判断字符串是否不为 null 且不为空字符串。
     *
     * @param text 文本。
     * @return 如果不为 null 且不为空字符串，返回true，否则返回false.
     */
    public static boolean isNotEmpty(String text) {
        return !(text == null || text.isEmpty());
    }

    /**
     * 判断字符串是否不为 null 且不为空白字符串。
     *
     * @param text 文本。
     * @return 如果不为 null 且不为空白字符串，返回true，否则返回false.
     */
    public static boolean isNotBlank(String text) {
        return !(text == null || text.isEmpty() || text.trim().isEmpty());
    }

    /**
     * 将字符串连接起来，以逗号为间隔。
     *
     * @param lines 要连接的字符串。
     * @return 连接后的字符串。
     */
    public static String join(String[] lines) {
        // Null or empty input gives "". Null elements are appended as "null", and {"a","b"} gives
        // "a,b".
        if (lines == null || lines.length <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(lines[i]);
        }
        return sb.toString();
    }

    /**
     * 空安全的相等比较。
     * 不用考虑text1，text2是否为null。
     *
     * @param text1 第一个字符串。
     * @param text2 第二个字符串。
     * @return 如果两个字符串相等，返回 true，否则返回 false。
     */
    public static boolean equalsNullSafe(String text1, String text2) {
        return text1 == null ? text2 == null : text1.equals(text2);
    }

    /**
     * 空安全的相等比较。
     * 不用考虑text1，text2是否为null。忽略大小写。
     *
     * @param text1 第一个字符串。
     * @param text2 第二个字符串。
     * @return 如果两个字符串相等，返回 true，否则返回 false。
     */
    public static boolean equalsIgnoreCaseNullSafe(String text1, String text2) {
        return text1 == null ? text2 == null : text1.equalsIgnoreCase(text2);
    }

    /**
     * 空安全的数组扩容操作。
     *
     * @param array 数组。
     * @param text  要添加的新值
     * @return 添加后的新数组。
     */
    public static String[] append(String[] array, String text) {
        // Always returns a new array and never changes the input. A null or empty array gives
        // {text}, and text itself may be null.
        if (array == null || array.length < 1) {
            return new String[]{text};
        }
        String[] newArray = new String[array.length + 1];
        for (int i = 0; i < array.length; i++) {
            newArray[i] = array[i];
        }
        newArray[newArray.length - 1] = text;
        return newArray;
    }

    /**
     * 移除字符串中的特殊字符。只保留字母数字中英文和全角半角中的部分标点符号。
     *
     * @param text 字符串。
     * @return 处理后的字符串。
     */
    public static String removeSpecialChars(String text) {
        if (text == null) {
            return "";
        }
        // Keeps ASCII digits and letters, CJK U+4E00 to U+9FA5, and . ，, 。？“”. Anything else is
        // removed, including spaces and "！", so "A 1！" gives "A1".
        String regEx = "[^0-9a-zA-Z\u4e00-\u9fa5.，,。？“”]+"; //正则表达式，用来匹配特殊字符
        return text.replaceAll(regEx, "");
    }

    /**
     * 比较第一个字符串是否大于等于第二个字符串。
     *
     * @param text1 第一个字符串。
     * @param text2 第二个字符串。
     * @return 如果第一个字符串大于等于第二个字符串，返回true，否则返回false。
     *      如果其中一个字符串为null或空，则直接返回false。
     */
    public static boolean isGreaterOrEqual(String text1, String text2) {
        if (text1 == null || text2 == null || text1.isEmpty() || text2.isEmpty()) {
            return false;
        }
        // Plain UTF-16 lexicographic order, not numeric: "9" vs "10" returns true because '9' >
        // '1'.
        return text1.compareTo(text2) >= 0;
    }

    /** True for null or "" (isNullOrEmpty). */
    public static boolean isEmpty(String text) {
        return isNullOrEmpty(text);
    }

    /** True for null or whitespace only (isNullOrBlank). */
    public static boolean isBlank(String text) {
        return isNullOrBlank(text);
    }

    /** True when the text holds at least one character (isNotEmpty). */
    public static boolean hasText(String text) {
        return isNotEmpty(text);
    }

    /** Equal texts, two nulls included (equalsNullSafe). */
    public static boolean isEqual(String text1, String text2) {
        return equalsNullSafe(text1, text2);
    }

    /** Equal texts, two nulls included (equalsNullSafe). */
    public static boolean equalsText(String text1, String text2) {
        return equalsNullSafe(text1, text2);
    }
}
