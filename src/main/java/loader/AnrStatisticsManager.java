/*
 * Runs a one-time ANR statistics pass through a lazily created shared instance: start hands the
 * work to a worker thread, where the recorder is started and then stopped, and only after that is
 * started set to true.
 */
package loader;

import android.content.Context;

public class AnrStatisticsManager {
    public static volatile AnrStatisticsManager instance;
    public AnrRecorder statistics = new AnrRecorder();
    public volatile boolean started = false;

    /**
     * Double-checked locking; because instance is volatile, other threads see a fully built
     * object.
     */
    public static AnrStatisticsManager getInstance() {
        if (instance == null) {
            synchronized (AnrStatisticsManager.class) {
                if (instance == null) {
                    instance = new AnrStatisticsManager();
                }
            }
        }
        return instance;
    }

    public void start(final Context context) {
        if (started) {
            return;
        }
        LogUtil.logMetrics("AnrStatisticsManager start");
        ThreadManager.getInstance().postToWorker(new SafeRunnable2() {
            @Override
            public void execute() {
                if (statistics != null) {
                    statistics.start(context);
                    statistics.stop();
                    started = true;
                }
            }
        });
    }
}
