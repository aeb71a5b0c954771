package com.sankuai.erp.core.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集合工具
 */
public class CollectionsUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static <T> T firstOrNull(List<T> list) {
        return isEmpty(list) ? null : list.get(0);
    }

    public static <T> T lastOrNull(List<T> list) {
        return isEmpty(list) ? null : list.get(list.size() - 1);
    }

    public static boolean isLast(Collection<?> collection, int index) {
        return collection != null && index == collection.size() - 1;
    }

    public static String toReadableString(Collection<?> collection) {
        if (collection == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("[");
        for (Object item : collection) {
            if (builder.length() > 1) {
                builder.append(", ");
            }
            builder.append(item);
        }
        return builder.append(']').toString();
    }
}
