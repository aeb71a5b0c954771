package loader;

/**
 * An observer that can be cancelled and that asks its producer for values. A subscriber built from
 * another one shares its cancel list, so cancelling either cancels both.
 */
public abstract class Subscriber<T> implements AnimationCanvas<T>, Cancellable {
    /**
     * Requested count before a producer is set; NOT_REQUESTED means no request was made.
     */
    public static final long NOT_REQUESTED = Long.MIN_VALUE;

    public final CancellableList subscriptions;
    public final Subscriber<?> parent;
    public Subscription producer;
    public long requested = NOT_REQUESTED;

    public Subscriber() {
        this.parent = null;
        this.subscriptions = new CancellableList();
    }

    public Subscriber(Subscriber<?> parent) {
        this.parent = parent;
        this.subscriptions = parent != null ? parent.subscriptions : new CancellableList();
    }

    public final void add(Cancellable s) {
        subscriptions.add(s);
    }

    @Override
    public final boolean isCancelled() {
        return subscriptions.isCancelled();
    }

    @Override
    public final void cancel() {
        subscriptions.cancel();
    }

    /**
     * Asks for n more values; before a producer is set the count is kept and handed over later.
     */
    public final void request(long n) {
        if (n < 0) {
            throw new IllegalArgumentException("number requested cannot be negative: " + n);
        }
        Subscription p;
        synchronized (this) {
            if (producer == null) {
                if (requested == NOT_REQUESTED) {
                    requested = n;
                } else {
                    long total = requested + n;
                    requested = total < 0 ? Long.MAX_VALUE : total;
                }
                return;
            }
            p = producer;
        }
        p.request(n);
    }

    /**
     * Sets the producer. With no request of its own, a subscriber built from a parent lets the
     * parent take the producer; otherwise the kept count, or everything, is requested.
     */
    public void setProducer(Subscription p) {
        long toRequest;
        boolean passToParent = false;
        synchronized (this) {
            toRequest = requested;
            producer = p;
            if (parent != null && toRequest == NOT_REQUESTED) {
                passToParent = true;
            }
        }
        if (passToParent) {
            parent.setProducer(p);
        } else {
            p.request(toRequest == NOT_REQUESTED ? Long.MAX_VALUE : toRequest);
        }
    }
}
