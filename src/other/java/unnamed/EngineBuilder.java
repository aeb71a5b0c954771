/*
 * Assembles a ComponentContainer from whatever parts the caller has set and creates a default for
 * each field still null. The MemorySizeCalculator is resolved before the array pool, bitmap pool
 * and memory cache because they take their sizes from it; the cache and executors then feed the
 * Engine. build writes each default back into its field, so a second build reuses the same
 * instances.
 */
package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builder for the default structures used to load and display images.
 * 图片加载组件创建者
 */
public final class EngineBuilder {
	
	public ExecutorPool sourceExecutor;
	public ExecutorPool diskCacheExecutor;
	public ExecutorPool animationExecutor;
	public DiskCache.Factory diskCacheFactory;
	public MemoryCache memoryCache;
	public MemorySizeCalculator memorySizeCalculator;
	public MonitorFactory connectivityMonitorFactory;
	public ObjectCache bitmapPool;
	public BitmapPool2 arrayPool;
	public int logLevel = 4;
	public QueryBuilder requestOptionsFactory=new QueryBuilder();
	public List<ResourceLoadListener<Object>> defaultRequestListeners;
	public Engine engine;
	public final Map<Class<?>, TransitionFactory<?, ?>> registries = new ArrayMap<>();
	public boolean loggingEnabled;
	public RequestManagerRetriever.RequestManagerFactory listener;
	public boolean bitmapPoolEnabled;
	
	 public void setListener(RequestManagerRetriever.RequestManagerFactory n) {
	    listener = n;
	  }

  /**
   * @param context A {@link android.content.Context}.
   * @return A new {@link ComponentContainer}.
   */
  public ComponentContainer build(Context context) {
    if (sourceExecutor == null) {
      sourceExecutor = ExecutorPool.newSourceExecutor();
    }
    if (diskCacheExecutor == null) {
      diskCacheExecutor = ExecutorPool.newDiskCacheExecutor();
    }
    if (animationExecutor == null) {
    animationExecutor = ExecutorPool.newAnimationExecutor();
    }
    if (memorySizeCalculator == null) {
      memorySizeCalculator = new MemorySizeCalculator.Builder(context).build();
    }
		if (connectivityMonitorFactory == null)
			connectivityMonitorFactory = new ConnectivityMonitorFactory();
    // A positive array-pool size gets an LruArrayPool of that many bytes; a size of zero or less
    // falls back to BitmapPoolImpl.
    if (arrayPool == null) {
      int size = memorySizeCalculator.getArrayPoolSizeInBytes();
      if (size > 0) {
        arrayPool = new LruArrayPool(size);
      } else {
        arrayPool = new BitmapPoolImpl();
      }
    }
    if (bitmapPool == null) {
      int size = memorySizeCalculator.getBitmapPoolSize();
      bitmapPool = new LruBitmapPool(size);
    }

		if (memoryCache == null) {
			long size = memorySizeCalculator.getMemoryCacheSize();
			memoryCache = new ResourceLruCache(size);
		}

    if (diskCacheFactory == null) {
      diskCacheFactory = new InternalDiskCacheFactory(context);
    }

    // A caller-supplied engine is used as it is. Otherwise the Engine takes the memory cache, disk
    // cache factory and the disk-cache and source executors from the fields, plus an unlimited
    // source executor and an animation executor newly made on this build.
    if (engine == null) {
      engine =
          new Engine(
              memoryCache,
              diskCacheFactory,
              diskCacheExecutor,
              sourceExecutor,
              ExecutorPool.newUnlimitedSourceExecutor(),
              ExecutorPool.newAnimationExecutor(),
						bitmapPoolEnabled);
    }
    // The listener list becomes an unmodifiable view, or an empty list when none was set, so
    // writes through the container's reference are rejected.
    if (defaultRequestListeners == null) {
      defaultRequestListeners = Collections.emptyList();
    } else {
      defaultRequestListeners = Collections.unmodifiableList(defaultRequestListeners);
    }

    RequestManagerRetriever requestManagerRetriever =
        new RequestManagerRetriever(listener);

    // The shared options factory is locked before it is handed to the container.
    requestOptionsFactory.lock();

    return new ComponentContainer(
        context,
        engine,
        memoryCache,
				arrayPool,
				bitmapPool,
        requestManagerRetriever,
				connectivityMonitorFactory,
        logLevel,
        requestOptionsFactory,
        registries,
        defaultRequestListeners,
        loggingEnabled);
  }
}
