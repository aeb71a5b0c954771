package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps a cloud operation that a client asks for twice under the same operation id (a resend
 * after a timeout) from running twice. find gives a waiter for the id: a new one (not ready) for
 * the first request, which runs the operation and answers through finish; a ready one for a
 * repeat, which waits for the first request's reply and sends the same fields again. Ids are
 * kept for ten minutes (run drops older ones).
 */
public class DuplicateRequestGuard implements Runnable {
    public static final long KEEP_TIME = 10 * 60 * 1000L;

    public final String tag;
    public final Map<String, ArrayHolder> requests = new HashMap<>();

    public DuplicateRequestGuard(String tag) {
        this.tag = tag;
    }

    /** Null for a request without an operation id: it is not guarded. */
    public PollingWaiter find(String opUuid) {
        if (opUuid == null || opUuid.isEmpty()) {
            return null;
        }
        synchronized (requests) {
            run();
            ArrayHolder holder = requests.get(opUuid);
            if (holder != null) {
                AppLog.debugFormat(tag, "same op %s", opUuid);
                return new PollingWaiter(holder, true);
            }
            holder = new ArrayHolder();
            requests.put(opUuid, holder);
            return new PollingWaiter(holder, false);
        }
    }

    /** Drops the ids kept longer than KEEP_TIME (also run as a timed task). */
    @Override
    public void run() {
        synchronized (requests) {
            long now = Clock.currentTime();
            Iterator<ArrayHolder> it = requests.values().iterator();
            while (it.hasNext()) {
                if (now - it.next().createTime > KEEP_TIME) {
                    it.remove();
                }
            }
        }
    }

    /** Sends the reply and keeps it for a repeat of the request. */
    public int finish(DataChannel channel, PollingWaiter waiter, Object... reply) {
        if (waiter != null) {
            waiter.dispatchArgs(reply);
        }
        return channel.sendMsg(reply);
    }
}
