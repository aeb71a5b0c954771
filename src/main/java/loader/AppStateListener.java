package loader;

/**
 * Told by ActivityLifecycleTracker when the app comes to the foreground and goes to the
 * background.
 */
public interface AppStateListener {
    void onForeground();

    void onBackground();
}
