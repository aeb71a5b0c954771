/*
 * Serves image loads by checking, in order, the active-resource set, the memory cache and any
 * running job for the same key, and otherwise builds a pooled engine job and decode job and starts
 * them. As listener for jobs, the active set and the memory cache, it moves finished cacheable
 * resources into the active set, returns released cacheable ones to the memory cache, and recycles
 * evicted or uncacheable ones. load, the job and release callbacks, and LoadStatus.cancel
 * synchronize on the engine instance.
 */
package unnamed;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DecodeJob;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Responsible for starting loads and managing active and cached resources.
 */
public class Engine
    implements EngineJobListener,
        MemoryCache.ResourceRemovedListener,
        EngineResource.ResourceListener {
  private static final String TAG = "Engine";
  /**
   * Evaluated once when the class loads, so verbose timing logs stay on or off for the whole run.
   */
  public static final boolean isLoggable = Log.isLoggable(TAG, Log.VERBOSE);

  /**
   * Resources currently handed out; checked before the memory cache on each load.
   */
  public final ActiveResources activeResources;
  public final MemoryCache memoryCache;
  public final EngineJobFactory engineJobFactory;
  public final DecodeJobFactory decodeJobFactory;
  /**
   * Running jobs by key, so a second load for the same key joins the existing job.
   */
  public final Jobs jobs;
  public final EngineKeyFactory keyFactory;
  /**
   * Built from the disk cache factory and shared with every decode job the default factory
   * creates.
   */
  public final DiskCacheProvider diskCacheProvider;
  /**
   * Receives evicted and uncacheable resources for recycling.
   */
  public final RecycleHelper resourceRecycler;

  public Engine(
      MemoryCache memoryCache,
      DiskCache.Factory diskCacheFactory,
      GlideExecutor diskCacheExecutor,
      GlideExecutor sourceExecutor,
      GlideExecutor sourceUnlimitedExecutor,
      GlideExecutor animationExecutor,
      boolean isActiveResourceRetentionAllowed) {
    // Passes null for every collaborator so the full constructor builds each default.
    this(
        memoryCache,
        diskCacheFactory,
        diskCacheExecutor,
        sourceExecutor,
        sourceUnlimitedExecutor,
        animationExecutor,
        /*jobs=*/ null,
        /*keyFactory=*/ null,
        /*activeResources=*/ null,
        /*engineJobFactory=*/ null,
        /*decodeJobFactory=*/ null,
        /*resourceRecycler=*/ null,
        isActiveResourceRetentionAllowed);
  }

  public Engine(
      MemoryCache memoryCache,
      DiskCache.Factory diskCacheFactory,
      GlideExecutor diskCacheExecutor,
      GlideExecutor sourceExecutor,
      GlideExecutor sourceUnlimitedExecutor,
      GlideExecutor animationExecutor,
      Jobs jobs,
      EngineKeyFactory keyFactory,
      ActiveResources activeResources,
      EngineJobFactory engineJobFactory,
      DecodeJobFactory decodeJobFactory,
      RecycleHelper resourceRecycler,
      boolean isActiveResourceRetentionAllowed) {
    this.memoryCache = memoryCache;
    diskCacheProvider = new DiskCacheProvider(diskCacheFactory);

    // Each null collaborator is replaced by a default: the active set gets the retention flag, the
    // job factory gets the four executors and this engine as job listener, and the decode factory
    // gets the shared disk cache provider.
    if (activeResources == null) {
      activeResources = new ActiveResources(isActiveResourceRetentionAllowed);
    }
    this.activeResources = activeResources;
    activeResources.setListener(this);

    this.keyFactory = keyFactory == null ? new EngineKeyFactory() : keyFactory;

    this.jobs = jobs == null ? new Jobs() : jobs;

    this.engineJobFactory =
        engineJobFactory == null
            ? new EngineJobFactory(
            diskCacheExecutor, sourceExecutor, sourceUnlimitedExecutor, animationExecutor, this)
            : engineJobFactory;

    this.decodeJobFactory =
        decodeJobFactory == null
            ? new DecodeJobFactory(diskCacheProvider)
            : decodeJobFactory;

    this.resourceRecycler = resourceRecycler == null ? new RecycleHelper() : resourceRecycler;

    // Registers for memory cache evictions, which arrive in onResourceRemoved.
    memoryCache.setResourceRemovedListener(this);
  }

  public synchronized <R> LoadStatus load(
      ImageContext glideContext,
      Object model,
      Key signature,
      int width,
      int height,
      Class<?> resourceClass,
      Class<R> transcodeClass,
      Priority priority,
      CacheStrategy diskCacheStrategy,
      Map<Class<?>, ImageTransformation<?>> transformations,
      boolean isTransformationRequired,
      boolean isScaleOnlyOrNoTransform,
      CacheOptions options,
      boolean isMemoryCacheable,
      boolean useUnlimitedSourceExecutorPool,
      boolean useAnimationPool,
      boolean onlyRetrieveFromCache,
      ResourceCallback cb,
      Executor callbackExecutor) {
    // The start time is read only when verbose logging is on.
    long startTime = isLoggable ? Stopwatch.now() : 0;

    // The key is built from model, signature, size, transformations, resource and transcode
    // classes and options; priority, disk strategy and the flags are not part of it.
    EngineKey key =
        keyFactory.buildKey(model, signature, width, height, transformations, resourceClass,
            transcodeClass, options);

    // A hit in the active set is acquired and passed to the callback at once, and load returns
    // null because there is no job to cancel.
    EngineResource<?> active = loadFromActiveResources(key, isMemoryCacheable);
    if (active != null) {
      cb.onResourceReady(active, DataSource.MEMORY_CACHE);
      if (isLoggable) {
        logWithTimer("Loaded resource from active resources", startTime, key);
      }
      return null;
    }

    // A memory cache hit is taken out of the cache and moved into the active set by loadFromCache
    // before the callback gets it.
    EngineResource<?> cached = loadFromCache(key, isMemoryCacheable);
    if (cached != null) {
      cb.onResourceReady(cached, DataSource.MEMORY_CACHE);
      if (isLoggable) {
        logWithTimer("Loaded resource from cache", startTime, key);
      }
      return null;
    }

    // An existing job for the key gets this callback added instead of a second load starting; the
    // lookup also takes onlyRetrieveFromCache.
    ResourceJob<?> current = jobs.getJob(key, onlyRetrieveFromCache);
    if (current != null) {
      current.addCallback(cb, callbackExecutor);
      if (isLoggable) {
        logWithTimer("Added to existing load", startTime, key);
      }
      return new LoadStatus(cb, current);
    }

    // New path: a pooled engine job, then a pooled decode job that reports to it; the job is
    // registered in jobs before it starts so a later load for the key finds it while it runs.
    ResourceJob<R> engineJob =
        engineJobFactory.build(
            key,
            isMemoryCacheable,
            useUnlimitedSourceExecutorPool,
            useAnimationPool,
            onlyRetrieveFromCache);

    DecodeJob<R> decodeJob =
        decodeJobFactory.create(
            glideContext,
            model,
            key,
            signature,
            width,
            height,
            resourceClass,
            transcodeClass,
            priority,
            diskCacheStrategy,
            transformations,
            isTransformationRequired,
            isScaleOnlyOrNoTransform,
            onlyRetrieveFromCache,
            options,
            engineJob);

    jobs.addJob(key, engineJob);

    // The callback is attached before start, so it is in place when the job first runs.
    engineJob.addCallback(cb, callbackExecutor);
    engineJob.start(decodeJob);

    if (isLoggable) {
      logWithTimer("Started new load", startTime, key);
    }
    return new LoadStatus(cb, engineJob);
  }

  public final EngineResource<?> loadFromCache(Key key, boolean isMemoryCacheable) {
    // When memory caching is off for a request, both memory lookups return null and load goes on
    // to the job lookup.
    if (!isMemoryCacheable) {
      return null;
    }

    // The resource is acquired for the caller and put into the active set, since
    // getFromMemoryCache removed it from the cache; it stays out of the cache until released.
    EngineResource<?> cached = getFromMemoryCache(key);
    if (cached != null) {
      cached.acquire();
      activeResources.activate(key, cached);
    }
    return cached;
  }

  public final EngineResource<?> loadFromActiveResources(Key key, boolean isMemoryCacheable) {
    if (!isMemoryCacheable) {
      return null;
    }

    EngineResource<?> active = activeResources.getActiveResource(key);
    if (active != null) {
      active.acquire();
    }

    return active;
  }

  public final EngineResource<?> getFromMemoryCache(Key key) {
    // The entry is removed rather than read, so it leaves the memory cache; a value that is not an
    // EngineResource is wrapped so loadFromCache can acquire it.
    Resource<?> cached = memoryCache.remove(key);

    final EngineResource<?> result;
    if (cached == null) {
      result = null;
    } else if (cached instanceof EngineResource) {
      result = (EngineResource<?>) cached;
    } else {
      result = new EngineResource<>(cached, true, true);
    }
    return result;
  }

  /**
   * Only EngineResource instances can be released; any other Resource throws
   * IllegalArgumentException.
   */
  public void release(Resource<?> resource) {
    if (resource instanceof EngineResource) {
      ((EngineResource<?>) resource).release();
    } else {
      throw new IllegalArgumentException("Cannot release anything but an EngineResource");
    }
  }

  @Override
  public synchronized void onEngineJobComplete(
      ResourceJob<?> engineJob, Key key, EngineResource<?> resource) {
    // The listener is set with this key so a later release reaches onResourceReleased; uncacheable
    // resources are not put into the active set. The job is removed whether or not a resource came
    // back.
    if (resource != null) {
      resource.setResourceListener(key, this);

      if (resource.isCacheable()) {
        activeResources.activate(key, resource);
      }
    }

    jobs.removeJob(key, engineJob);
  }

  @Override
  public synchronized void onEngineJobCancelled(ResourceJob<?> engineJob, Key key) {
    // Dropping the job means the next load for the key starts a new one.
    jobs.removeJob(key, engineJob);
  }

  @Override
  public void onResourceRemoved(final Resource<?> resource) {
    // Called on memory cache eviction and not synchronized; the resource goes straight to the
    // recycler.
    resourceRecycler.recycle2(resource);
  }

  @Override
  public synchronized void onResourceReleased(Key cacheKey, EngineResource<?> resource) {
    // The released resource leaves the active set; a cacheable one returns to the memory cache for
    // the next load, any other is recycled.
    activeResources.deactivate(cacheKey);
    if (resource.isCacheable()) {
      memoryCache.put(cacheKey, resource);
    } else {
      resourceRecycler.recycle2(resource);
    }
  }

  public static void logWithTimer(String message, long startTime, Key key) {
    Log.v(TAG, message + " in " + Stopwatch.elapsedMillis(startTime) + "ms, key: " + key);
  }

  /**
   * Handle returned by load when a job is involved; cancel detaches only this callback from the
   * job, under the engine lock so it cannot interleave with load or the job callbacks.
   */
  public class LoadStatus {
    public final ResourceCallback callback;
    public final ResourceJob<?> engineJob;

    public LoadStatus(ResourceCallback callback, ResourceJob<?> engineJob) {
      this.callback = callback;
      this.engineJob = engineJob;
    }

    public void cancel() {
      synchronized (Engine.this) {
        engineJob.removeCallback(callback);
      }
    }
  }

  public static class DecodeJobFactory {
    public final DecodeJob.DiskCacheProvider decodeJobDiskCacheProvider;
    /**
     * The pool is created with size 150, and its factory passes the pool itself to each new
     * DecodeJob.
     */
    public final ObjectPool3<DecodeJob<?>> decodeJobPool = PoolUtils.createPool(
        150, new PoolUtils.Factory<DecodeJob<?>>() {
          @Override public DecodeJob<?> create() {
            return new DecodeJob<Object>(decodeJobDiskCacheProvider, decodeJobPool);
          }
        });
    /**
     * Incremented for each created job and passed to init; create is called from load, which holds
     * the engine lock.
     */
    public int nextId;

    public DecodeJobFactory(DecodeJob.DiskCacheProvider decodeJobDiskCacheProvider) {
      this.decodeJobDiskCacheProvider = decodeJobDiskCacheProvider;
    }

    @SuppressWarnings("unchecked")
    public <R> DecodeJob<R> create(ImageContext imgContext,
                                   Object model,
                                   EngineKey loadKey,
                                   Key signature,
                                   int width,
                                   int height,
                                   Class<?> resourceClass,
                                   Class<R> transcodeClass,
                                   Priority priority,
                                   CacheStrategy diskCacheStrategy,
                                   Map<Class<?>, ImageTransformation<?>> transformations,
                                   boolean isTransformationRequired,
                                   boolean isScaleOnlyOrNoTransform,
                                   boolean onlyRetrieveFromCache,
                                   CacheOptions options,
                                   DecodeJob.Callback<R> calback) {
      DecodeJob<R> result = (DecodeJob<R>) decodeJobPool.acquire();
      Preconditions2.checkNotNull(result);
      // Each pooled job is reset through init with this request's values and a new id before use.
      result.init(imgContext,
          model,
          loadKey,
          signature,
          width,
          height,
          resourceClass,
          transcodeClass,
          priority,
          diskCacheStrategy,
          transformations,
          isTransformationRequired,
          isScaleOnlyOrNoTransform,
          onlyRetrieveFromCache,
          options,
          calback,
          nextId++);
      return result;
    }
  }

  public static class EngineJobFactory {
    public final GlideExecutor diskCacheExecutor;
    public final GlideExecutor sourceExecutor;
    public final GlideExecutor sourceUnlimitedExecutor;
    public final GlideExecutor animationExecutor;
    public final EngineJobListener engineJobListener;
    /**
     * Same pooling as the decode jobs, size 150; each new ResourceJob gets all four executors, the
     * engine listener and the pool.
     */
    public final ObjectPool3<ResourceJob<?>> engineJobPool = PoolUtils.createPool(
        150, new PoolUtils.Factory<ResourceJob<?>>() {
          @Override public ResourceJob<?> create() {
            return new ResourceJob<Object>(diskCacheExecutor, sourceExecutor,
                sourceUnlimitedExecutor, animationExecutor, engineJobListener,
                engineJobPool);
          }
        });

    public EngineJobFactory(
        GlideExecutor diskCacheExecutor,
        GlideExecutor sourceExecutor,
        GlideExecutor sourceUnlimitedExecutor,
        GlideExecutor animationExecutor,
        EngineJobListener engineJobListener) {
      this.diskCacheExecutor = diskCacheExecutor;
      this.sourceExecutor = sourceExecutor;
      this.sourceUnlimitedExecutor = sourceUnlimitedExecutor;
      this.animationExecutor = animationExecutor;
      this.engineJobListener = engineJobListener;
    }

    @SuppressWarnings("unchecked")
    public <R> ResourceJob<R> build(
        Key key,
        boolean isMemoryCacheable,
        boolean useUnlimitedSourceGeneratorPool,
        boolean useAnimationPool,
        boolean onlyRetrieveFromCache) {
      ResourceJob<R> result = (ResourceJob<R>) engineJobPool.acquire();
      Preconditions2.checkNotNull(result);
      // A pooled job is reset with this key and these flags before it is returned.
      result
          .init(key,
              isMemoryCacheable,
              useUnlimitedSourceGeneratorPool,
              useAnimationPool,
              onlyRetrieveFromCache);
      return result;
    }
  }

  /**
   * Creates the disk cache on first request with double-checked locking on the volatile field, so
   * the factory is called under the lock only while the field is still null.
   */
  public static class DiskCacheProvider implements DecodeJob.DiskCacheProvider {
    public final DiskCache.Factory factory;
    public volatile DiskCache diskCache;

    public DiskCacheProvider(DiskCache.Factory factory) {
      this.factory = factory;
    }

    @Override
    public DiskCache getDiskCache() {
      if (diskCache == null) {
        synchronized (this) {
          if (diskCache == null) {
            diskCache = factory.create();
          }
          // A factory that returns null gets a NoopDiskCache instead, so callers never see null
          // and the factory is not called again.
          if (diskCache == null) {
            diskCache = new NoopDiskCache();
          }
        }
      }

      return diskCache;
    }
  }


}
