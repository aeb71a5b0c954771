package unnamed;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} implementation that memoizes the result of a delegate {@link
 * Provider} using double-checked locking.
 */
public final class DoubleCheck<T> implements Provider<T>, TypedMarker<T> {

  public static final Object UNINITIALIZED = new Object();

  /**
   * volatile so the unlocked first read sees a fully published value. The sentinel lets null be
   * cached as a real result.
   */
  public volatile Object instance = UNINITIALIZED;
  public volatile Provider<T> delegate;

  public DoubleCheck(Provider<T> delegate) {
    this.delegate = delegate;
  }

  /** Returns a {@link Provider} that caches the value from the given delegate provider. */
  public static <T> Provider<T> of(Provider<T> delegate) {
    Preconditions.checkNotNull(delegate);
    if (delegate instanceof DoubleCheck) {
      // already caching
      return delegate;
    }
    return new DoubleCheck<T>(delegate);
  }

  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  @Override
  public T get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          // The delegate may have called get() recursively and stored a value already. The same
          // object is accepted; a different one is an error.
          Object currentInstance = instance;
          if (currentInstance != UNINITIALIZED && currentInstance != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                + currentInstance + " & " + result);
          }
          instance = result;
          /* Null out the reference to the provider. We are never going to need it again, so we *
           * can make it eligible for GC.                                      */
          delegate = null;
        }
      }
    }
    return (T) result;
  }
}
