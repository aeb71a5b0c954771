package com.px.print.common.log;

import unnamed.LoggerProvider;
import unnamed.Logger3;

public class PrintLoggerFactory implements LoggerProvider {

    public static PrintLoggerFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The name is ignored; every caller gets whatever PrintLogger.getLogger() returns.
     */
    @Override
    public Logger3 getLogger(String name) {
        return PrintLogger.getLogger();
    }

    public static class InstanceHolder {

        public static PrintLoggerFactory instance = new PrintLoggerFactory();
    }
}
