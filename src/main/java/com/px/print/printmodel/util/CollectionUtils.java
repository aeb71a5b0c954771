/*
 * Null-tolerant static helpers for maps, collections, arrays and lists. Null counts as empty with
 * size zero, and index reads outside the range return null. The class also offers an
 * order-insensitive list comparison and a join of two lists.
 */
package com.px.print.printmodel.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return (collection == null) || (collection.size() == 0);
    }

    public static boolean isEmpty(Object[] array) {
        return (array == null) || (array.length == 0);
    }

    public static int sizeOf(Collection<?> collection) {
        return (collection == null) ? 0 : collection.size();
    }

    public static int sizeOf(Object[] array) {
        return (array == null) ? 0 : array.length;
    }

    /**
     * A null result can mean a null element or an index outside 0 to size-1; the two cannot be
     * told apart.
     */
    public static <T> T getValue(List<T> collection, int index) {
        if (isEmpty(collection) || index < 0 || index >= collection.size()) {
            return null;
        }
        return collection.get(index);
    }

    public static <T> T getValue(T[] collection, int index) {
        if (isEmpty(collection) || index < 0 || index >= collection.length) {
            return null;
        }
        return collection[index];
    }

    public static <T> boolean isEqual(List<T> arr1, List<T> arr2, Comparator<T> comparator) {
        if (arr1 == arr2) {
            return true;
        }

        if (arr1 == null || arr2 == null) {
            return false;
        }

        if (arr1.size() != arr2.size()) {
            return false;
        }

        // Each element of arr1 must match some element of arr2 under the comparator; counts are
        // not compared, so with equal sizes [a, a] against [a, b] returns true while [a, b]
        // against [a, a] returns false.
        for (int i = 0; i != arr1.size(); ++i) {
            boolean hasEqual = false;
            for (int k = 0; k != arr2.size(); ++k) {
                if (comparator.compare(arr1.get(i), arr2.get(k)) == 0) {
                    hasEqual = true;
                }
            }
            if (!hasEqual) {
                return false;
            }
        }
        return true;
    }

    public static <R, T1 extends R, T2 extends R> List<? extends R> join(List<T1> list1, List<T2> list2) {
        // When one list is null the other list itself is returned, not a copy; only when both are
        // present is a new list built, with list1's elements first.
        if (list1 == null && list2 == null) {
            return null;
        }

        if (list1 == null) {
            return list2;
        }

        if (list2 == null) {
            return list1;
        }

        List<R> target = new ArrayList<>(list1.size() + list2.size());
        target.addAll(list1);
        target.addAll(list2);
        return target;
    }
}
