/*
 * Turns each logging call into an event object appended to a shared queue instead of writing
 * output. Every level method packs its arguments into an array and calls log, which forwards to
 * logEvent with a null marker. logEvent fills a NoOpLogger2 with the time, level, delegate logger,
 * name, marker, message, raw arguments, throwable and calling thread's name, then adds it to
 * eventQueue. No message formatting happens here.
 */
package unnamed;

import java.util.Queue;

import org.slf4j.Marker;
import org.slf4j.event.Level;

public class QueueLogger2 implements Logger3 {
    public NamedLogger logger;
    public String name;
    public Queue<NoOpLogger2> eventQueue;

    public QueueLogger2(NamedLogger logger, Queue<NoOpLogger2> queue) {
        this.logger = logger;
        // The name is read once here; getName returns this stored value.
        this.name = logger.getName();
        this.eventQueue = queue;
    }

    public final void log(Level level, String message, Object[] args, Throwable throwable) {
        logEvent(level, (Marker) null, message, args, throwable);
        return;
    }

    public final void logEvent(Level level, Marker marker, String message, Object[] args, Throwable throwable) {
        NoOpLogger2 loggerEvent = new NoOpLogger2();
        // Time and thread name are taken at call time, so the event records when and on which
        // thread it was logged, not when the queue is read.
        loggerEvent.logTime(System.currentTimeMillis());
        loggerEvent.logAt(level);
        loggerEvent.setDelegate(logger);
        loggerEvent.info(name);
        loggerEvent.markInfo(marker);
        loggerEvent.warn(message);
        loggerEvent.logArgs(args);
        loggerEvent.error(throwable);
        loggerEvent.debug(Thread.currentThread().getName());
        // Queue.add throws IllegalStateException when a capacity-bounded queue is full, so such a
        // failure reaches the caller of the logging method.
        eventQueue.add(loggerEvent);
        return;
    }

    @Override
    public void debug(String message) {
        log(Level.DEBUG, message, (Object[]) null, (Throwable) null);
        return;
    }

    @Override
    public void debug(String message, Object arg) {
        log(Level.DEBUG, message, new Object[]{arg}, (Throwable) null);
        return;
    }

    @Override
    public void debug(String message, Object arg1, Object arg2) {
        log(Level.DEBUG, message, new Object[]{arg1, arg2}, (Throwable) null);
        return;
    }

    /**
     * The varargs array is passed to log as it is, without wrapping.
     */
    @Override
    public void debug(String message, Object... args) {
        log(Level.DEBUG, message, args, (Throwable) null);
        return;
    }

    @Override
    public void error(String message) {
        log(Level.ERROR, message, (Object[]) null, (Throwable) null);
        return;
    }

    @Override
    public void error(String message, Object arg) {
        log(Level.ERROR, message, new Object[]{arg}, (Throwable) null);
        return;
    }

    @Override
    public void error(String message, Object arg1, Object arg2) {
        log(Level.ERROR, message, new Object[]{arg1, arg2}, (Throwable) null);
        return;
    }

    @Override
    public void error(String message, Object... args) {
        log(Level.ERROR, message, args, (Throwable) null);
        return;
    }

    /**
     * Java picks this overload over error(String, Object) when the second argument is statically a
     * Throwable, so it lands in the throwable slot with no arguments.
     */
    @Override
    public void error(String message, Throwable throwable) {
        log(Level.ERROR, message, (Object[]) null, throwable);
        return;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void info(String message) {
        log(Level.INFO, message, (Object[]) null, (Throwable) null);
        return;
    }

    @Override
    public void info(String message, Object arg) {
        log(Level.INFO, message, new Object[]{arg}, (Throwable) null);
        return;
    }

    @Override
    public void info(String message, Object arg1, Object arg2) {
        log(Level.INFO, message, new Object[]{arg1, arg2}, (Throwable) null);
        return;
    }

    @Override
    public void info(String message, Object... args) {
        log(Level.INFO, message, args, (Throwable) null);
        return;
    }

    /**
     * Always true, so callers that check it before building a message always build it.
     */
    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public void trace(String message) {
        log(Level.TRACE, message, (Object[]) null, (Throwable) null);
        return;
    }

    @Override
    public void trace(String message, Object arg) {
        log(Level.TRACE, message, new Object[]{arg}, (Throwable) null);
        return;
    }

    @Override
    public void warn(String message) {
        log(Level.WARN, message, (Object[]) null, (Throwable) null);
        return;
    }

    @Override
    public void warn(String message, Object arg) {
        log(Level.WARN, message, new Object[]{arg}, (Throwable) null);
        return;
    }

    @Override
    public void warn(String message, Object arg1, Object arg2) {
        log(Level.WARN, message, new Object[]{arg1, arg2}, (Throwable) null);
        return;
    }

    @Override
    public void warn(String message, Object... args) {
        log(Level.WARN, message, args, (Throwable) null);
        return;
    }
}
