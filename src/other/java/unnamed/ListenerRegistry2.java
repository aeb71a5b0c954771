/*
 * Keeps a synchronized, insertion-ordered set of listeners, in which a listener added twice is
 * stored only once.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ListenerRegistry2 {

    public final Set<Listener2> listeners = new LinkedHashSet<>();

    public synchronized void removeListener(Listener2 listener) {
        this.listeners.remove(listener);
    }

    public synchronized void addListener(Listener2 listener) {
        this.listeners.add(listener);
    }

    public synchronized boolean containsListener(Listener2 listener) {
        return this.listeners.contains(listener);
    }
}
