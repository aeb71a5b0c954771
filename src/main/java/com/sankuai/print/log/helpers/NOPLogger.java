/*
 * Logger that discards every message: each logging method here has an empty body and getName
 * reports "NOP". NOP_LOGGER is a shared instance, and the methods are final so a subclass cannot
 * bring output back.
 */
package com.sankuai.print.log.helpers;

public class NOPLogger extends MarkerIgnoringBase {
    public static final long serialVersionUID = -517220405410904473L;

    /**
     * One shared instance is enough because the logger holds no per-instance state.
     */
    public static final NOPLogger NOP_LOGGER = new NOPLogger();

    public String getName() {
        return "NOP";
    }

    public final void info(String msg) {
    }


    public final void info(String format, Object arg1) {
    }


    public final void info(String format, Object arg1, Object arg2) {
    }

    public final void info(String msg, Throwable t) {
    }


    public final void error(String msg) {
    }


    public final void error(String format, Object arg1) {
    }

    public final void error(String format, Object arg1, Object arg2) {
    }

    public final void error(String msg, Throwable t) {
    }

    public final void warn(String msg) {
    }

    public final void warn(String format, Object obj) {
    }

    public final void warn(String format, Object arg1, Object arg2) {
    }

    /**
     * Only the one- and two-argument debug forms are silenced here.
     */
    public final void debug(String format, Object obj) {
    }

    public final void debug(String format, Object arg1, Object arg2) {
    }

    /**
     * Varargs overloads drop their arguments unformatted, so the only cost is the array built at
     * the call site.
     */
    @Override
    public final void error(String format, Object... arguments) {

    }

    @Override
    public final void info(String format, Object... arguments) {

    }
}
