package loader;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of Cancellables cancelled together; once cancelled, added items are cancelled at once.
 */
public final class CancellableList implements Cancellable {
    public List<Cancellable> items;
    public volatile boolean cancelled;

    public void add(Cancellable item) {
        if (item.isCancelled()) {
            return;
        }
        if (!cancelled) {
            synchronized (this) {
                if (!cancelled) {
                    if (items == null) {
                        items = new ArrayList<Cancellable>(4);
                    }
                    items.add(item);
                    return;
                }
            }
        }
        item.cancel();
    }

    public void remove(Cancellable item) {
        if (cancelled) {
            return;
        }
        boolean removed;
        synchronized (this) {
            removed = items != null && items.remove(item);
        }
        if (removed) {
            item.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        List<Cancellable> toCancel;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            toCancel = items;
            items = null;
        }
        if (toCancel == null) {
            return;
        }
        List<Throwable> errors = null;
        for (Cancellable item : toCancel) {
            try {
                item.cancel();
            } catch (Throwable e) {
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(e);
            }
        }
        ExceptionUtils.throwAll(errors);
    }
}
