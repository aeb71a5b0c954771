package com.chen.util;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Null-safe array helpers. A null array counts as empty, and the find methods give -1 when the
 * value is not there.
 */
public class ArrayTool {

    public static int arrayLength(Object array) {
        return array == null ? 0 : Array.getLength(array);
    }

    /** Index of the first element equal to obj (null matches null). */
    public static int findObj(Object[] array, Object obj) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (obj == null ? array[i] == null : obj.equals(array[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int find(Object[] array, Object obj) {
        return findObj(array, obj);
    }

    public static int find(int[] array, int value) {
        return findInt(array, value);
    }

    public static int findInt(int[] array, int value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int findLong(long[] array, long value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** A new list of the elements; an empty list for a null array. */
    public static <T> ArrayList<T> toList(T[] array) {
        ArrayList<T> ret = new ArrayList<T>(arrayLength(array));
        if (array != null) {
            for (T t : array) {
                ret.add(t);
            }
        }
        return ret;
    }

    /** The elements of a followed by those of b; when one is null or empty the other is returned. */
    public static int[] mergeArray(int[] a, int[] b) {
        if (a == null || a.length == 0) {
            return b;
        }
        if (b == null || b.length == 0) {
            return a;
        }
        int[] ret = new int[a.length + b.length];
        System.arraycopy(a, 0, ret, 0, a.length);
        System.arraycopy(b, 0, ret, a.length, b.length);
        return ret;
    }

    public static byte[] mergeArray(byte[] a, byte[] b) {
        if (a == null || a.length == 0) {
            return b;
        }
        if (b == null || b.length == 0) {
            return a;
        }
        byte[] ret = new byte[a.length + b.length];
        System.arraycopy(a, 0, ret, 0, a.length);
        System.arraycopy(b, 0, ret, a.length, b.length);
        return ret;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] mergeArray(T[] a, T[] b) {
        if (a == null || a.length == 0) {
            return b;
        }
        if (b == null || b.length == 0) {
            return a;
        }
        T[] ret = (T[]) Array.newInstance(a.getClass().getComponentType(), a.length + b.length);
        System.arraycopy(a, 0, ret, 0, a.length);
        System.arraycopy(b, 0, ret, a.length, b.length);
        return ret;
    }

    /** A deep copy: each element is copied through its saved form, with reader making the new ones. */
    public static <T extends Saveable<T>> T[] copyArray(T[] src, T reader) {
        if (src == null) {
            return null;
        }
        T[] ret = reader.newArray(src.length);
        for (int i = 0; i < src.length; i++) {
            if (src[i] != null) {
                T copy = reader.newObject();
                ret[i] = copy.copyData(src[i]) ? copy : null;
            }
        }
        return ret;
    }
}
