package com.sankuai.sjst.print.receipt.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 票据SDK字符串工具；列表以逗号连接，与 XmlUtil.getAttrList 的拆分一致
 */
public class StringUtil {

    public static final String SEPARATOR = ",";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean safeEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String join(Collection<?> items) {
        StringBuilder builder = new StringBuilder();
        for (Object item : items) {
            if (builder.length() > 0) {
                builder.append(SEPARATOR);
            }
            builder.append(item);
        }
        return builder.toString();
    }

    /**
     * 连接JSON数组，字符串元素取其文字（不带引号）
     */
    public static String join(JsonArray array) {
        List<String> items = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            items.add(element.isJsonPrimitive() ? element.getAsString() : element.toString());
        }
        return join(items);
    }

    /**
     * 按逗号拆分，去掉空白项
     */
    public static List<String> splitStringList(String str) {
        List<String> list = new ArrayList<>();
        if (isBlank(str)) {
            return list;
        }
        for (String item : str.split(SEPARATOR)) {
            if (isNotBlank(item)) {
                list.add(item.trim());
            }
        }
        return list;
    }
}
