/*
 * Carries the image loader's shared components on a ContextWrapper, so that code holding only a
 * Context can reach them. The components are the array pool, registry, target factory, listeners,
 * transcoder map, default engine and logging settings. getTranscoder picks a transition factory
 * for a requested class from the map and falls back to a shared default.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

import com.bumptech.glide.Registry;

import java.util.List;
import java.util.Map;

/**
 * A {@link ContextWrapper} around the application context that holds references to the image loader's components.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ImageContext extends ContextWrapper {

  // One shared instance, returned through an unchecked cast for every class that has no match in
  // the transcoder map.
  public static final TransitionFactory<?, ?> DEFAULT_TRANSCODE_OPTIONS =
      new TranscodeBuilder<>();

  public final ArrayPool arrayPool;
  public final Registry registry;
  public final QueryBuilder imageViewTargetFactory;
  public final List<ResourceLoadListener<Object>> defaultRequestListeners;
  public final Map<Class<?>, TransitionFactory<?, ?>> transcoderRegistry;
  public final Engine defaultRequestOptions;
  public final boolean logRequestOrigins;
  public final int logLevel;

  public ImageContext(
      Context context,
      ArrayPool arrayPool,
      Registry registry,
      HornFactory hornFactory,
      QueryBuilder imageViewTargetFactory,
      Map<Class<?>, TransitionFactory<?, ?>> transcoderRegistry,
      List<ResourceLoadListener<Object>> defaultRequestListeners,
      Engine defaultRequestOptions,
      boolean logRequestOrigins,
      int logLevel) {
    // Wraps the application context rather than the one passed in, so an Activity passed here is
    // not held by this wrapper.
    super(context.getApplicationContext());
    this.arrayPool = arrayPool;
    this.registry = registry;
    this.imageViewTargetFactory = imageViewTargetFactory;
    this.defaultRequestListeners = defaultRequestListeners;
    this.transcoderRegistry = transcoderRegistry;
    this.defaultRequestOptions = defaultRequestOptions;
    this.logRequestOrigins = logRequestOrigins;
    this.logLevel = logLevel;
  }

  public List<ResourceLoadListener<Object>> getDefaultRequestListeners() {
    return defaultRequestListeners;
  }

  public QueryBuilder getImageViewTargetFactory() {
    return imageViewTargetFactory;
  }

  public <T> TransitionFactory<?, T> getTranscoder(Class<T> transcodeClass) {
    TransitionFactory<?, T> result =
        (TransitionFactory<?, T>) transcoderRegistry.get(transcodeClass);
    // Without an exact key, any key that is a supertype of the requested class matches; the loop
    // does not stop early, so with several matching keys the one iterated last wins, and with none
    // the shared default is used.
    if (result == null) {

      for (Map.Entry<Class<?>, TransitionFactory<?, ?>> entry :
        transcoderRegistry.entrySet()) {
        if (entry.getKey().isAssignableFrom(transcodeClass)) {
          result = (TransitionFactory<?, T>) entry.getValue();
        }
      }
      if (result == null) {
        result = (TransitionFactory<?, T>) DEFAULT_TRANSCODE_OPTIONS;
      }
    }
    return result;
  }

  public Engine getDefaultRequestOptions() {
    return defaultRequestOptions;
  }

  public Registry getRegistry() {
    return registry;
  }

  public int getLogLevel() {
    return logLevel;
  }

  public ArrayPool getArrayPool() {
    return arrayPool;
  }

  public boolean isLogRequestOrigins() {
    return logRequestOrigins;
  }
}
