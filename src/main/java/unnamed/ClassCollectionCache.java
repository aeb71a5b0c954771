/*
 * Caches lists of classes keyed by a triple of classes. getClasses reuses one spare MultiClassKey
 * held in an AtomicReference. getAndSet(null) gives it to only one caller at a time, and a
 * concurrent caller builds its own key. Map reads and writes are synchronized on the map, and a
 * miss returns null.
 */
package unnamed;

import android.support.v4.util.ArrayMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassCollectionCache {
    public final AtomicReference<MultiClassKey> cachedKey = new AtomicReference<>();
    public final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();

    public List<Class<?>> getClasses(Class<?> cls, Class<?> cls2, Class<?> cls3) {
        MultiClassKey multiClassKey = this.cachedKey.getAndSet(null);
        if (multiClassKey == null) {
            multiClassKey = new MultiClassKey(cls, cls2, cls3);
        } else {
            // The reused key is mutated here, so it must never be the key stored in the map.
            // putClasses therefore always stores a new instance.
            multiClassKey.set(cls, cls2, cls3);
        }
        List<Class<?>> list;
        synchronized (this.cache) {
            list = this.cache.get(multiClassKey);
        }
        // The key is handed back for the next lookup only after the map read has finished with it.
        this.cachedKey.set(multiClassKey);
        return list;
    }

    public void putClasses(Class<?> cls, Class<?> cls2, Class<?> cls3, List<Class<?>> list) {
        synchronized (this.cache) {
            this.cache.put(new MultiClassKey(cls, cls2, cls3), list);
        }
    }
}
