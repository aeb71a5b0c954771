/*
 * Converts the monotonic nanosecond clock to whole milliseconds by integer division.
 */
package com.sankuai.erp.core.utils;

/**
 * 时间处理工具类
 *
 */
public class TimeUtils {

    /**
     * 获取系统启动到当前所过去的毫秒数
     *
     * @return 毫秒数
     */
    public static long getNanoMilliseconds() {
        return System.nanoTime() / 1000000L;
    }
}
