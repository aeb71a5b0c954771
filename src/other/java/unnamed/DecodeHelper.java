/*
 * Holds the per-request state of an image decode: model, target size, signature, options,
 * transformations and cache settings. init sets this state and clear drops it, so one helper can
 * serve several requests. Lookups for load paths, encoders, rewinders and model loaders are
 * forwarded to the context's registry. The load data and the cache keys derived from it are built
 * on first request and kept until clear, so clear has to run before the helper is set up for a new
 * model.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DecodeJob;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Caches the model, cache and transformation data needed to load a resource.
 */
@SuppressWarnings("rawtypes")
public final class DecodeHelper<Transcode> {

  /**
   * Filled by getLoadData and emptied only by clear.
   */
  public final List<ModelLoader.LoadData<?>> loadData = new ArrayList<>();
  /**
   * The distinct source and alternate keys of the load data, in first-seen order.
   */
  public final List<CacheKey> cacheKeys = new ArrayList<>();

  public ImageContext glideContext;
  public Object model;
  public int width;
  public int height;
  public Class<?> resourceClass;
  public DecodeJob.DiskCacheProvider callback;
  public CacheOptions key;
  public Map<Class<?>, ImageTransformation<?>> transformations;
  public Class<Transcode> transcodeClass;
  /**
   * These flags mark the two lists as built; only clear resets them.
   */
  public boolean isLoadDataSet;
  public boolean isCacheKeysSet;
  public CacheKey signature;
  public Priority priority;
  public CacheStrategy diskCacheStrategy;
  public boolean isTransformationRequired;
  public boolean isScaleOnlyOrNoTransform;

  @SuppressWarnings("unchecked")
  public <R> void init(
      ImageContext glideContext,
      Object model,
      CacheKey signature,
      int width,
      int height,
      CacheStrategy diskCacheStrategy,
      Class<?> resourceClass,
      Class<R> transcodeClass,
      Priority priority,
      CacheOptions options,
      Map<Class<?>, ImageTransformation<?>> transformations,
      boolean isTransformationRequired,
      boolean isScaleOnlyOrNoTransform,
      DecodeJob.DiskCacheProvider callback) {
    this.glideContext = glideContext;
    this.model = model;
    this.signature = signature;
    this.width = width;
    this.height = height;
    this.diskCacheStrategy = diskCacheStrategy;
    this.resourceClass = resourceClass;
    this.callback = callback;
    // The cast is unchecked, so callers must pass a class matching the helper's Transcode type.
    this.transcodeClass = (Class<Transcode>) transcodeClass;
    this.priority = priority;
    this.key = options;
    this.transformations = transformations;
    this.isTransformationRequired = isTransformationRequired;
    // init does not touch loadData or cacheKeys; only clear resets them.
    this.isScaleOnlyOrNoTransform = isScaleOnlyOrNoTransform;
  }

  public int getWidth() {
    return width;
  }

  public List<Class<?>> getRegisteredResourceClasses() {
    return glideContext.getRegistry()
        .getRegisteredResourceClasses(model.getClass(), resourceClass, transcodeClass);
  }

  public Class<?> getTranscodeClass() {
    return transcodeClass;
  }

  public List<ModelLoader.LoadData<?>> getLoadData() {
    // Built once: each model loader registered for the model is asked for load data at the current
    // width, height and options, and loaders returning null are skipped. Later calls return the
    // same list even if the size has changed.
    if (!isLoadDataSet) {
      isLoadDataSet = true;
      loadData.clear();
      List<ModelLoader<Object, ?>> modelLoaders = glideContext.getRegistry().getModelLoaders(model);
      for (int i = 0, size = modelLoaders.size(); i < size; i++) {
        ModelLoader<Object, ?> modelLoader = modelLoaders.get(i);
        ModelLoader.LoadData<?> current =
            modelLoader.buildLoadData(model, width, height, key);
        if (current != null) {
          loadData.add(current);
        }
      }
    }
    return loadData;
  }

  /**
   * Width, height, callback and the two transformation flags keep their values until the next
   * init.
   */
  public void clear() {
    glideContext = null;
    model = null;
    signature = null;
    resourceClass = null;
    transcodeClass = null;
    key = null;
    priority = null;
    transformations = null;
    diskCacheStrategy = null;

    loadData.clear();
    isLoadDataSet = false;
    cacheKeys.clear();
    isCacheKeysSet = false;
  }

  public DiskCache getDiskCache() {
    return callback.getDiskCache();
  }

  public CacheStrategy getDiskCacheStrategy() {
    return diskCacheStrategy;
  }

  public Priority getPriority() {
    return priority;
  }

  public CacheOptions getOptions() {
    return key;
  }

  public CacheKey getSignature() {
    return signature;
  }

  public int getHeight() {
    return height;
  }

  public ArrayPool getArrayPool() {
    return glideContext.getArrayPool();
  }

  public Class<?> getModelClass() {
    // After clear, model is null and this throws NullPointerException.
    return model.getClass();
  }

  public boolean hasLoadPath(Class<?> dataClass) {
    return getLoadPath(dataClass) != null;
  }

  public <Data> LoadPath<Data, ?, Transcode> getLoadPath(Class<Data> dataClass) {
    return glideContext.getRegistry().getLoadPath(dataClass, resourceClass, transcodeClass);
  }

  public boolean isScaleOnlyOrNoTransform() {
    return isScaleOnlyOrNoTransform;
  }

  @SuppressWarnings("unchecked")
  public <Z> ImageTransformation<Z> getTransformation(Class<Z> resourceClass) {
    // An exact class match is tried first; otherwise the first entry, in map iteration order,
    // whose key is a supertype of the class is used, so a subclass picks up its superclass's
    // transformation.
    ImageTransformation<Z> result = (ImageTransformation<Z>) transformations.get(resourceClass);
    if (result == null) {
      for (Map.Entry<Class<?>, ImageTransformation<?>> entry : transformations.entrySet()) {
        if (entry.getKey().isAssignableFrom(resourceClass)) {
          result = (ImageTransformation<Z>) entry.getValue();
          break;
        }
      }
    }

    // Throws only when the map is empty and a transformation is required; a non-empty map with no
    // match falls back to NoTransformation even when one is required.
    if (result == null) {
      if (transformations.isEmpty() && isTransformationRequired) {
        throw new IllegalArgumentException(
            "Missing transformation for " + resourceClass + ". If you wish to"
            + " ignore unknown resource types, use the optional transformation methods.");
      } else {
        return NoTransformation.get();
      }
    } else {
      return result;
    }
  }

  public boolean isResourceEncoderAvailable(Resource<?> resource) {
    return glideContext.getRegistry().isResourceEncoderAvailable(resource);
  }

  public <Z> ResourceEncoder<Z> getResultEncoder(Resource<Z> resource) {
    return glideContext.getRegistry().getResultEncoder(resource);
  }

  public List<ModelLoader<File, ?>> getModelLoaders(File file) {
    return glideContext.getRegistry().getModelLoaders(file);
  }

  public boolean hasSourceKey(CacheKey cacheKey) {
    // Builds the load data if needed and compares only source keys, not alternate keys.
    List<ModelLoader.LoadData<?>> loadData = getLoadData();
    for (int i = 0, size = loadData.size(); i < size; i++) {
      ModelLoader.LoadData<?> current = loadData.get(i);
      if (current.sourceKey.equals(cacheKey)) {
        return true;
      }
    }
    return false;
  }

  public List<CacheKey> getCacheKeys() {
    // Each source key is added, then its alternate keys, skipping any key already present; for
    // example sources A and B that both have alternate C give A, C, B.
    if (!isCacheKeysSet) {
      isCacheKeysSet = true;
      cacheKeys.clear();
      List<ModelLoader.LoadData<?>> loadData = getLoadData();
      for (int i = 0, size = loadData.size(); i < size; i++) {
        ModelLoader.LoadData<?> data = loadData.get(i);
        if (!cacheKeys.contains(data.sourceKey)) {
          cacheKeys.add(data.sourceKey);
        }
        for (int j = 0; j < data.alternateKeys.size(); j++) {
          if (!cacheKeys.contains(data.alternateKeys.get(j))) {
            cacheKeys.add(data.alternateKeys.get(j));
          }
        }
      }
    }
    return cacheKeys;
  }

  public <X> FileEncoder<X> getRewinder(X data) {
    return glideContext.getRegistry().getRewinder(data);
  }
}
