package com.px.print.common.log;

import org.slf4j.Logger;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

import unnamed.AppLog;
import unnamed.CommonUtils2;

/**
 * The one logger the print stack's slf4j calls reach (PrintLoggerFactory hands it out for every
 * name): each line is formatted by slf4j's MessageFormatter and goes to AppLog at its level, under
 * the "print-" tag PrintLog uses. A trailing throwable argument is logged with its stack trace.
 */
public class PrintLogger extends MarkerIgnoringBase {

    public static final long serialVersionUID = 1L;

    public static final PrintLogger INSTANCE = new PrintLogger();

    public static final int TRACE = 0, DEBUG = 1, INFO = 2, WARN = 3, ERROR = 4;

    public PrintLogger() {
        this.name = PrintLog.TAG;
    }

    public static Logger getLogger() {
        return INSTANCE;
    }

    public void log(int level, FormattingTuple tuple) {
        String message = tuple.getMessage();
        Throwable throwable = tuple.getThrowable();
        switch (level) {
            case ERROR:
                if (throwable == null) AppLog.error(name, message); else AppLog.error(name, message, throwable);
                break;
            case WARN:
                if (throwable == null) AppLog.warn(name, message); else AppLog.warn(name, message, throwable);
                break;
            case INFO:
                AppLog.info(name, throwable == null ? message : message + "\n" + CommonUtils2.stackTraceToString(throwable));
                break;
            case DEBUG:
                AppLog.debug(name, throwable == null ? message : message + "\n" + CommonUtils2.stackTraceToString(throwable));
                break;
            default:
                AppLog.verbose(name, throwable == null ? message : message + "\n" + CommonUtils2.stackTraceToString(throwable));
                break;
        }
    }

    public void log(int level, String msg, Throwable t) {
        log(level, new FormattingTuple(msg, null, t));
    }

    public void format(int level, String format, Object... arguments) {
        log(level, MessageFormatter.arrayFormat(format, arguments));
    }

    public boolean isTraceEnabled() { return true; }
    public void trace(String msg) { log(TRACE, msg, null); }
    public void trace(String format, Object arg) { format(TRACE, format, arg); }
    public void trace(String format, Object arg1, Object arg2) { format(TRACE, format, arg1, arg2); }
    public void trace(String format, Object... arguments) { format(TRACE, format, arguments); }
    public void trace(String msg, Throwable t) { log(TRACE, msg, t); }

    public boolean isDebugEnabled() { return true; }
    public void debug(String msg) { log(DEBUG, msg, null); }
    public void debug(String format, Object arg) { format(DEBUG, format, arg); }
    public void debug(String format, Object arg1, Object arg2) { format(DEBUG, format, arg1, arg2); }
    public void debug(String format, Object... arguments) { format(DEBUG, format, arguments); }
    public void debug(String msg, Throwable t) { log(DEBUG, msg, t); }

    public boolean isInfoEnabled() { return true; }
    public void info(String msg) { log(INFO, msg, null); }
    public void info(String format, Object arg) { format(INFO, format, arg); }
    public void info(String format, Object arg1, Object arg2) { format(INFO, format, arg1, arg2); }
    public void info(String format, Object... arguments) { format(INFO, format, arguments); }
    public void info(String msg, Throwable t) { log(INFO, msg, t); }

    public boolean isWarnEnabled() { return true; }
    public void warn(String msg) { log(WARN, msg, null); }
    public void warn(String format, Object arg) { format(WARN, format, arg); }
    public void warn(String format, Object arg1, Object arg2) { format(WARN, format, arg1, arg2); }
    public void warn(String format, Object... arguments) { format(WARN, format, arguments); }
    public void warn(String msg, Throwable t) { log(WARN, msg, t); }

    public boolean isErrorEnabled() { return true; }
    public void error(String msg) { log(ERROR, msg, null); }
    public void error(String format, Object arg) { format(ERROR, format, arg); }
    public void error(String format, Object arg1, Object arg2) { format(ERROR, format, arg1, arg2); }
    public void error(String format, Object... arguments) { format(ERROR, format, arguments); }
    public void error(String msg, Throwable t) { log(ERROR, msg, t); }
}
