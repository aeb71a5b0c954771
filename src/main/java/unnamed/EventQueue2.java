/*
 * Wraps a BoundedQueue created with a limit of 100. commitEvent offers an item and, when the offer
 * succeeds, records the item's subtitle as the calling thread's last event id; poll and size read
 * straight through to the queue.
 */
package unnamed;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class EventQueue2<T extends TitledItem>
{
    /**
     * Static, so it is shared by every instance; it counts failed offers for the whole process,
     * and each failure logs the running total.
     */
    public static final AtomicLong commitFailCount;
    /**
     * A ThreadLocal, so a thread sees only the subtitle of the last item it committed itself; a
     * thread that never committed gets null.
     */
    public final ThreadLocal<String> lastEventId;
    public final BoundedQueue<T> queue;
    
    public EventQueue2() {
        this.lastEventId = new ThreadLocal<String>();
        this.queue = new BoundedQueue<T>(100);
    }
    
    public boolean commitEvent(final T o) {
        final boolean offer = this.queue.offer(o);
        if (!offer) {
            LogHelper2.logError("commitEvent error, \u7d2f\u8ba1 : " + EventQueue2.commitFailCount.incrementAndGet());
        }
        else {
            this.lastEventId.set(o.getSubtitle());
        }
        return offer;
    }
    
    public int size() {
        return this.queue.size();
    }
    
    public T poll() {
        return this.queue.poll();
    }
    
    public String randomUuid() {
        return UUID.randomUUID().toString();
    }
    
    static {
        commitFailCount = new AtomicLong(0L);
    }
}
