package com.sankuai.sjst.print.receipt.util;

/**
 * 对象工具
 */
public class ObjectUtil {

    public static boolean safeEquals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
