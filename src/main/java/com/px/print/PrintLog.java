/*
 * Routes print-module logging to AppLog with every tag prefixed by DEF_ATG, so all module entries
 * share one tag family. The one-argument forms use the prefix alone as the tag. The tag forms
 * append the caller's tag to the prefix, and the Throwable forms pass the exception through
 * unchanged.
 */
package com.px.print;

import unnamed.AppLog;

public class PrintLog {
    public static final String DEF_ATG = "[Pos打印模块]:";

    public static void d(String message) {
        AppLog.debug(DEF_ATG, message);
    }

    public static void e(String message) {
        AppLog.error(DEF_ATG, message);
    }

    public static void i(String message) {
        AppLog.info(DEF_ATG, message);
    }

    public static void t(String message) {
        // Logs at info under a fixed sub-tag, so these timing traces can be filtered apart from
        // ordinary info entries.
        PrintLog.i("-打印性能优化-", message);
    }

    public static void v(String message) {
        AppLog.verbose(DEF_ATG, message);
    }

    public static void w(String message) {
        AppLog.warn(DEF_ATG, message);
    }

    /**
     * The tag is appended directly; tag "Net" becomes "[Pos打印模块]:Net".
     */
    public static void d(String tag, String message) {
        AppLog.debug(DEF_ATG + tag, message);
    }

    public static void e(String tag, String message) {
        AppLog.error(DEF_ATG + tag, message);
    }

    public static void i(String tag, String message) {
        AppLog.info(DEF_ATG + tag, message);
    }

    public static void v(String tag, String message) {
        AppLog.verbose(DEF_ATG + tag, message);
    }

    public static void w(String tag, String message) {
        AppLog.warn(DEF_ATG + tag, message);
    }

    public static void e(String message, Throwable t) {
        AppLog.error(DEF_ATG, message, t);
    }

    public static void w(String message, Throwable t) {
        AppLog.warn(DEF_ATG, message, t);
    }

    public static void e(String tag, String message, Throwable t) {
        AppLog.error(DEF_ATG + tag, message, t);
    }

    public static void w(String tag, String message, Throwable t) {
        AppLog.warn(DEF_ATG + tag, message, t);
    }
}
