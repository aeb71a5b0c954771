/*
 * Funnels every logging call into one abstract sink, onLog, which subclasses implement. Plain
 * messages go through log, while format strings go through formatAndLog, which uses SLF4J's
 * MessageFormatter to fill placeholders. Both then call logInternal, which appends any throwable's
 * stack trace text. Both entry points catch and print any Exception, so a failing formatter or
 * sink never reaches the caller. isLoggable returns true, so no level is filtered.
 */
package com.sankuai.print.log.impl;

import com.sankuai.print.log.event.Level;
import com.sankuai.print.log.helpers.MarkerIgnoringBase;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

import unnamed.CommonUtils2;

public abstract class AbstractLoggerAdapter extends MarkerIgnoringBase {

    public static final long serialVersionUID = -1227274521521287937L;

    /**
     * Stores the inherited name that logInternal later hands to onLog as the tag.
     */
    public AbstractLoggerAdapter(String name) {
        this.name = name;
    }

    @Override
    public void info(String msg) {
        // A null throwable makes logInternal pass the message through unchanged.
        log(Level.INFO, msg, null);
    }

    @Override
    public void info(String format, Object arg) {
        formatAndLog(Level.INFO, format, arg);
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        formatAndLog(Level.INFO, format, arg1, arg2);
    }

    @Override
    public void info(String format, Object... arguments) {
        formatAndLog(Level.INFO, format, arguments);
    }

    @Override
    public void info(String msg, Throwable t) {
        log(Level.INFO, msg, t);
    }

    @Override
    public void warn(String msg) {
        log(Level.WARN, msg, null);
    }

    @Override
    public void warn(String format, Object arg) {
        formatAndLog(Level.WARN, format, arg);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        formatAndLog(Level.WARN, format, arg1, arg2);
    }

    @Override
    public void error(String msg) {
        log(Level.ERROR, msg, null);
    }

    @Override
    public void error(String format, Object arg) {
        formatAndLog(Level.ERROR, format, arg);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        formatAndLog(Level.ERROR, format, arg1, arg2);
    }

    @Override
    public void error(String format, Object... arguments) {
        formatAndLog(Level.ERROR, format, arguments);
    }

    @Override
    public void error(String msg, Throwable t) {
        log(Level.ERROR, msg, t);
    }

    /**
     * Only the one- and two-argument debug forms are routed here.
     */
    public void debug(String format, Object arg) {
        formatAndLog(Level.DEBUG, format, arg);
    }

    public void debug(String format, Object arg1, Object arg2) {
        formatAndLog(Level.DEBUG, format, arg1, arg2);
    }

    /**
     * For formatted messages, first substitute arguments and then log.
     */
    public final void formatAndLog(Level level, String format, Object... arguments) {
        // Only Exception is caught; an Error thrown by the formatter or the sink still propagates.
        try {
            if (!isLoggable(level))
                return;
            // Format "paid {} of {}" with args 5 and 10 gives "paid 5 of 10"; a trailing Throwable
            // with no placeholder left for it is returned by getThrowable instead.
            FormattingTuple ft = MessageFormatter.arrayFormat(format, arguments);
            logInternal(level, ft.getMessage(), ft.getThrowable());
        } catch (Exception th) {
            th.printStackTrace();
        }

    }

    public final void log(Level level, String message, Throwable tw) {
        try {
            if (!isLoggable(level))
                return;
            logInternal(level, message, tw);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void logInternal(Level level, String message, Throwable tw) {

        // Message "failed" with an exception becomes "failed", a newline, then the trace text;
        // with no exception the message goes through as is, even if null.
        String buf = tw != null ? message + "\n" + CommonUtils2.stackTraceToString(tw) : message;
        onLog(level, name, buf);
    }

    /**
     * Receives the level, this logger's name and the finished text, trace included.
     */
    public abstract void onLog(Level level, String name, String content);

    /**
     * All levels are currently logged.
     */
    public final boolean isLoggable(Level level) {
        return true;
    }
}
