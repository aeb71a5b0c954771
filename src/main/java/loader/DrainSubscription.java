/*
 * Counts outstanding demand in the inherited AtomicLong value and moves items from the
 * DrainSource's poll into its offer while demand lasts. request adds to the count, capping at
 * Long.MAX_VALUE, which is treated as unbounded and is never decremented. drain lets one thread
 * loop at a time through the emitting flag held under this object's lock. Callers that find it set
 * return at once, and the running loop re-reads the count and done before it stops. onError and
 * onComplete set done and call drain, which calls q.error once the source is empty, passing null
 * on plain completion.
 */
package loader;

import java.util.concurrent.atomic.AtomicLong;

final public class DrainSubscription extends AtomicLong implements Subscription {
    public final DrainSource queue;
    /**
     * Read and written only inside synchronized(this). It stays true after a terminal q.error or a
     * true offer, so later drain calls return immediately.
     */
    public boolean emitting;
    public volatile boolean done;
    /**
     * Assigned before done is set, so a drain that sees done also sees the error.
     */
    public Throwable error;

    public DrainSubscription(DrainSource queue) {
        this.queue = queue;
    }

    public interface DrainSource {
        Object poll();

        Object peek();

        boolean offer(Object item);

        void error(Throwable err);
    }

    @Override
    public final void request(long n) {
        if (n == 0) {
            return;
        }

        for (; ; ) {
            long r = get();
            // Only demand rising from zero, or becoming unbounded, starts a drain.
            boolean empty = r == 0;
            if (r == Long.MAX_VALUE) {
                break;
            }
            long u;
            if (n == Long.MAX_VALUE) {
                u = n;
                empty = true;
            } else {
                // Example: r = MAX-5 and n = 10 gives r > MAX-10, so the count is capped at MAX.
                if (r > Long.MAX_VALUE - n) {
                    // cap the requested amount on overflow
                    u = Long.MAX_VALUE;
                } else {
                    u = r + n;
                }
            }
            // The CAS fails if another thread changed the count since get(), and the loop retries
            // with the fresh value.
            if (compareAndSet(r, u)) {
                if (empty) {
                    drain();
                }
                break;
            }
        }
    }

    public final void drain() {
        boolean sourceDone;
        synchronized (this) {
            if (emitting) {
                return;
            }
            emitting = true;

            sourceDone = done;
        }

        long r = get();
        boolean sentToSystem = false;

        DrainSource q = this.queue;

        try {
            for (; ; ) {
                int drainedByMe = 0;
                // A finished source enters the loop even with zero demand, so termination can be
                // delivered.
                while ((r > 0 || sourceDone) && !sentToSystem) {
                    if (sourceDone) {
                        // Termination waits until every queued item has gone out.
                        if (q.peek() == null) {
                            Throwable err = error;
                            sentToSystem = true;
                            q.error(err);
                            return;
                        }
                        if (r == 0) {
                            break;
                        }
                    }
                    Object o = q.poll();
                    if (o == null) {
                        break;
                    }

                    boolean completed = q.offer(o);
                    if (completed) {
                        sentToSystem = true;
                        return;
                    }
                    r--;
                    drainedByMe++;
                }

                synchronized (this) {
                    sourceDone = done;
                    boolean empty = q.peek() == null;
                    if (get() != Long.MAX_VALUE) {
                        // Only this pass's items are subtracted. Example: r was 5, three were
                        // sent, and a concurrent request added 2, so the count becomes 7 - 3 = 4.
                        r = addAndGet(-drainedByMe);
                        // The loop goes on only while both demand and items remain, or while the
                        // source is done and empty so termination can be sent.
                        if (!((r != 0 && !empty) || (sourceDone && empty))) {
                            sentToSystem = true;
                            emitting = false;
                            break;
                        }
                    } else {
                        if (empty && !sourceDone) {
                            sentToSystem = true;
                            emitting = false;
                            break;
                        }
                        r = Long.MAX_VALUE;
                    }
                }
            }
        } finally {
            // If poll or offer throws, emitting is cleared so a later drain can run.
            if (!sentToSystem) {
                synchronized (this) {
                    emitting = false;
                }
            }
        }
    }

    final public void onError(Throwable e) {
        // The first error wins, and any later onError is ignored.
        if (!done) {
            error = e;
            done = true;
            drain();
        }
    }

    final public void onComplete() {
        done = true;
        drain();
    }
}
