/*
 * Static logging front end that lazily creates one AsyncLogger, run on a daemon thread, and sends
 * every call to it. Levels are plain ints: 0 verbose, 1 debug, 2 info, 3 warn, 4 error, 5
 * assertion. Calls that carry a Throwable go through print, which logs synchronously; the others
 * go through log, which hands the message to the logger's own log or logFormatted. close detaches
 * the logger so that the next call builds a new one through init, and startFileLog or setAppender
 * add further appenders.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppLog {

    /**
     * Null until init runs; close resets it to null, so the next log call starts a fresh logger.
     */
    public static AsyncLogger writer;
    /**
     * When true, close only logs an error and leaves the current logger running.
     */
    public static boolean disabled;
    /**
     * Default appender that init attaches to every new logger; setWriteEnabled switches it on or
     * off.
     */
    public static PrintDataWriter settings = new PrintDataWriter();

    public static void debug(String tag, String msg) {
        log(1, tag, msg);
    }

    public static void debugFormat(String tag, String msg, Object... args) {
        log(1, tag, msg, args);
    }

    public static void info(String tag, String msg) {
        log(2, tag, msg);
    }

    public static void verbose(String tag, String msg) {
        log(0, tag, msg);
    }

    public static void verboseFormat(String tag, String msg, Object... args) {
        log(0, tag, msg, args);
    }

    public static void warnFormat(String tag, String msg, Object... args) {
        log(3, tag, msg, args);
    }

    public static void debug(String tag, Throwable throwable) {
        print(1, tag, AsyncLogger.stackTraceToString(throwable));
    }

    public static void warn(String tag, String msg, Throwable throwable) {
        print(3, tag, msg + ":" + AsyncLogger.stackTraceToString(throwable));
    }

    public static void error(String tag, String msg, Object... args) {
        log(4, tag, msg, args);
    }

    public static void infoFormat(String tag, String msg, Object... args) {
        log(2, tag, msg, args);
    }

    public static void warn(String tag, String msg) {
        log(3, tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        print(4, tag, msg + ":" + AsyncLogger.stackTraceToString(throwable));
    }

    public static void error(String tag, String msg) {
        log(4, tag, msg);
    }

    public static void error(String tag, Throwable throwable) {
        print(4, tag, AsyncLogger.stackTraceToString(throwable));
    }

    public static void error2(String tag, Throwable throwable) {
        print(4, tag, AsyncLogger.stackTraceToString(throwable));
    }

    public static void errorFormat(String tag, String msg, Object... args) {
        log(4, tag, msg, args);
    }

    public static void exception(String tag, String msg, Throwable throwable) {
        error(tag, msg, throwable);
    }

    public static void exception(String tag, Throwable throwable) {
        error(tag, throwable);
    }

    public static void assertion(String tag, String msg, Object... args) {
        log(5, tag, msg, args);
    }

    /**
     * Reads writer into a local once, so the null check and the call use the same instance even if
     * close clears the field in between.
     */
    public static void log(int level, String tag, String msg) {
        AsyncLogger logger = writer;
        if (logger == null) {
            init();
            logger = writer;
        }
        if (logger != null) {
            logger.log(level, tag, msg);
        }
    }

    /**
     * Same lazy init as log, but uses logSynchronous, which is the path for the stack-trace
     * overloads.
     */
    public static void print(int level, String tag, String msg) {
        AsyncLogger logger = writer;
        if (logger == null) {
            init();
            logger = writer;
        }
        if (logger != null) {
            logger.logSynchronous(level, tag, msg);
        }
    }

    static {
        // Names indexed by the level numbers used above, from 0 for TRACE to 5 for ASSERT.
        String[] strArr = {"TRACE", "DEBUG", "INFO", "WARRING", "ERROR", "ASSERT"};
    }

    /**
     * Clears the field before closing, so calls made during or after the close start a new logger
     * instead of using the closed one.
     */
    public static boolean close() {
        if (disabled) {
            error("Log", "closeLog isDisabled");
            return false;
        }
        AsyncLogger logger = writer;
        writer = null;
        if (logger != null) {
            logger.close();
        }
        return true;
    }

    /**
     * Calls init first, so the appender attaches even before any message has been logged.
     */
    public static void setAppender(PacketSink appender) {
        init();
        if (writer != null) {
            writer.addAppender(appender);
        }
    }

    /**
     * Does nothing if no logger exists yet, so calling it before the first log call has no effect.
     */
    public static void setWriteEnabled(boolean enable) {
        if (writer != null) {
            writer.registerAppender(settings, enable);
        }
    }

    /**
     * Synchronized, so threads racing here create only one logger. The daemon thread does not keep
     * the JVM alive, and the shutdown hook closes the logger on exit.
     */
    public static synchronized void init() {
        if (writer != null) {
            return;
        }
        final AsyncLogger logWriter = new AsyncLogger();
        writer = logWriter;
        logWriter.addAppender(settings);
        Thread thread = new Thread(logWriter);
        thread.setDaemon(true);
        logWriter.nameThread(thread);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {

            
            @Override 
            public void run() {
                logWriter.close();
            }
        }));
        thread.start();
    }

    /**
     * The file goes in dirName next to basePath, and its name is a UTC+8 timestamp with
     * milliseconds. For example, basePath "/data/app/base.apk" with dirName "logs" gives
     * "/data/app/logs/<timestamp>.log". Two calls within the same millisecond produce the same
     * name.
     */
    public static void startFileLog(boolean enabled, String basePath, String dirName) {
        if (enabled) {
            init();
            long currentTimeMillis = System.currentTimeMillis();
            File file = new File(basePath);
            File logDir = new File(file.getParentFile(), dirName);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日_HH时mm分ss秒SSS", Locale.CHINA);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            writer.registerAppender(new ExceptionLogger(new File(logDir, simpleDateFormat.format(new Date(currentTimeMillis)) + ".log").getAbsolutePath()), true);
        }
    }

    /**
     * A null argument is ignored. A close failure is logged synchronously instead of thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                error2("Log", e);
            }
        }
    }

    /**
     * Formatted variant of log; the logger applies args to msg.
     */
    public static void log(int level, String tag, String msg, Object[] args) {
        AsyncLogger logger = writer;
        if (logger == null) {
            init();
            logger = writer;
        }
        if (logger != null) {
            logger.logFormatted(level, tag, msg, args);
        }
    }
}
