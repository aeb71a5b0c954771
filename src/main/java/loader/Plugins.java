package loader;

/**
 * The hooks that schedulers call: the schedule hook that may wrap each Task, and the handler
 * that is told of errors no subscriber can take.
 */
public final class Plugins {
    public static final Plugins INSTANCE = new Plugins();

    public final ErrorHandler errorHandler = new ErrorHandler();

    public static Plugins getInstance() {
        return INSTANCE;
    }

    public NullProvider getScheduleHook() {
        return NullProvider.getInstance();
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * Writes the error to the log.
     */
    public static class ErrorHandler {
        public void handleError(Throwable e) {
            android.util.Log.e("Plugins", "undeliverable error", e);
        }
    }
}
