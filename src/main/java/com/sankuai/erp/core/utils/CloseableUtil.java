package com.sankuai.erp.core.utils;

import java.io.Closeable;

/**
 * 关闭资源，忽略异常
 */
public class CloseableUtil {

    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
