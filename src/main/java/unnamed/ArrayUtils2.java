package unnamed;

import java.lang.reflect.Array;

public class ArrayUtils2 {
    public static final String[] EMPTY_STRINGS = new String[0];

    public static <T> T[] cloneArray(T[] array) {
        return array == null ? null : array.clone();
    }

    /**
     * Null counts as length 0. Works for any array type, primitive arrays included; a non-array
     * argument throws IllegalArgumentException.
     */
    public static int sizeOf(Object array) {
        return array == null ? 0 : Array.getLength(array);
    }

    public static boolean isEmptyArray(Object[] array) {
        return sizeOf(array) == 0;
    }

    public static boolean isEmptyChars(char[] chars) {
        return sizeOf(chars) == 0;
    }
}
