/*
 * Logger that writes nothing itself. Each call builds a NoOpLogger event and appends it to the
 * queue given at construction, for other code to drain. Every overload funnels through log and
 * then logWithMarker with a null marker, differing only in level and in how arguments and a
 * throwable are packed.
 */
package unnamed;

import com.sankuai.print.log.Marker;
import com.sankuai.print.log.event.Level;

import java.util.Queue;

public class QueueLogger implements Logger2 {
    public DelegatingLogger source;
    public String name;
    public Queue<NoOpLogger> events;

    public QueueLogger(DelegatingLogger logger, Queue<NoOpLogger> queue) {
        this.source = logger;
        // The source name is captured once and reused for every event.
        this.name = logger.getName();
        this.events = queue;
    }

    @Override
    public void error(String msg) {
        log(Level.ERROR, msg, null, null);
    }

    @Override
    public void info(String msg) {
        log(Level.INFO, msg, null, null);
    }

    @Override
    public void warn(String msg) {
        log(Level.WARN, msg, null, null);
    }

    /**
     * Single-value overloads wrap their argument in a one-element array and two-value ones in a
     * two-element array. Varargs pass their array as given, and throwable overloads pass null
     * arguments.
     */
    public final void log(Level level, String tag, Object[] args,
                          Throwable throwable) {
        logWithMarker(level, null, tag, args, throwable);
    }

    @Override
    public void debug(String tag, Object arg) {
        log(Level.DEBUG, tag, new Object[]{arg}, null);
    }

    public final void logWithMarker(final Level level, final Marker marker, final String tag, final Object[] arguments, final Throwable t) {
        NoOpLogger event = new NoOpLogger();
        event.setTimestamp(System.currentTimeMillis());
        event.setLevel(level);
        event.setContext(source);
        // The logger name goes into the message slot while the call's text goes into the tag slot,
        // so the logged text is found under tag.
        event.setMessage(name);
        event.setMarker(marker);
        event.setTag(tag);
        event.setArguments(arguments);
        event.setThrowable(t);
        Thread t2 = Thread.currentThread();
        // The thread name is taken from the calling thread at log time, before the event is
        // queued.
        event.setName(t2.getName());
        // The queue is shared with the caller, so any synchronization depends on the Queue
        // implementation passed in.
        this.events.add(event);
    }

    @Override
    public void debug(String tag, Object a, Object b) {

        log(Level.DEBUG, tag, new Object[]{a, b}, null);
    }

    @Override
    public void error(String tag, Object arg) {
        log(Level.ERROR, tag, new Object[]{arg}, null);
    }

    @Override
    public void info(String tag, Object arg) {
        log(Level.INFO, tag, new Object[]{arg}, null);
    }

    @Override
    public void warn(String tag, Object arg) {
        log(Level.WARN, tag, new Object[]{arg}, null);
    }

    @Override
    public void error(String tag, Object a, Object b) {
        log(Level.ERROR, tag, new Object[]{a, b}, null);
    }

    @Override
    public void info(String tag, Object a, Object b) {
        log(Level.INFO, tag, new Object[]{a, b}, null);
    }

    @Override
    public void warn(String tag, Object a, Object b) {
        log(Level.WARN, tag, new Object[]{a, b}, null);
    }

    @Override
    public void error(String tag, Object... args) {
        log(Level.ERROR, tag, args, null);
    }

    @Override
    public void info(String tag, Object... args) {
        log(Level.INFO, tag, args, null);
    }

    @Override
    public void error(String tag, Throwable err) {
        log(Level.ERROR, tag, null, err);
    }

    @Override
    public void info(String tag, Throwable err) {
        log(Level.INFO, tag, null, err);
    }
}
