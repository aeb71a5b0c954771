package loader;

/**
 * Shared no-op provider that offers no default scheduler (null) and returns each task unchanged.
 */
public class EmptyProvider {
    public static final EmptyProvider INSTANCE = new EmptyProvider();

    public static EmptyProvider getInstance() {
        return INSTANCE;
    }

    public Scheduler getDefault() {
        return null;
    }

    public Task apply(Task task) {
        return task;
    }
}
