package loader;

import android.os.Looper;

/**
 * One line that StatisticsManager.addLog queues to write. The thread, the process and the time
 * are those of the caller that creates it.
 */
public class WriteLogEntry {
    public String log;
    public String tag;
    public int ordinal;
    public int version;
    public final String threadName;
    public final long threadId;
    public final boolean isMainThread;
    public final String process;
    public final long localTime;

    public WriteLogEntry() {
        Thread thread = Thread.currentThread();
        threadName = thread.getName();
        threadId = thread.getId();
        isMainThread = Looper.getMainLooper() == Looper.myLooper();
        process = ProcessUtils.getCurrentProcess();
        localTime = System.currentTimeMillis();
    }
}
