/*
 * Wraps another Timeout2 and forwards every call to it, so this object keeps no timing state of
 * its own and the delegate can be swapped at run time.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/**
 * The Timeout-instance which delegates all calls to its associated Timeout.
 */
public class DelegatingTimeout extends Timeout2 {
  public Timeout2 delegate;

  public DelegatingTimeout(Timeout2 delegate) {
    super();
    NullCheckKt.checkParameter(delegate, "delegate");
    this.delegate = delegate;
  }

  public final Timeout2 getDelegate() {
    return this.delegate;
  }

  /**
   * Runs the same parameter check as the constructor, then returns this so calls can be chained.
   */
  public final DelegatingTimeout setDelegate(Timeout2 delegate) {
    NullCheckKt.checkParameter(delegate, "delegate");
    this.delegate = delegate;
    return this;
  }

  @Override
  public Timeout2 deadline(long deadlineNanoTime) {
    // Returns the delegate's result rather than this wrapper; the same holds for withTimeout and
    // both clear methods.
    return this.delegate.deadline(deadlineNanoTime);
  }

  @Override
  public long deadlineNanoTime() {
    return this.delegate.deadlineNanoTime();
  }

  @Override
  public boolean hasDeadline() {
    return this.delegate.hasDeadline();
  }

  @Override
  public void throwIfReached() throws InterruptedIOException {
    this.delegate.throwIfReached();
  }

  @Override
  public long timeoutNanos() {
    return this.delegate.timeoutNanos();
  }

  @Override
  public Timeout2 withTimeout(long duration, TimeUnit unit) {
    NullCheckKt.checkParameter(unit, "unit");
    return this.delegate.withTimeout(duration, unit);
  }

  @Override
  public Timeout2 clearTimeout() {
    return this.delegate.clearTimeout();
  }

  @Override
  public Timeout2 clearDeadline() {
    return this.delegate.clearDeadline();
  }
}
