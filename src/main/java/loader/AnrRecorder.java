package loader;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

/**
 * Records the app's ANRs. An AnrWatchDog watches the main looper, and each ANR that it reports is
 * kept at once in a LogStore, since the process may not live long after an ANR. stop() ends a
 * recording pass: the ANRs kept so far, from earlier runs too, go to the crash report table
 * (CrashLogStore, handed on by ReportLimiter) and the store is emptied. The watchdog keeps
 * watching after stop().
 */
public class AnrRecorder implements AnrWatchDog.AnrListener {
    /**
     * How long the main thread may leave a posted tick unhandled before it counts as an ANR.
     */
    public static final int TIMEOUT_MILLIS = 5000;
    public final Gson gson = new Gson();
    public AnrWatchDog watchDog;
    public LogStore store;
    public Context context;

    /**
     * Starts the watchdog once; later calls only take the new context.
     */
    public synchronized void start(Context context) {
        this.context = context;
        if (store == null) {
            store = StorageFactory.create();
        }
        if (watchDog == null) {
            watchDog = new AnrWatchDog(TIMEOUT_MILLIS, context).setListener(this);
            watchDog.setName("anr-watchdog");
            watchDog.setDaemon(true);
            watchDog.start();
        }
    }

    @Override
    public synchronized void onAnrDetected(AnrEvent eventBean) {
        if (store != null) {
            store.append(gson.toJson(eventBean));
        }
    }

    public synchronized void stop() {
        if (store == null) {
            return;
        }
        List<String> entries = store.readAll();
        if (entries.isEmpty()) {
            return;
        }
        CacheDatabase database = CacheDatabase.getInstance();
        if (database.dbHelper == null && context != null) {
            database.init(context);
        }
        for (String entry : entries) {
            AnrEvent event;
            try {
                event = gson.fromJson(entry, AnrEvent.class);
            } catch (RuntimeException e) {
                LogUtil.logError("AnrRecorder", "unreadable entry dropped", e);
                continue;
            }
            if (event == null) {
                continue;
            }
            CrashLogEntry crash = new CrashLogEntry();
            crash.setLog(entry);
            crash.setGuid(event.getGuid());
            crash.setActivity(event.getActivity());
            crash.setVersion(event.getAnrVersion());
            crash.setTs(event.getTimestamp());
            CrashLogStore.insertCrashLog(crash);
        }
        store.clear();
        LogUtil.logMetrics("AnrRecorder: " + entries.size() + " ANR(s) moved to the crash reports");
    }
}
