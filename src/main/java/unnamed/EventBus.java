/*
 * Delivers named events to subscribed listeners, with one thread-safe queue per name. subscribe
 * and subscribeOnce add to a queue, and publish calls every queued listener in insertion order
 * with the given arguments. unsubscribe and removeAll take listeners out, and a one-shot wrapper
 * removes itself before forwarding.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

/**
 * 事件总线
 */
public class EventBus {

    public ConcurrentMap<String, ConcurrentLinkedQueue<Listener>> listeners = new ConcurrentHashMap<>();

    public EventBus clear() {
        listeners.clear();
        return this;
    }

    /**
     * The same listener may be added more than once, and it is then called once per entry.
     */
    public EventBus subscribe(String iName, Listener iListener) {
        ConcurrentLinkedQueue<Listener> listenerList = listeners.get(iName);
        if (listenerList == null) {
            listenerList = new ConcurrentLinkedQueue<>();
            // putIfAbsent keeps a queue that a concurrent caller created first, so no subscription
            // is lost between get and put.
            ConcurrentLinkedQueue<Listener> dupList = listeners.putIfAbsent(iName, listenerList);
            if (dupList != null) {
                listenerList = dupList;
            }
        }
        listenerList.add(iListener);
        return this;
    }

    public EventBus subscribeOnce(String iName, Listener iListener) {
        this.subscribe(iName, new OneShotListener(iName, iListener));
        return this;
    }

    public EventBus removeAll(String iName) {
        listeners.remove(iName);
        return this;
    }

    /**
     * Removes only the first matching entry, whether that entry is the listener itself or a
     * one-shot wrapping it.
     */
    public EventBus unsubscribe(String iName, Listener iListener) {
        ConcurrentLinkedQueue<Listener> listenerList = listeners.get(iName);
        if (listenerList != null) {
            Iterator<Listener> iterator = listenerList.iterator();
            while (iterator.hasNext()) {
                if (isSameListener(iListener, iterator.next())) {
                    iterator.remove();
                    break;
                }
            }
        }
        return this;
    }

    public static boolean isSameListener(Listener iListener, Listener listenerFromMap) {
        if (iListener.equals(listenerFromMap)) {
            return true;
        }
        if (listenerFromMap instanceof OneShotListener) {
            return iListener.equals(((OneShotListener) listenerFromMap).listener);
        }
        return false;
    }

    /**
     * The queue iterator tolerates changes during the loop, so listeners may subscribe or
     * unsubscribe while being called. A name with no queue is ignored.
     */
    public EventBus publish(String iName, Object... objects) {
        ConcurrentLinkedQueue<Listener> listenerList = listeners.get(iName);
        if (listenerList != null) {
            for (Listener listener : listenerList) {
                listener.onEvent(objects);
            }
        }
        return this;
    }

    /**
     * 事件监听接口
     */
    public interface Listener {
        void onEvent(Object... objects);
    }

    /**
     * 单次事件监听器
     */
    public class OneShotListener implements Listener {
        public final String eventName;
        public final Listener listener;

        public OneShotListener(String iName, Listener iListener) {
            eventName = iName;
            listener = iListener;
        }

        @Override
        public void onEvent(Object... objects) {
            // Because it removes itself first, a publish fired from inside the wrapped listener
            // does not call it again.
            unsubscribe(eventName, this);
            listener.onEvent(objects);
        }
    }
}
