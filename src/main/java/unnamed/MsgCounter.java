/*
 * Holds a count and a list of listeners told whenever it changes. setCount and setCountAndNotify
 * raise negative values to 0 before notifying, while setCountRaw stores the value without clamping
 * or notifying. Listener changes and notification are synchronized on the counter, and
 * notification walks a copy of the list, so a listener may add or remove listeners from inside its
 * callback; an exception in one listener is logged and the rest still run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class MsgCounter {

    public int count = 0;
    public final List<ResultCallback2> listeners = new ArrayList<>(8);

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        setCountAndNotify(count, true);
    }

    /**
     * Example: setCount(-3) stores 0 and notifies every listener with flag true.
     */
    public void setCountAndNotify(int count, boolean flag) {
        this.count = count;
        if (this.count < 0) {
            this.count = 0;
        }

        notifyListeners(flag);
    }

    public synchronized void removeListener(ResultCallback2 listener) {
        if (listener != null) {
            listeners.remove(listener);
        }

    }

    public synchronized void addListener(ResultCallback2 listener) {
        // Null and already-registered listeners are ignored, so each listener is called at most
        // once per notification.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }

    }

    /**
     * Removes listeners whose runtime class is exactly type, keeping subclasses; walking from the
     * end keeps the indices still to be visited unchanged by each removal.
     */
    public synchronized void removeListenersOfClass(Class type) {
        if (type != null) {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                ResultCallback2 listener = listeners.get(i);
                if (listener != null && listener.getClass() == type) {
                    listeners.remove(i);
                }
            }
        }

    }

    public synchronized void notifyListeners(boolean flag) {
        // Copy taken so callbacks that change the listener list cannot disturb this loop.
        List list = new ArrayList<ResultCallback2>(listeners);
        int size = list.size();

        for (int i = 0; i < size; ++i) {
            try {
                ((ResultCallback2) list.get(i)).onResult(this, flag);
            } catch (Throwable e) {
                AppLog.error("MsgCount", e);
            }
        }

    }

    /**
     * Stores the value as given, negatives included, and tells no listener.
     */
    public void setCountRaw(int count) {
        this.count = count;
    }
}
