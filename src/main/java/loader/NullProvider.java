package loader;

/**
 * Shared no-op provider: the default scheduler and both fallback schedulers are null, and apply
 * returns the given task unchanged.
 */
public class NullProvider {
    public static final NullProvider INSTANCE = new NullProvider();

    public static NullProvider getInstance() {
        return INSTANCE;
    }

    public Scheduler getDefault() {
        return null;
    }

    public Task apply(Task task) {
        return task;
    }

    public Scheduler getFallback() {
        return null;
    }

    public Scheduler getFallbackAlt() {
        return null;
    }

}
