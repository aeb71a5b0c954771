package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Makes a request idempotent per key (a serial, an operation uuid, a coupon code). The first
 * request with a key gets a waiter that is not ready, and respond keeps the reply it sends; a
 * repeat within the timeout gets a ready waiter over the same holder, whose awaitResult sends the
 * first reply again. run drops the keys older than the timeout.
 */
public class TaskRunner implements Runnable {
    public final String tag;
    public final Map<String, ArrayHolder> holders = new HashMap<>();
    public long timeout = 600000L;

    public TaskRunner(String tag) {
        this.tag = tag;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * A null or empty key is never guarded and gives null.
     */
    public synchronized PollingWaiter acquire(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        ArrayHolder holder = holders.get(key);
        if (holder != null) {
            AppLog.infoFormat(tag, "repeated request %s", key);
            return new PollingWaiter(holder, true);
        }
        holder = new ArrayHolder();
        holders.put(key, holder);
        return new PollingWaiter(holder, false);
    }

    public int respond(DataChannel channel, PollingWaiter waiter, Object... reply) {
        if (waiter != null) {
            waiter.dispatchArgs(reply);
        }
        return channel.sendMsg(reply);
    }

    @Override
    public synchronized void run() {
        long now = Clock.currentTime();
        Iterator<ArrayHolder> it = holders.values().iterator();
        while (it.hasNext()) {
            if (now - it.next().getCreateTime() > timeout) {
                it.remove();
            }
        }
    }
}
