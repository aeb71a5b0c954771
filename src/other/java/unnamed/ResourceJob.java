/*
 * Coordinates one Glide DecodeJob and the callbacks waiting on its result. init sets the key and
 * flags, start runs the decode job on a chosen executor, and the job reports back through
 * onResourceReady, onLoadFailed or reschedule. A result is wrapped in an EngineResource, the
 * listener is told, and each callback is notified on its own executor. pendingCount tracks
 * notifications still in flight; when it reaches zero the resource is released and the job is
 * reset and returned to the pool. All of this state is guarded by the job's own monitor.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.CallbackException;
import com.bumptech.glide.load.engine.DecodeJob;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class ResourceJob<R> implements DecodeJob.Callback<R>, ObjectPools.Poolable {
  public static final ResourceWrapperFactory defaultFactory = new ResourceWrapperFactory();
  public final CallbackList callbacks = new CallbackList();
  public final Releasable stateVerifier = Releasable.create();
  /**
   * The count of scheduled notifications not yet finished, plus one temporary hold during
   * dispatch. Going up from 0 acquires the resource, and coming back to 0 releases it along with
   * the job.
   */
  public final AtomicInteger pendingCount = new AtomicInteger();

  public final TaskExecutorPool sourceExecutor;
  public final TaskExecutorPool defaultExecutor;
  public final TaskExecutorPool diskCacheExecutor;
  public final TaskExecutorPool fallbackExecutor;
  public final EngineJobListener listener;
  public final ObjectPool3<ResourceJob<?>> pool;
  public final ResourceWrapperFactory factory;
  /**
   * Set by init and cleared by release. A second release therefore throws, because it finds the
   * key null.
   */
  public CacheKey key;
  public boolean isCacheable;
  public boolean useUnlimitedExecutor;
  public boolean cacheOnly;
  public boolean isDiskCache;
  public Resource<?> rawResource;
  public DataSource dataSource;
  public boolean hasResource;
  public GlideException exception;
  public boolean hasException;
  public EngineResource<?> resource;
  public DecodeJob<R> decodeJob;

  public volatile boolean isCancelled;

  public ResourceJob(
      TaskExecutorPool defaultExecutor,
      TaskExecutorPool sourceExecutor,
      TaskExecutorPool diskCacheExecutor,
      TaskExecutorPool fallbackExecutor,
      EngineJobListener listener,
      ObjectPool3<ResourceJob<?>> pool) {
    this(
        defaultExecutor,
        sourceExecutor,
        diskCacheExecutor,
        fallbackExecutor,
        listener,
        pool,
        defaultFactory);
  }

  public ResourceJob(
      TaskExecutorPool defaultExecutor,
      TaskExecutorPool sourceExecutor,
      TaskExecutorPool diskCacheExecutor,
      TaskExecutorPool fallbackExecutor,
      EngineJobListener listener,
      ObjectPool3<ResourceJob<?>> pool,
      ResourceWrapperFactory factory) {
    this.defaultExecutor = defaultExecutor;
    this.sourceExecutor = sourceExecutor;
    this.diskCacheExecutor = diskCacheExecutor;
    this.fallbackExecutor = fallbackExecutor;
    this.listener = listener;
    this.pool = pool;
    this.factory = factory;
  }

  /**
   * Must be called before start, because getExecutor reads useUnlimitedExecutor and cacheOnly.
   * Returns this so calls can be chained.
   */
  public synchronized ResourceJob<R> init(
      CacheKey key,
      boolean isCacheable,
      boolean useUnlimitedExecutor,
      boolean cacheOnly,
      boolean isDiskCache) {
    this.key = key;
    this.isCacheable = isCacheable;
    this.useUnlimitedExecutor = useUnlimitedExecutor;
    this.cacheOnly = cacheOnly;
    this.isDiskCache = isDiskCache;
    return this;
  }

  public synchronized void start(DecodeJob<R> decodeJob) {
    this.decodeJob = decodeJob;
    TaskExecutorPool executor =
        decodeJob.willDecodeFromCache() ? defaultExecutor : getExecutor();
    executor.execute(decodeJob);
  }


  /**
   * Removal matches on the callback alone and ignores its executor. Once the last callback is gone
   * the job cancels, which does nothing if it has already finished. A finished job with no
   * notifications pending is released here; otherwise the last releaseIfUnused releases it.
   */
  public synchronized void removeCallback(ResourceCallback cb) {
    stateVerifier.checkNotReleased();
    callbacks.remove(cb);
    if (callbacks.isEmpty()) {
      cancel();
      boolean isFinished = hasResource || hasException;
      if (isFinished && pendingCount.get() == 0) {
        release();
      }
    }
  }

  public void handleResult() {
    EngineResource<?> localResource;
    CallbackList callbacks;
    CacheKey key;
    synchronized (this) {
      stateVerifier.checkNotReleased();

      // A cancelled job recycles the decoded resource and resets without notifying anyone.
      if (isCancelled) {
        rawResource.recycle();
        release();
        return;
      } else if (this.callbacks.isEmpty()) {
        throw new IllegalStateException("Received a resource without any callbacks to notify");
      } else if (hasResource) {
        throw new IllegalStateException("Already have resource");
      }
      resource = factory.createResource(rawResource, isCacheable);
      hasResource = true;
      localResource = resource;
      // The snapshot lets the notifications below run outside the lock while callbacks are added
      // or removed concurrently.
      callbacks = this.callbacks.copy();
      // Hold on to the resource while the callbacks below are notified, so that it is not
      // recycled if one of them releases it synchronously.
      incrementPendingCount(callbacks.size() + 1);
      key = this.key;
    }
    // The listener is called outside the lock, with the local copies of key and resource.
    listener.onEngineJobComplete(this, key, localResource);

    for (final CallbackExecutorPair entry : callbacks) {
      entry.executor.execute(new SuccessRunnable(entry.callback));
    }
    // Drop the extra hold taken above.
    releaseIfUnused();
  }

  public final synchronized void release() {
    if (key == null) {
      throw new IllegalArgumentException();
    }
    callbacks.clear();
    key = null;
    resource = null;
    rawResource = null;
    hasException = false;
    isCancelled = false;
    hasResource = false;
    // Requires start to have set decodeJob. After the pool takes this instance it can be reused
    // through init.
    decodeJob.release(false);
    decodeJob = null;
    exception = null;
    dataSource = null;
    pool.release(this);
  }

  /**
   * Adds the given {@link ResourceCallback} to the set of callbacks that will be notified when the
   * resource is loaded or it failed to load.
   *
   * @param cb The callback to add.
   */
  public synchronized void addCallback(ResourceCallback cb, Executor callbackExecutor) {
    stateVerifier.checkNotReleased();
    callbacks.add(cb, callbackExecutor);

    // A callback added after completion is notified at once, with its own pending count. Before
    // completion, adding to a cancelled job fails the precondition.
    if (hasResource) {
      incrementPendingCount(1);
      callbackExecutor.execute(new SuccessRunnable(cb));
    } else if (hasException) {
      incrementPendingCount(1);
      callbackExecutor.execute(new FailureRunnable(cb));
    } else {
      Preconditions.checkArgument(
          !isCancelled, "Cannot add callbacks to a cancelled EngineJob");
    }
  }

  public class SuccessRunnable implements Runnable {

    public final ResourceCallback callback;

    public SuccessRunnable(ResourceCallback callback) {
      this.callback = callback;
    }

    @Override
    public void run() {
      synchronized (ResourceJob.this) {
        // A callback removed in the meantime is skipped, but the pending count is still released.
        if (callbacks.contains(callback)) {
          // Each notified callback takes its own reference on the resource before receiving it.
          resource.acquire();

          notifyCallbackSuccess(callback);
          // This runnable's pending count is still held, so removeCallback can't release the job
          // here; the releaseIfUnused below does that.
          removeCallback(callback);
        }
        releaseIfUnused();
      }
    }
  }

  public synchronized void notifyCallbackSuccess(ResourceCallback cb) {
    try {
      cb.onResourceReady(resource, dataSource);
    } catch (Throwable t) {
      // Any throwable from a callback is wrapped in CallbackException and rethrown.
      throw new CallbackException(t);
    }
  }

  public void handleFailure() {
    CallbackList callbacks;
    CacheKey key;
    synchronized (this) {
      stateVerifier.checkNotReleased();
      if (isCancelled) {
        release();
        return;
      } else if (this.callbacks.isEmpty()) {
        throw new IllegalStateException("Received an exception without any callbacks to notify");
      } else if (hasException) {
        throw new IllegalStateException("Already failed once");
      }
      // Unlike handleResult, no resource exists, so only the job itself is held while failures are
      // sent out.
      hasException = true;
      key = this.key;
      callbacks = this.callbacks.copy();
      // Hold on to the job while the callbacks below are notified.
      incrementPendingCount(callbacks.size() + 1);
    }

    listener.onEngineJobComplete(this, key, null);

    for (CallbackExecutorPair entry : callbacks) {
      entry.executor.execute(new FailureRunnable(entry.callback));
    }
    releaseIfUnused();
  }

  public boolean getCacheOnly() {
    // Returns the isDiskCache flag from init.
    return isDiskCache;
  }

  public synchronized void releaseIfUnused() {
    stateVerifier.checkNotReleased();
    Preconditions.checkArgument(isDone(), "Not yet complete!");
    // Allowed only once the job is done. Going below zero throws; reaching exactly zero releases
    // the resource acquired at the first increment and then resets the job.
    int decremented = pendingCount.decrementAndGet();
    Preconditions.checkArgument(decremented >= 0, "Can't decrement below 0");
    if (decremented == 0) {
      if (resource != null) {
        resource.release();
      }
      release();
    }
  }

  public class FailureRunnable implements Runnable {

    public final ResourceCallback callback;

    public FailureRunnable(ResourceCallback callback) {
      this.callback = callback;
    }

    @Override
    public void run() {
      synchronized (ResourceJob.this) {
        // Failure notification leaves the callback registered.
        if (callbacks.contains(callback)) {
          // Only notify callbacks that are still registered.
          notifyCallbackFailure(callback);
        }

        releaseIfUnused();
      }
    }
  }

  public synchronized void notifyCallbackFailure(ResourceCallback cb) {
    try {
      cb.onLoadFailed(exception);
    } catch (Throwable t) {
      throw new CallbackException(t);
    }
  }

  public final TaskExecutorPool getExecutor() {
    // For example, useUnlimitedExecutor picks diskCacheExecutor whatever cacheOnly is. Otherwise
    // cacheOnly true picks fallbackExecutor and false picks sourceExecutor.
    if (useUnlimitedExecutor) {
      return diskCacheExecutor;
    } else {
      return cacheOnly ? fallbackExecutor : sourceExecutor;
    }
  }

  public void cancel() {
    // Does nothing once the job has finished or was already cancelled, so the listener hears of a
    // cancel at most once per run.
    if (isDone()) {
      return;
    }

    isCancelled = true;
    decodeJob.cancel();
    listener.onEngineJobCancelled(this, key);
  }

  public final boolean isDone() {
    return hasException || hasResource || isCancelled;
  }

  public synchronized void incrementPendingCount(int delta) {
    Preconditions.checkArgument(isDone(), "Not yet complete!");
    // getAndAdd returns the old value, so only the step up from 0 acquires the resource. This
    // pairs with the release at 0 in releaseIfUnused.
    if (pendingCount.getAndAdd(delta) == 0 && resource != null) {
      resource.acquire();
    }
  }

  /**
   * An ordered list of callback and executor pairs. Lookups build a probe entry with toEntry; the
   * probe's direct executor never matters because equality looks only at the callback.
   */
  public static final class CallbackList implements Iterable<CallbackExecutorPair> {
    public final List<CallbackExecutorPair> entries;

    public CallbackList() {
      this(new ArrayList<CallbackExecutorPair>(2));
    }

    public CallbackList(List<CallbackExecutorPair> entries) {
      this.entries = entries;
    }

    public void add(ResourceCallback callback, Executor executor) {
      entries.add(new CallbackExecutorPair(callback, executor));
    }

    public void remove(ResourceCallback callback) {
      entries.remove(toEntry(callback));
    }

    public boolean contains(ResourceCallback callback) {
      return entries.contains(toEntry(callback));
    }

    public boolean isEmpty() {
      return entries.isEmpty();
    }

    public int size() {
      return entries.size();
    }

    public void clear() {
      entries.clear();
    }

    public CallbackList copy() {
      // Copies the entries into a new ArrayList, so iterating the copy is unaffected by later
      // changes to the original.
      return new CallbackList(new ArrayList<>(entries));
    }

    public static CallbackExecutorPair toEntry(ResourceCallback callback) {
      return new CallbackExecutorPair(callback, Executors2.directExecutor());
    }

    @Override
    public Iterator<CallbackExecutorPair> iterator() {
      return entries.iterator();
    }
  }

  public static final class CallbackExecutorPair {
    public final ResourceCallback callback;
    public final Executor executor;

    public CallbackExecutorPair(ResourceCallback callback, Executor executor) {
      this.callback = callback;
      this.executor = executor;
    }

    /**
     * Equality and hashing use only the callback. Adding the same callback twice stores two
     * entries, and remove deletes just the first.
     */
    @Override
    public boolean equals(Object o) {
      if (o instanceof CallbackExecutorPair) {
        CallbackExecutorPair other = (CallbackExecutorPair) o;
        return callback.equals(other.callback);
      }
      return false;
    }

    @Override
    public int hashCode() {
      return callback.hashCode();
    }
  }

  public static class ResourceWrapperFactory {
    public <R> EngineResource<R> createResource(Resource<R> resource, boolean isMemoryCacheable) {
      return new EngineResource<>(resource, isMemoryCacheable, true);
    }
  }

  @Override
  public void onResourceReady(Resource<R> resource, DataSource dataSource) {
    synchronized (this) {
      this.rawResource = resource;
      this.dataSource = dataSource;
    }
    handleResult();
  }

  @Override
  public void onLoadFailed(GlideException e) {
    synchronized (this) {
      this.exception = e;
    }
    handleFailure();
  }

  @Override
  public void reschedule(DecodeJob<?> job) {
    // A rescheduled decode always goes to getExecutor, never to defaultExecutor.
    getExecutor().execute(job);
  }

  @Override
  public Releasable getStateTracker() {
    return stateVerifier;
  }
}
