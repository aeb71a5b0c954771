/*
 * Queues log entries from any thread and delivers them on a single worker thread that runs run().
 * The worker polls the queue under the lock, serializes each entry into a reused 4 KB
 * ByteBufferWriter and hands the bytes to every registered PacketSink. Entries below the current
 * level are dropped before they are queued, and enqueue silently drops new entries once 50000 are
 * pending. close() queues a marker entry, waits a bounded time for the queue to drain, sets
 * stopped, and then briefly waits for run() to close the sinks and set finished.
 */
package unnamed;

import java.io.Closeable;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class AsyncLogger implements Runnable {
    public final LinkedList<LogEntry> pendingLogs = new LinkedList<>();
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Volatile so the worker loop sees the stop request that close() sets from another thread.
     */
    public volatile boolean stopped = false;
    /**
     * Only read and written inside synchronized (this) in close(), so a second close call returns
     * at once.
     */
    public boolean closing = false;
    /**
     * registerAppender and dispatch synchronize on this list itself when they change or walk it.
     */
    public final List<PacketSink> appenders = new ArrayList<>(8);
    /**
     * Minimum level; any entry whose level is lower than this is dropped before it is queued.
     */
    public int level = 0;
    /**
     * Set true by the worker only after it has closed the sinks; close() polls it.
     */
    public volatile boolean finished = false;

    /**
     * A true register adds the sink once and ignores duplicates, a false one removes it, and null
     * is ignored.
     */
    public void registerAppender(PacketSink appender, boolean register) {
        if (appender == null) {
            return;
        }
        synchronized (appenders) {
            if (register) {
                if (!appenders.contains(appender)) {
                    appenders.add(appender);
                }
            } else {
                appenders.remove(appender);
            }
        }
    }

    /**
     * Uses the same level filter and queue as log, but builds the entry with its last flag set to
     * true; logException goes through here.
     */
    public final void logSynchronous(int level, String tag, String message) {
        if (this.level > level)
            return;

        enqueue(new LogEntry(level, tag, message, true));
    }

    @Override
    public void run() {
        try {
            ByteBufferWriter byteBufferWriter = new ByteBufferWriter(4 * 1024);
            // 循环获取队列消息
            while (!stopped) {
                LogEntry logEntry;

                // Producers add under the same lock, so the LinkedList is never changed and read
                // at the same time.
                lock.lock();
                try {
                    logEntry = pendingLogs.poll();
                } finally {
                    lock.unlock();
                }

                // An empty queue makes the worker sleep 10 ms and poll again instead of blocking,
                // so a stop request is seen within about one sleep; interrupts are ignored.
                if (logEntry == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }

                    continue;
                }

                dispatch(byteBufferWriter, logEntry);
            }
        } catch (Throwable e) {
            logException("CLog", e);
        }

        // Reached both on a normal stop and after a throwable, so close() can observe finished in
        // either case.
        closeAppenders();
        finished = true;
    }

    public final void close() {
        synchronized (this) {
            if (stopped || closing) {
                return;
            }
            closing = true;
        }

        // The marker is queued before the wait so that it can be delivered if the queue drains in
        // time.
        log(2, "CLog", "closeLog");
        // The pre-decrement from 10 allows at most 9 sleeps of 300 ms, about 2.7 s, after which
        // shutdown goes ahead even if entries remain.
        int waitCount = 10;
        while (--waitCount > 0 && !isQueueEmpty()) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e1) {
            }
        }
        // Reset before stopped is set, so the wait below ends only when the worker itself signals
        // completion.
        finished = false;
        stopped = true;
        // At most 19 sleeps of 10 ms, about 190 ms; close returns even if the worker has not
        // finished.
        waitCount = 20;
        while (!finished && --waitCount > 0) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e1) {
            }
        }
    }

    public final boolean isQueueEmpty() {
        lock.lock();
        try {
            return pendingLogs.isEmpty();
        } finally {
            lock.unlock();
        }
    }

    public void addAppender(PacketSink appender) {
        registerAppender(appender, true);
    }

    public void nameThread(Thread thread) {
        thread.setName("日志线程");
    }

    /**
     * Every sink is cast to Closeable here, so a registered sink that is not Closeable would throw
     * ClassCastException.
     */
    public final void closeAppenders() {
        for (PacketSink appender : appenders) {
            AppLog.closeQuietly((Closeable) appender);
        }
        appenders.clear();
    }

    public void enqueue(LogEntry newEntry) {
        // Once 50000 entries are pending, new entries are discarded without any notice.
        if (pendingLogs.size() >= 50000)
            return;

        lock.lock();
        try {
            pendingLogs.add(newEntry);
        } finally {
            lock.unlock();
        }
    }

    public final void log(int level, String tag, String message) {
        if (this.level > level)
            return;

        enqueue(new LogEntry(level, tag, message, false));
    }

    public final void logFormatted(int level, String tag, String format, Object[] values) {
        if (this.level > level)
            return;

        // If formatting throws or runs out of memory, the raw format string is queued instead and
        // the failure is logged as an exception entry.
        String message = format;
        try {
            message = Strings.formatArgs(format, values);
        } catch (Exception | OutOfMemoryError ex) {
            logException("Log", ex);
        }

        enqueue(new LogEntry(level, tag, message, false));
    }

    public static String stackTraceToString(Throwable t) {
        // A null throwable yields an empty message rather than an exception.
        if (t == null)
            return "";
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        t.printStackTrace(printer);
        return writer.toString();
    }

    public final void logException(String tag, Throwable t) {
        logSynchronous(4, tag, stackTraceToString(t));
    }

    /**
     * The entry is serialized once and the same buffer is passed to each sink; only its first
     * length bytes are valid.
     */
    public final void dispatch(ByteBufferWriter byteBufferWriter, LogEntry logEntry) {
        if (appenders.isEmpty())
            return;

        try {
            byteBufferWriter.reset();
            logEntry.writeTo(byteBufferWriter);

            byte[] buffer = byteBufferWriter.getBuffer();
            int length = byteBufferWriter.getSize();

            synchronized (appenders) {
                // The walk runs from last to first so that remove(i) never shifts an index not yet
                // visited; for example, with 3 sinks, removing index 2 leaves 0 and 1 in place.
                for (int i = appenders.size() - 1; i >= 0; i--) {
                    PacketSink appender = appenders.get(i);
                    try {
                        // A sink that returns false or throws is removed and closed, so it
                        // receives no later entries.
                        if (!appender.send(logEntry, buffer, length)) {
                            appenders.remove(i);
                            AppLog.closeQuietly((Closeable) appender);
                        }
                    } catch (Exception e) {
                        appenders.remove(i);
                        AppLog.closeQuietly((Closeable) appender);
                    }
                }
            }
        } catch (Throwable t) {
            // A serialization failure is printed to standard output, and that entry is skipped.
            t.printStackTrace(System.out);
        }
    }
}
