package loader;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A Cancellable that runs its optional Task once, on the first cancel.
 */
public final class TaskGroup implements Cancellable {
    public static final Task NO_ACTION = new Task() {
        @Override
        public void run() {
        }
    };
    public static final Task CANCELLED = new Task() {
        @Override
        public void run() {
        }
    };

    public final AtomicReference<Task> onCancel;

    public TaskGroup() {
        this(NO_ACTION);
    }

    public TaskGroup(Task onCancel) {
        this.onCancel = new AtomicReference<Task>(onCancel);
    }

    public static Cancellable getGate() {
        return new TaskGroup();
    }

    public static Cancellable getGate(Task onCancel) {
        return new TaskGroup(onCancel);
    }

    @Override
    public boolean isCancelled() {
        return onCancel.get() == CANCELLED;
    }

    @Override
    public void cancel() {
        Task action = onCancel.getAndSet(CANCELLED);
        if (action != CANCELLED) {
            action.run();
        }
    }
}
