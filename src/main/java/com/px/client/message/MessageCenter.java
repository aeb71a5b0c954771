/*
 * Delivers message objects to observers keyed by the exact runtime class of the message. register
 * files a Message under the class returned by its getType. dispatch then calls handleMessage, on
 * the calling thread, for every observer filed under msg.getClass(). Observers are held only
 * through weak references, so an observer that nothing else keeps reachable can be collected and
 * is then dropped without notice. All three methods synchronize on the class, so the shared map
 * and its lists are changed by one caller at a time, and each pass also purges references that
 * have been cleared.
 */
package com.px.client.message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppLog;

/**
 * 消息中心
 * 从任意线程发出通知,
 * 各处的监听者都自行处理通知响应
 */
public class MessageCenter {

    /**
     * Maps a message class to its observers. A list is created on the first register for a type,
     * and the entry is removed once its list empties, so an absent key means the type has no
     * observers.
     */
    public static final Map<Class<?>, List<WeakReference<Message<?>>>> listenersByType =
            new HashMap<>();

    public static synchronized <T> void register(Message<T> message) {
        if (message == null) {
            return;
        }
        Class<T> type = message.getType();
        List<WeakReference<Message<?>>> listeners = listenersByType.get(type);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenersByType.put(type, listeners);
        }
        boolean isRegistered = false;
        final Iterator<WeakReference<Message<?>>> iterator =
                listeners.iterator();
        Message<T> temp;
        while (iterator.hasNext()) {
            // Cleared references are dropped while scanning, and the scan goes on past a match so
            // the whole list is purged. Matching is by identity, so an equal but distinct observer
            // object is added as a separate entry.
            temp = (Message<T>) iterator.next().get();
            if (temp == null) {
                iterator.remove();
                continue;
            }
            if (!isRegistered && temp == message) {
                isRegistered = true;
            }
        }
        if (!isRegistered)
            listeners.add(new WeakReference<Message<?>>(message));
    }

    public static synchronized <T> void unregister(Message<T> message) {
        if (message == null) {
            return;
        }
        Class<T> type = message.getType();
        List<WeakReference<Message<?>>> l = listenersByType.get(type);
        if (l == null) {
            return;
        }
        boolean isUnregistered = false;
        final Iterator<WeakReference<Message<?>>> iterator =
                l.iterator();
        Message<T> temp;
        while (iterator.hasNext()) {
            temp = (Message<T>) iterator.next().get();
            if (temp == null) {
                iterator.remove();
                continue;
            }
            if (!isUnregistered && temp == message) {
                isUnregistered = true;
                // Only the first identical entry is removed; the loop keeps running to purge
                // cleared references.
                iterator.remove();
            }
        }
        // Removing the emptied list lets dispatch return early at its null check for types that
        // have no observers.
        if (l.isEmpty()) {
            listenersByType.remove(type);
        }
    }

    public static synchronized <T> void dispatch(T msg) {
        if (msg == null) {
            return;
        }
        Class<?> type = msg.getClass();
        List<WeakReference<Message<?>>> listeners = listenersByType.get(type);
        if (listeners == null) {
            return;
        }
        final Iterator<WeakReference<Message<?>>> iterator =
                new ArrayList<WeakReference<Message<?>>>(listeners).iterator();
        WeakReference<Message<?>> reference;
        while (iterator.hasNext()) {
            reference = iterator.next();
            if (reference.get() == null) {
                listeners.remove(reference);
                continue;
            }
            // get() is read again here, and the reference may have been cleared since the check
            // above, hence the null test.
            Message<T> msgTemp = ((Message<T>) reference.get());
            if (msgTemp != null) {
                try {
                    msgTemp.handleMessage(msg);
                }catch (Exception e){
                    AppLog.error("MessageCenter","msg = "+e.getMessage());
                }
            }
        }
        // A handler may have unregistered the last observer, which removes this entry, and a later
        // register may have put a new list. The identity check removes the entry only if it still
        // holds this list.
        if (listeners.isEmpty() && listenersByType.get(type) == listeners) {
            listenersByType.remove(type);
        }
    }
}
