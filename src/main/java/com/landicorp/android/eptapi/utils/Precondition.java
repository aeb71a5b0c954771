/*
 * Static guard methods that throw when an argument or state fails a check, plus the message
 * builders they use. Each check without a message forwards null to its form with a message, and
 * format(String) turns a null message into an empty string, so those forms never pass null as
 * exception text. The exception type shows which rule failed: NullPointerException for a null
 * reference or byte array, IllegalArgumentException for bad arguments, sizes, emptiness and
 * ranges, IllegalStateException for checkTrue and checkFalse, and IndexOutOfBoundsException for
 * element indexes.
 */
package com.landicorp.android.eptapi.utils;

import java.util.Locale;

/**
 * 用来做一些验证的条件类
 *
 */
final public class Precondition {

    /**
     * Builds the text for checkElementIndex. The tests run in order, so a negative index is
     * reported before a negative size, and the last branch assumes index >= size. Locale.US keeps
     * the digits ASCII under any default locale. Example: index 5, size 3, desc "pos" gives "pos
     * (5) must be less than size: 3.".
     */
    public static String badElementIndex(int index, int size, String desc) {
        // A null description prints as an empty string instead of "null".
        if (desc==null) {
            desc = "";
        }
        if (index < 0) {
            return String.format(Locale.US,"%s (%d) must not be negative.", desc, index);
        } else if (size < 0) {
            return String.format(Locale.US,"%s negative size: %d.", desc, size);
        } else { // index >= size
            return String.format(Locale.US,"%s (%d) must be less than size: %d.", desc, index, size);
        }
    }

    /**
     * 验证参数是否为true
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }


    /**
     * 验证数组参数是否为空或者长度是否匹配
     */
    public static void checkArraySize(byte[] bytes, int size) {
        checkArraySize(bytes, size, null);
    }

    /**
     * 验证元素距离
     * index must be in range of [0, size)
     */
    public static void checkElementIndex(int index, int size) {
        checkElementIndex(index, size, null);
    }

    /**
     * 验证参数是否为false
     */
    public static void checkFalse(boolean expression) {
        // Goes through checkTrue, so a true expression ends in IllegalStateException.
        checkTrue(!expression);
    }

    /**
     * 验证参数是bytes否为空
     */
    public static void checkNotEmpty(byte[] bytes) {
        checkNotEmpty(bytes, null);
    }

    /**
     * 验证参数是否为空
     */
    public static <T> void checkNotNull(T reference) {
        if (reference==null) {
            throw new NullPointerException();
        }
    }

    /**
     * 验证参数是否为空
     */
    public static <T> void checkNotNullEmpty(T[] array) {
        if (array==null||array.length==0) {
            throw new IllegalArgumentException();
        }
    }


    /**
     * 验证参数是否在范围内
     */
    public static void checkRange(long value, long min, long max) {
        if (!checkInRange(value, min, max)) {
            throw new IllegalArgumentException(format(value, min, max, null));
        }
    }

    /**
     * 验证参数是否为true
     */
    public static void checkTrue(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Text for checkArraySize. The caller's message is prepended with no separator, and a null
     * array prints as "null". Example: a 3-byte array against size 4 with no message gives
     * "expected size:<4> but real size:<3>".
     */
    public static String format(byte[] bytes, int size, String message) {
        String str = "";
        if (message != null) {
            str = str + message;
        }
        str = str + "expected size:<" + size + "> but real size:<"
                + (bytes != null ? String.valueOf(bytes.length) : "null") + ">";
        return str;
    }

    /**
     * 验证参数是否为true
     */
    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(format(message));
        }
    }

    /**
     * 验证数组参数是否为空或者长度是否匹配
     */
    public static void checkArraySize(byte[] bytes, int size, String message) {
        // Null is reported as a NullPointerException before the length is read, so a wrong length
        // is the only IllegalArgumentException case here.
        if (bytes == null) {
            throw new NullPointerException(format(message));
        }
        if (bytes.length != size) {
            throw new IllegalArgumentException(format(bytes, size, message));
        }
    }

    /**
     * 验证数字边界
     * index must be in range of [0, size)
     */
    public static void checkElementIndex(int index, int size, String message) {
        // Valid indexes run from 0 to size-1, so no index passes when size is 0 or negative. A
        // negative size with a non-negative index is reported as a negative size.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(badElementIndex(index, size, message));
        }
    }

    /**
     * 验证参数是否为false
     */
    public static void checkFalse(boolean expression, String message) {
        // Delegates to checkTrue, so a true expression throws IllegalStateException, not
        // IllegalArgumentException.
        checkTrue(!expression, message);
    }

    /**
     * 验证参数是bytes否为空
     */
    public static void checkNotEmpty(byte[] bytes, String message) {
        if (bytes == null || bytes.length == 0) {
            throw new IllegalArgumentException(format(message));
        }
    }

    /**
     * 验证参数是否为空
     */
    public static <T> void checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(format(message));
        }
    }

    /**
     * 验证参数是否为true
     */
    public static void checkTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(format(message));
        }
    }

    /**
     * 验证参数是否为空
     */
    public static <T> void checkNotNullEmpty(T[] array, String message) {
        if (array == null || array.length == 0) {
            throw new IllegalArgumentException(format(message));
        }
    }


    /**
     * 验证参数是否在范围内
     */
    public static void checkRange(long value, long min, long max, String message) {
        // Both bounds are inclusive, as checkInRange defines them.
        if (!checkInRange(value, min, max)) {
            throw new IllegalArgumentException(format(value, min, max, message));
        }
    }

    /**
     * Unlike the array-size text, a message here is followed by a space. Example: value 12, range
     * 0 to 10, message "amount" gives "amount actual:<12> but range:[0, 10]".
     */
    public static  String format(long value, long min, long max, String message) {
        String str = "";
        if (message != null) {
            str = str + message + " ";
        }
        str = str + "actual:<" + value + "> but range:[" + min + ", " + max + "]";
        return str;
    }
    public static void checkNotEmpty(String value) {
        checkNotEmpty(value, null);
    }


    public static  void checkNotEmpty(String value, String message) {
        // Only null and zero length fail; a string of spaces passes.
        if (value == null||value .length()==0) {
            throw new IllegalArgumentException(format(message));
        }
    }
    public static boolean checkInRange(long value, long min, long max) {
        return value >= min && value <= max;
    }

    /**
     * Exact complement of checkInRange: true when the value lies outside [min, max].
     */
    public static boolean checkNotInRange(long value, long min, long max) {
        return value < min || value > max;
    }

    public static String format(String message) {
        if (message == null) {
            message = "";
        }
        return message;
    }
}
