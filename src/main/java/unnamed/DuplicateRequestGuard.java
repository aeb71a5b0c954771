package unnamed;

/**
 * Keeps a cloud operation that a client asks for twice under the same operation id (a resend
 * after a timeout) from running twice: the request guard TaskRunner under the names the member
 * handlers call. find gives a waiter for the id: a new one (not ready) for the first request,
 * which runs the operation and answers through finish; a ready one for a repeat, which waits for
 * the first request's reply and sends the same fields again. Ids are kept for ten minutes.
 */
public class DuplicateRequestGuard extends TaskRunner {
    public static final long KEEP_TIME = 10 * 60 * 1000L;

    public DuplicateRequestGuard(String tag) {
        super(tag);
        setTimeout(KEEP_TIME);
    }

    /** Null for a request without an operation id: it is not guarded. Drops old ids first. */
    public synchronized PollingWaiter find(String opUuid) {
        run();
        return acquire(opUuid);
    }

    /** Sends the reply and keeps it for a repeat of the request. */
    public int finish(DataChannel channel, PollingWaiter waiter, Object... reply) {
        return respond(channel, waiter, reply);
    }
}
