/*
 * Holds a timeout and an optional absolute deadline, both in nanoseconds, with setters that return
 * this for chaining. throwIfReached is the check run during work: it reports thread interruption
 * or a passed deadline as InterruptedIOException, and it does not look at timeoutNanos. NONE
 * ignores the deadline and timeout setters and never throws.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/**
 * A policy on how much time to spend on a task: a timeout interval and an absolute deadline.
 */
public class Timeout2 {
    /** True if `deadlineNanos` is defined.  */
    public boolean hasDeadline;
    public long deadlineNanos;
    /**
     * Stored only through timeout() and reset to 0 by clearTimeout.
     */
    public long timeoutNanos;

    public static final class Marker {
        public Marker() {
        }

        public Marker(Void marker) {
            this();
        }
    }

    /**
     * Because its setters return this unchanged, the shared NONE keeps no deadline and a zero
     * timeout, and its throwIfReached skips even the interrupt check.
     */
    public static final Timeout2 NONE = new Timeout2() {
        @Override
        public Timeout2 deadline(long deadline) {
            return this;
        }

        @Override
        public Timeout2 timeout(long timeout, TimeUnit unit) {
            return this;
        }

        @Override
        public void throwIfReached() {
            return;
        }
    };


    public Timeout2 timeout(long timeout, TimeUnit unit) {
        // Zero is accepted and only negative values throw; for example, timeout(2, SECONDS) stores
        // 2000000000, and TimeUnit.toNanos saturates at Long.MAX_VALUE instead of overflowing.
        boolean nonNegative = timeout >= 0L;
        if (!nonNegative) {
            String message = "timeout < 0: " + timeout;
            throw new IllegalArgumentException(message.toString());
        } else {
            this.timeoutNanos = unit.toNanos(timeout);
            return this;
        }
    }

    public long getTimeoutNanos() {
        return this.timeoutNanos;
    }

    public Timeout2 clearTimeout() {
        this.timeoutNanos = 0L;
        return this;
    }

    public boolean isDeadlineSet() {
        return this.hasDeadline;
    }

    public long getDeadlineNanos() {
        // Throws when no deadline is set, so callers check isDeadlineSet first.
        if (!this.hasDeadline) {
            String message = "No deadline";
            throw new IllegalStateException(message.toString());
        } else {
            return this.deadlineNanos;
        }
    }

    public Timeout2 deadline(long deadlineNanoTime) {
        // Takes an absolute System.nanoTime reading, not a duration; one second from now is
        // System.nanoTime() + 1000000000.
        this.hasDeadline = true;
        this.deadlineNanos = deadlineNanoTime;
        return this;
    }

    public Timeout2 clearDeadline() {
        // deadlineNanos keeps its old value, but it is hidden because getDeadlineNanos and
        // throwIfReached check the flag first.
        this.hasDeadline = false;
        return this;
    }


    public void throwIfReached() throws InterruptedIOException {
        if (Thread.interrupted()) {
            // Thread.interrupted() clears the interrupt flag, so it is set again here so that code
            // further up still sees the interrupt.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("interrupted");
        } else {
            // Subtracting before comparing stays correct when nanoTime wraps around; reaching the
            // deadline exactly also counts as reached.
            if (this.hasDeadline && this.deadlineNanos - System.nanoTime() <= 0L) {
                throw new InterruptedIOException("deadline reached");
            }
        }
    }
}
