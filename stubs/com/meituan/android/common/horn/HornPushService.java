// Stand-in for com.meituan.android.common.horn.HornPushService of the Horn remote-config SDK, which no registry serves: the listeners for configs pushed to a group; a push (push) tells them.
package com.meituan.android.common.horn;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import loader.EventListener;

public final class HornPushService {
    public static final ConcurrentHashMap<String, List<EventListener>> listeners = new ConcurrentHashMap<String, List<EventListener>>();

    /**
     * Registers the listener for the group's pushes.
     */
    public static void a(String group, EventListener listener) {
        List<EventListener> list = listeners.get(group);
        if (list == null) {
            List<EventListener> created = new CopyOnWriteArrayList<EventListener>();
            list = listeners.putIfAbsent(group, created);
            if (list == null) {
                list = created;
            }
        }
        list.add(listener);
    }

    /**
     * A config pushed to the group.
     */
    public static void push(String group, Map<String, Object> values) {
        List<EventListener> list = listeners.get(group);
        if (list != null) {
            for (EventListener listener : list) {
                listener.onEvent(0, group, values);
            }
        }
    }
}
