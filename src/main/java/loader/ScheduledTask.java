package loader;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A Task submitted to an executor. Cancelling it cancels its Future and takes it out of the parent
 * it was added to; it also cancels itself once the Task has run.
 */
public final class ScheduledTask implements Runnable, Cancellable {
    public final Task action;
    public final CompositeDisposable compositeParent;
    public final CancellableList listParent;
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public volatile Future<?> future;
    public volatile Thread runner;

    public ScheduledTask(Task action) {
        this(action, null, null);
    }

    public ScheduledTask(Task action, CompositeDisposable parent) {
        this(action, parent, null);
    }

    public ScheduledTask(Task action, CancellableList parent) {
        this(action, null, parent);
    }

    public ScheduledTask(Task action, CompositeDisposable compositeParent, CancellableList listParent) {
        this.action = action;
        this.compositeParent = compositeParent;
        this.listParent = listParent;
    }

    @Override
    public void run() {
        try {
            runner = Thread.currentThread();
            action.run();
        } catch (Throwable e) {
            // The error goes to the plugin handler and then to the thread's uncaught handler.
            Plugins.getInstance().getErrorHandler().handleError(e);
            Thread thread = Thread.currentThread();
            Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
            if (handler != null) {
                handler.uncaughtException(thread, e);
            }
        } finally {
            cancel();
        }
    }

    public void setFuture(Future<?> f) {
        future = f;
        // cancelled before the executor handed back the Future
        if (cancelled.get()) {
            f.cancel(runner != Thread.currentThread());
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled.get();
    }

    @Override
    public void cancel() {
        if (!cancelled.compareAndSet(false, true)) {
            return;
        }
        Future<?> f = future;
        if (f != null) {
            // the running thread is not interrupted by its own cancel
            f.cancel(runner != Thread.currentThread());
        }
        if (compositeParent != null) {
            compositeParent.remove(this);
        }
        if (listParent != null) {
            listParent.remove(this);
        }
    }
}
