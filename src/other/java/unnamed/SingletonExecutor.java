/*
 * Provides one lazily created, process-wide TaskExecutor. It forwards IO work, main-thread work
 * and the main-thread check to a replaceable delegate, which starts as a DefaultTaskExecutor.
 */
package unnamed;

import java.util.concurrent.Executor;

public class SingletonExecutor extends TaskExecutor {

    public static volatile SingletonExecutor instance;
    public TaskExecutor defaultExecutor = new DefaultTaskExecutor();
    /**
     * Declared after defaultExecutor because field initializers run in declaration order; in the
     * reverse order, delegate would start as null.
     */
    public TaskExecutor delegate = defaultExecutor;

    static {
        new Executor() {
            @Override
            public void execute(Runnable runnable) {
                getInstance().executeOnIo(runnable);
            }
        };
        new Executor() {
            @Override
            public void execute(Runnable runnable) {
                getInstance().executeOnMain(runnable);
            }
        };
    }

    public static SingletonExecutor getInstance() {
        // Double-checked locking: the volatile read skips the lock once the instance exists, and
        // the recheck under the lock keeps two threads from each creating an instance.
        if (instance != null) {
            return instance;
        }
        synchronized (SingletonExecutor.class) {
            if (instance == null) {
                instance = new SingletonExecutor();
            }
        }
        return instance;
    }

    @Override
    public void executeOnIo(Runnable runnable) {
        delegate.executeOnIo(runnable);
    }

    @Override
    public void executeOnMain(Runnable runnable) {
        delegate.executeOnMain(runnable);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }
}
