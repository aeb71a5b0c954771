// Stand-in for the debug event counter of the "Shark" network SDK (held in package loader), which no registry serves: counts each event code, keeps its last value and writes it to the SDK's log (Logger2).
package loader;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Analytics {
    public static final ConcurrentHashMap<Integer, AtomicInteger> counts = new ConcurrentHashMap<Integer, AtomicInteger>();
    public static final ConcurrentHashMap<Integer, String> lastValues = new ConcurrentHashMap<Integer, String>();

    /**
     * Adds one to the event's count.
     */
    public static int record(int event) {
        AtomicInteger count = counts.get(event);
        if (count == null) {
            AtomicInteger created = new AtomicInteger();
            count = counts.putIfAbsent(event, created);
            if (count == null) {
                count = created;
            }
        }
        return count.incrementAndGet();
    }

    public static void track(int event) {
        track(event, null);
    }

    /**
     * Counts the event and keeps the value it came with.
     */
    public static void track(int event, Object value) {
        int count = record(event);
        lastValues.put(event, String.valueOf(value));
        Logger2.debug("event " + event + " #" + count + " value=" + value);
    }
}
