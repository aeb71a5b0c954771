/*
 * Supplies a LoggerProvider through one shared instance held in a nested holder class, and hands
 * every logger lookup to PrintLogger.
 */
package com.px.print.common.log;

import unnamed.LoggerProvider;
import org.slf4j.Logger;

public class PrintLoggerFactory implements LoggerProvider {

    public static PrintLoggerFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The name is ignored; every caller gets whatever PrintLogger.getLogger() returns.
     */
    @Override
    public Logger getLogger(String name) {
        return PrintLogger.getLogger();
    }

    /**
     * The JVM initializes this class, and so creates the instance, on first use, such as the first
     * getInstance call.
     */
    public static class InstanceHolder {

        public static PrintLoggerFactory instance = new PrintLoggerFactory();
    }
}
