/*
 * run() calls execute() and reports any Throwable to Metrics rather than letting it escape.
 */
package loader;

public abstract class SafeRunnable2 implements Runnable {
    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable t) {
            Metrics.reportException(t, 1, "safeRun", false);
        }
    }

    public abstract void execute();
}
