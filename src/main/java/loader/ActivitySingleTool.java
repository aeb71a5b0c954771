/*
 * Keeps one Activity behind a weak reference and reports whether a different live Activity already
 * fills that slot. isOtherRunning registers the caller when the slot is empty, cleared or
 * destroyed, and otherwise returns true without replacing it.
 */
package loader;

import android.app.Activity;

import java.lang.ref.WeakReference;

import quavedex.Log2;

/**
 * Activity单开 解决方案
 */
public class ActivitySingleTool {

    private static final String TAG = "ActivitySingleTool";
    public WeakReference<Activity> activityRef;

    public final void registerActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);

        Log2.d(TAG, "regActivity %s %s", activity, activityRef);
    }

    /**
     * @param activity
     * @return true -> 其他Activity已经在前台重复打开 ， false -> 不存在其他Activity
     */
    public synchronized boolean isOtherRunning(Activity activity) {
        // A null activity is reported as a duplicate, so callers never register it.
        if (activity == null) return true;

        Log2.d(TAG, "isHaveOldRunning activity=%s runningActivity=%s", activity, activityRef);
        if (activityRef == null) {
            registerActivity(activity);
            return false;
        }
        Activity runningActivity = activityRef.get();
        // A collected or destroyed holder frees the slot. The registered activity itself, passed
        // again while alive, also gets true, because no identity check is made.
        if (runningActivity == null || runningActivity.isDestroyed()) {
            Log2.d(TAG, "destroyed old=%s", runningActivity);
            registerActivity(activity);
            return false;
        }
        Log2.d(TAG, "old is running old=%s", runningActivity);

        return true;
    }
}
