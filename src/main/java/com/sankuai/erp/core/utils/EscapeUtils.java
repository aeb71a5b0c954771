/*
 * Converts between five readable characters and tagged escape tokens, for example "&" to "*amp~"
 * and back. Four parallel arrays share one index order. toEscaped walks a char array and swaps
 * each listed character for its token. toReadable replaces each token in a string with its
 * character. clearText runs toReadable, drops tabs, CRs and newlines, and turns "nbsp;" into a
 * space.
 */
package com.sankuai.erp.core.utils;

public class EscapeUtils {
    /**
     * Entry j here pairs with entry j of escapedMaps. The two String arrays below must keep the
     * same order, because toEscaped reads the char arrays and toReadable reads the String ones.
     */
    public static char[][] readableMaps = new char[][]{"\"".toCharArray(), "&".toCharArray(), "<".toCharArray(), ">".toCharArray(), "/".toCharArray()};

    public static char[][] escapedMaps = new char[][]{"*quot~".toCharArray(), "*amp~".toCharArray(), "*lt~".toCharArray(), "*gt~".toCharArray(), "*sla~".toCharArray()};

    public static String[] readableMapsString = new String[]{"\"", "&", "<", ">", "/"};

    public static String[] escapedMapsString = new String[]{"*quot~", "*amp~", "*lt~", "*gt~", "*sla~"};

    /**
     * 反转义、特殊字符替换为空格(防止乱码符号影响打印)
     *
     * @param text
     * @return
     */
    public static String clearText(String text) {
        // Example: "a*amp~b\n" becomes "a&b\n" after toReadable, then "a&b". The patterns are
        // regexes, so "\\t" matches a tab character.
        return toReadable(text).replaceAll("\\t", "").replaceAll("\\r", "").replaceAll("\\n", "").replaceAll("nbsp;", " ");
    }

    /**
     * convert chars to special string, like "&" to "*amp~"
     *
     * @param content
     * @return
     */
    public static String toEscaped(char[] content) {
        if (null == content) {
            return null;
        }
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < content.length; i++) {
            int j = 0;
            boolean matched = false;
            // Only the first char of each entry is compared, since every entry is one character
            // long. The first matching entry wins.
            for (j = 0; j < readableMaps.length; j++) {
                if (content[i] == readableMaps[j][0]) {
                    res.append(escapedMaps[j]);
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                res.append(content[i]);
            }
        }
        return res.toString();
    }

    /**
     * convert special string to chars, like "*amp~" to "&"
     *
     * @param s
     * @return
     */
    public static String toReadable(String s) {
        if (StringUtil.isEmpty(s)) {
            return s;
        }
        // The loop is bounded by escapedMaps.length but indexes the String arrays, so all four
        // arrays need equal length. A null or empty s is returned unchanged.
        for (int i = 0; i < escapedMaps.length; i++) {
            s = s.replace(escapedMapsString[i], readableMapsString[i]);
        }
        return s;
    }
}
