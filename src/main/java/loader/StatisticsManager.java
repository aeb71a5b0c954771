/*
 * Lazily created singleton that gathers log records in a concurrent queue for a background upload
 * thread. addLogs queues one SEND record for each non-empty string whose leading date parses.
 * addLog creates one WRITE record per call and drops it once the queue has reached
 * ReportLog.maxQueueSize. Both return early when appId or tag is empty.
 */
package loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentLinkedQueue;

public class StatisticsManager {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    public static volatile StatisticsManager instance;

    public String appId;
    public UploadThread uploadThread;
    public ConcurrentLinkedQueue<LogRecord> logQueue;
    public SimpleDateFormat dateFormat;

    static {
        new String(new char[]{'Y', 'O', 'U', 'R', '_', 'K', 'E', 'Y'});
        new LogBuffer(1024);
    }

    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    public StatisticsManager() {
        this.logQueue = new ConcurrentLinkedQueue<>();
        // Pattern used by parseTime; only a leading yyyy-MM-dd date in the text is read.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                int what = msg.what;
                // Messages whose what equals 273 pass obj as text and arg1 to ReportLog.send.
                if (273 == what) {
                    ReportLog.send((String) msg.obj, msg.arg1);
                }
            }
        };
        new FlushScheduler();
    }

    public class UploadThread extends Thread {

        public final void flush() {
            throw null;
        }
    }

    public long parseTime(String json){
        // Stays 0 when the text does not begin with a yyyy-MM-dd date, and callers skip such
        // entries by testing for a positive time.
        long lstart = 0;
        try {
            lstart= dateFormat.parse(json).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lstart;
    }

    public void addLogs(String[] contents, String tag, boolean encrypt, int ordinal, int version, boolean flush, Placeholder placeholder) {
        if ((TextUtils.isEmpty(appId) || TextUtils.isEmpty(tag) || contents == null || contents.length == 0)) {
            return;
        }

        for (String json : contents) {
            if (!TextUtils.isEmpty(json)) {
                long lstart = parseTime(json);
                // Only entries with a positive parsed time are queued, one record each.
                if (lstart > 0L) {
                    LogRecord record = new LogRecord();
                    new LogEntry();
                    String lstartText = "" + lstart;
                    LogRecord.Type type = LogRecord.Type.SEND;

                    logQueue.add(record);
                    if (uploadThread != null) {
                        uploadThread.flush();
                    }
                }
            }
        }
    }

    public void addLog(String tag, int ordinal, int version, String json) {
        if ((TextUtils.isEmpty(appId) || TextUtils.isEmpty(tag)))
            return;

        LogRecord record = new LogRecord();
        LogRecord.Type type = LogRecord.Type.WRITE;
        new WriteLogEntry();
        Thread.currentThread().getName();
        Thread.currentThread().getId();
        Looper.getMainLooper();
        Looper.myLooper();
        ProcessUtils.getCurrentProcess();
        System.currentTimeMillis();
        // When the queue is full, the record is dropped without notice.
        if (logQueue.size() < ReportLog.maxQueueSize) {
            logQueue.add(record);
            if (uploadThread != null) {
                uploadThread.flush();
            }
        }
    }

}
