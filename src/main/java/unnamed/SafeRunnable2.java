/*
 * Wraps a Runnable so that any Throwable it throws is logged under "SafeRunnable" instead of
 * reaching the calling thread.
 */
package unnamed;

public class SafeRunnable2 implements Runnable {

    public final Runnable mDelegate;

    public SafeRunnable2(final Runnable delegate) {
        super();
        this.mDelegate = delegate;
    }

    @Override
    public void run() {
        try {
            this.mDelegate.run();
        } catch (Throwable e) {
            AppLog.error("SafeRunnable", e);
        }
    }
}
