package loader;

import android.content.Context;

/**
 * Starts the metrics reporting once, when the first activity is created.
 */
public class StartupManager {
    private static final StartupManager instance = new StartupManager();
    private volatile boolean started;

    public static StartupManager getInstance() {
        return instance;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Opens the report cache and loads today's report counts.
     */
    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        ReportLimiter.getInstance().init(context);
        started = true;
    }
}
