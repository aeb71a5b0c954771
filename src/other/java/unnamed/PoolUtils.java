package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class PoolUtils {
  public static final Resetter<Object> NOOP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {

        }
      };

  /**
   * Pools at most 20 idle lists.
   */
  public static <T> ObjectPool3<List<T>> createDefaultListPool() {
    return createListPool(20 /*DEFAULT_MAX_SIZE*/);
  }
  /**
   * Released lists are cleared, so a reused list always starts empty.
   */
  public static <T> ObjectPool3<List<T>> createListPool(int maxSize) {
    SynchronizedPool pool =
        new SynchronizedPool(maxSize);
    return wrapPoolWithResetter(pool,
            new Factory<List<T>>() {

              @Override
              public List<T> create() {
                return new ArrayList<T>();
              }
            }, new Resetter<List<T>>() {
              @Override
              public void reset(List<T> resetObj) {
                resetObj.clear();
              }
            });
  }
  public static <T extends Poolable> ObjectPool3<T> createPool(
          int maxSize,
         Factory<T> factory) {
    SynchronizedPool pool =
        new SynchronizedPool(maxSize);
    return wrapPool(pool, factory);
  }

  /** See {@link #wrapPoolWithResetter(ObjectPool3, Factory, Resetter)} */
  public static <T extends Poolable> ObjectPool3<T> wrapPool(
          ObjectPool3<T> pool, Factory<T> factory) {
    return wrapPoolWithResetter(pool, factory, PoolUtils.<T>getNoopResetter());
  }
  public static <T> ObjectPool3<T> wrapPoolWithResetter(
          ObjectPool3<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPool(pool, factory, resetter);
  }

  // Makes casting explicit.
  @SuppressWarnings({"unchecked", "cast"})
  public static <T> Resetter<T> getNoopResetter() {
    // The cast cannot fail at runtime: generics are erased and the no-op resetter never touches
    // its argument.
    return (Resetter<T>) NOOP_RESETTER;
  }

  /** See {@link #wrapPoolWithResetter(ObjectPool3, Factory, Resetter)} */
  public static final class FactoryPool<T> implements ObjectPool3<T> {

    public final ObjectPool3<T> pool;
    public final Factory<T> factory;
    public final Resetter<T> resetter;

    public FactoryPool(ObjectPool3<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
      // A null result means the pool had nothing idle, so a new instance is built. acquire
      // therefore returns null only if the factory does.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        // Checking isLoggable first avoids building the message unless verbose logging is on for
        // this tag.
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Marked as in use on every acquire, whether the instance is new or reused.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateTracker().setReleased(false);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // Order is: mark released, reset, then hand back. The instance is reset even if pool.release
      // returns false, so the caller must not keep using it afterwards.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateTracker().setReleased(true);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }

  /**
   * Basic object supporting the tracking of release states to help catch errors in object pooling.
   */
  public interface Poolable {
    public Releasable getStateTracker();
  }

  /**
   * Resetter for pooled objects provided to the {@link #wrapPoolWithResetter(ObjectPool3, Factory,
   * Resetter)}. This allows the user to set field-specific logic for
   * resetting the state for different types of objects.
   *
   * @param <T> The pooled object type.
   */
  public interface Resetter<T> {

    /**
     * Reset the data's state in order to be reused.
     *
     * @param object to be reset.
     */
    void reset(T object);
  }

  /**
   * Factory used for creating new object instances for {@link #wrapPool(ObjectPool3, Factory)} to
   * return when none are available to be reused.
   *
   * @param <T> The pooled object type.
   */
  public interface Factory<T> {

    /** Return a new instance for the data. Used by {@link #wrapPool(ObjectPool3, Factory)}. */
    T create();
  }
}
