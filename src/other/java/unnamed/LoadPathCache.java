/*
 * Caches load paths by the triple of data, resource and transcode classes, with a lock around
 * every map access. A null path is stored as EMPTY_LOAD_PATH. A get returning null therefore means
 * the triple was never cached, while isEmptyPath means it was cached as having no path. One lookup
 * key is recycled between calls through cachedKey, so repeated lookups reuse one key object when
 * no other call holds it.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class LoadPathCache {

    public static final LoadPath<?, ?, ?> EMPTY_LOAD_PATH = new LoadPath<>(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath<>(Object.class, Object.class, Object.class, Collections.emptyList(), new IdentityTransformation<Object>(), null)), null);
    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> loadPathCache = new ArrayMap<>();
    public final AtomicReference<MultiClassKey> cachedKey = new AtomicReference<>();

    public boolean isEmptyPath(LoadPath<?, ?, ?> path) {
        return EMPTY_LOAD_PATH.equals(path);
    }

    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> getLoadPath(Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        LoadPath<Data, TResource, Transcode> result;

        MultiClassKey key = makeKey(dataClass, resourceClass, transcodeClass);
        synchronized (loadPathCache) {
            result = (LoadPath<Data, TResource, Transcode>) loadPathCache.get(key);
        }
        // The key is handed back for reuse only after the lookup ends; a concurrent makeKey in
        // between finds null and allocates its own.
        cachedKey.set(key);
        return result;
    }


    public void putLoadPath(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, LoadPath<?, ?, ?> loadPath) {
        synchronized (loadPathCache) {
            // A fresh key is stored because the recycled one is overwritten by the next makeKey.
            loadPathCache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), loadPath == null ? EMPTY_LOAD_PATH : loadPath);
        }
    }

    public final MultiClassKey makeKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        MultiClassKey key = cachedKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }
}
