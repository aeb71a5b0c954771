package unnamed;

import com.px.print.common.log.PrintLoggerFactory;

public class LoggerProvider2 implements LoggerBinder {
    public static LoggerProvider2 getInstance() {

        return LoggerProvider2.Holder.getInstance();
    }

    public LoggerProvider getLogger() {
        return PrintLoggerFactory.getInstance();
    }

    public String getClassName() {
        return LoggerProvider2.class.getName();
    }

    /**
     * The instance is created when Holder loads. The field is public and not final, so it can be
     * reassigned.
     */
    public static class Holder {
        public static LoggerProvider2 instance = new LoggerProvider2();

        public static LoggerProvider2 getInstance() {
            return instance;
        }
    }
}
