package loader;

import android.app.Activity;

/**
 * Pause and resume callbacks, a tick hook, and the last PSS sample.
 */
public interface ActivityLifecycleListener {

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onTick();

    double getPss();
}
