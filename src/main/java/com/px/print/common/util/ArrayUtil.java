/*
 * Static helpers for membership tests, index lookup, emptiness checks, joining and list conversion
 * over arrays. The search and emptiness methods treat a null array as absent rather than throwing.
 */
package com.px.print.common.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.ObjectUtils2;

public class ArrayUtil {

    public static boolean contain(int[] array, int value) {
        if (array == null) {
            return false;
        }
        for (int anArray : array) {
            if (anArray == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls equals on each array element with value as the argument, so matching follows the
     * element type's equals.
     */
    public static <T> boolean contain(T[] array, T value) {
        if (array == null) {
            return false;
        }
        for (T t : array) {
            if (t.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean contain(long[] array, long value) {
        if (array == null) {
            return false;
        }
        for (long anArray : array) {
            if (anArray == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any element of the first array equals any element of the second. Every pair is
     * compared, so the cost is the product of the two lengths, and an empty array on either side
     * gives false.
     */
    public static <T> boolean contain(T[] list, T[] array) {
        if (list == null || array == null) {
            return false;
        }
        for (T t : list) {
            for (T a : array) {
                if (t.equals(a)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A negative or too-large index yields null instead of an exception, but the array itself must
     * not be null. For a length-3 array, index 3 and index -1 both return null.
     */
    public static <T> T get(T[] array, int index) {
        if (index < 0) {
            return null;
        }
        return index < array.length ? array[index] : null;
    }

    public static int indexOf(int[] array, int element) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == element) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unlike contain, compares through ObjectUtils2.equalsSafe and returns the first matching
     * position.
     */
    public static <T> int indexOf(T[] array, T element) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            T a = array[i];
            if (ObjectUtils2.equalsSafe(a, element)) {
                return i;
            }
        }
        return -1;
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static <T> boolean isNotEmpty(T[] array) {
        return !isEmpty(array);
    }

    /**
     * Null or empty input returns null, not an empty string. The separator is added only once the
     * builder already holds text, so leading empty strings emit no separator: ["", "a", "b"] with
     * "," gives "a,b".
     */
    public static String join(String[] array, String separator) {
        if (array == null || array.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String value : array) {
            if (builder.length() != 0) {
                builder.append(separator);
            }
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * The list is presized to the array length, and each value is boxed in the same order.
     */
    public static List<Integer> toIntegerList(int[] list) {
        List<Integer> result = new ArrayList<>(list.length);
        for (int value : list) {
            result.add(value);
        }
        return result;
    }

    public static <T> List<T> toLinkedList(T[] array) {
        List<T> list = new LinkedList<>();
        for (T item : array) {
            list.add(item);
        }
        return list;
    }

    public static List<Long> toLongList(long[] list) {
        List<Long> result = new ArrayList<>(list.length);
        for (long value : list) {
            result.add(value);
        }
        return result;
    }
}
