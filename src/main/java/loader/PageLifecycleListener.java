package loader;

import android.app.Activity;

/**
 * Told by ActivityLifecycleTracker when a page shows, hides and stops.
 */
public interface PageLifecycleListener {
    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);
}
