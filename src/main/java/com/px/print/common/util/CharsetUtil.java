/*
 * Detects and strips code points that fall in a fixed set of ranges and single values, and
 * converts between strings and UTF-8 bytes. containsIllegalChar and filterIllegalChar walk the
 * string one code point at a time and leave each decision to isIllegalCharacter. That method reads
 * the shared illegalChars list, which the static block fills once.
 */
package com.px.print.common.util;

import com.px.print.common.log.PrintLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

public class CharsetUtil {

    // inclusive code point ranges treated as illegal
    public static final List<int[]> illegalChars = new ArrayList<>();

    static {
        illegalChars.add(new int[]{0x2600, 0x27BF});
        illegalChars.add(new int[]{0x2000, 0x200F});
        illegalChars.add(new int[]{0x2028, 0x202F});
        illegalChars.add(new int[]{0x2065, 0x206F});
        illegalChars.add(new int[]{0x2100, 0x214F});
        illegalChars.add(new int[]{0x2300, 0x23FF});
        illegalChars.add(new int[]{0x2B00, 0x2BFF});
        illegalChars.add(new int[]{0x2900, 0x297F});
        illegalChars.add(new int[]{0x3200, 0x32FF});
        illegalChars.add(new int[]{0xD800, 0xDFFF});
        illegalChars.add(new int[]{0xE000, 0xF8FF});
        illegalChars.add(new int[]{0xFE00, 0xFE0F});
    }

    /**
     * Blank input, as judged by StringUtils.isBlank, is reported as clean. endIndex is the char
     * offset where the last code point starts, so the loop's <= bound still visits it.
     */
    public static boolean containsIllegalChar(String value) {
        if (StringUtils.isBlank(value)) {
            return false;
        }
        int codePointLength = value.codePointCount(0, value.length());
        int startIndex = value.offsetByCodePoints(0, 0);
        int endIndex = value.offsetByCodePoints(0, codePointLength - 1);
        for (int index = startIndex; index <= endIndex; ) {
            int codePoint = value.codePointAt(index);

            if (isIllegalCharacter(codePoint)) {
                return true;
            }

            // Advances by the code point's char width: two for a surrogate pair, one otherwise.
            // codePointAt returns an unpaired surrogate as its own value, which the 0xD800 to
            // 0xDFFF range then matches.
            index += Character.isSupplementaryCodePoint(codePoint) ? 2 : 1;
        }
        return false;
    }

    /**
     * Blank input is returned as is; otherwise the result keeps, in order, every code point not
     * judged illegal. For "a", U+2605, "b", U+2605 lies in 0x2600 to 0x27BF, so the result is
     * "ab".
     */
    public static String filterIllegalChar(String value) {
        if (StringUtils.isBlank(value)) {
            return value;
        }
        int codePointLength = value.codePointCount(0, value.length());
        int startIndex = value.offsetByCodePoints(0, 0);
        int endIndex = value.offsetByCodePoints(0, codePointLength - 1);
        StringBuilder builder = new StringBuilder(value.length());
        for (int index = startIndex; index <= endIndex; ) {
            int codePoint = value.codePointAt(index);
            if (!isIllegalCharacter(codePoint)) {
                builder.append(Character.toChars(codePoint));
            }
            index += Character.isSupplementaryCodePoint(codePoint) ? 2 : 1;
        }
        return builder.toString();
    }

    /**
     * Four single code points are checked first, then each inclusive range; the order of the
     * ranges does not change the result.
     */
    public static boolean isIllegalCharacter(int codePoint) {
        if (codePoint == 0x303D || codePoint == 0x2049 || codePoint == 0x203C ||
                codePoint == 0x205F) {
            return true;
        }
        for (int[] illegalChar : illegalChars) {
            if (codePoint >= illegalChar[0] && codePoint <= illegalChar[1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null, after logging, only if the UTF-8 charset name is rejected; toString below
     * follows the same rule.
     */
    public static byte[] toByteArray(String value) {
        try {
            return value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            PrintLog.log(PrintLog.TAG, "encoding error", e);
        }
        return null;
    }

    public static String toString(byte[] value) {
        try {
            return new String(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            PrintLog.log(PrintLog.TAG, "encoding error", e);
        }
        return null;
    }
}
