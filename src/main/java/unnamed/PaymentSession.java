package unnamed;

/**
 * The answer a terminal got for an order serial, kept so that a resent order gets the same answer
 * instead of being ordered twice; the terminal session drops it once it is old.
 */
public class PaymentSession {
    public final MessageData session;
    public final long createdAt;

    public PaymentSession(MessageData session) {
        this.session = session;
        this.createdAt = Clock.nowMillis();
    }

    public MessageData getSession() {
        return session;
    }

    /** Milliseconds since the answer was kept. */
    public long getElapsed() {
        return Clock.nowMillis() - createdAt;
    }
}
