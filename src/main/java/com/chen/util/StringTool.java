package com.chen.util;

/**
 * String helpers of the com.chen toolkit. merge, stringArrayToString, isNotEmpty and
 * byteArrayToString come from com.px.StringTool; the checks below are the ones the com.chen and
 * com.px callers use beside them.
 */
public class StringTool extends com.px.StringTool {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a string are not.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * True for null, "" and strings of only whitespace.
     */
    public static boolean isEmptyOrBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotEmptyOrBlank(String str) {
        return !isEmptyOrBlank(str);
    }
}
