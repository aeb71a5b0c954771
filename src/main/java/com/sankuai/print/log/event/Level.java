package com.sankuai.print.log.event;

/**
 * 日志级别，数值越大越严重
 */
public enum Level {

    TRACE(0, "TRACE"),
    DEBUG(10, "DEBUG"),
    INFO(20, "INFO"),
    WARN(30, "WARN"),
    ERROR(40, "ERROR");

    public final int levelInt;
    public final String levelStr;

    Level(int levelInt, String levelStr) {
        this.levelInt = levelInt;
        this.levelStr = levelStr;
    }

    public int toInt() {
        return levelInt;
    }

    @Override
    public String toString() {
        return levelStr;
    }
}
