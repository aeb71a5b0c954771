/*
 * Supplies the SLF4J binding: one shared instance, kept in Holder, hands out the print logger
 * factory and reports its own class name as the factory class string.
 */
package unnamed;

import com.px.print.common.log.PrintLoggerFactory;

import org.slf4j.spi.LoggerFactoryBinder;

public class LoggerProvider2 implements LoggerFactoryBinder {
    public static LoggerProvider2 getInstance() {

        return LoggerProvider2.Holder.getInstance();
    }

    public LoggerProvider getLoggerFactory() {
        return PrintLoggerFactory.getInstance();
    }

    public String getLoggerFactoryClassStr() {
        return LoggerProvider2.class.getName();
    }

    public static class Holder {
        public static LoggerProvider2 instance = new LoggerProvider2();

        public static LoggerProvider2 getInstance() {
            return instance;
        }
    }
}
