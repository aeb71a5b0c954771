/*
 * Samples process PSS on each tick, but only between an activity pause, which starts a per-page
 * metric, and the next resume, which reports it through ReportLimiter and clears it.
 */
package loader;

import android.app.Activity;
import android.os.Debug;

public class MemoryMonitor implements ActivityLifecycleListener {
    public long pss;
    public MemoryMetric tracker;

    @Override public double getPss() {
        return pss;
    }

    @Override public void onTick() {
        if (tracker == null) return;
        // PSS is reported in kilobytes
        pss = (((long) Debug.getPss()) << 10);
        tracker.addSample(pss);
    }

    @Override public void onActivityResumed(Activity act) {
        ReportLimiter.getInstance().report(tracker);
        tracker = null;
    }

    @Override public void onActivityPaused(Activity act) {
        String pageName = AppInfoUtils.getActivityName(act, ActivityLifecycleTracker.currentPage);
        tracker = new MemoryMetric(pageName);
    }
}
