/*
 * Groups Cancellable objects so they can be cancelled together; once the group is cancelled,
 * anything added later is cancelled at once. The set is created lazily and guarded by the instance
 * lock, and the volatile disposed flag is checked both before and inside the lock. cancel swaps
 * the set out under the lock and cancels its members outside it through disposeAll. disposeAll
 * keeps going past failures and hands every collected throwable to ExceptionUtils.throwAll.
 */
package loader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CompositeDisposable implements Cancellable {

    public static void disposeAll(Collection<Cancellable> collectionToDispose) {
        if (collectionToDispose == null) {
            return;
        }
        // The list is created only on the first failure, so a run without errors passes null to
        // throwAll.
        List<Throwable> list = null;
        for (Cancellable action : collectionToDispose) {
            try {
                action.cancel();
            } catch (Throwable ex) {
                if (list == null) {
                    list = new ArrayList<Throwable>();
                }
                list.add(ex);
            }
        }
        ExceptionUtils.throwAll(list);
    }

    public Set<Cancellable> disposables;
    public volatile boolean disposed;

    public void add(Cancellable d) {
        // Items that are already cancelled are ignored rather than stored.
        if (d.isCancelled()) return;
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    if (disposables == null) {
                        disposables = new HashSet<Cancellable>(4);
                    }
                    disposables.add(d);
                    return;
                }
            }
        }
        // Reached only when this group is already disposed, so the newcomer is cancelled instead
        // of kept.
        d.cancel();
    }

    @Override
    public boolean isCancelled() {
        return disposed;
    }

    @Override
    public void cancel() {
        if (disposed) return;
        Set<Cancellable> toDispose;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            toDispose = this.disposables;
            this.disposables = null;
        }
        disposeAll(toDispose);
    }

    public void remove(Cancellable d) {
        if (disposed) {
            return;
        }
        boolean dispose = false;
        synchronized (this) {
            if (disposed) {
                return;
            }
            if (disposables == null) {
                return;
            }
            boolean b = disposables.remove(d);
            if (b) {
                dispose = true;
            }
        }
        // A successful removal also cancels the removed item, and does so outside the lock.
        if (dispose) {
            d.cancel();
        }
    }
}
