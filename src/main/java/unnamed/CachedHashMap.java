/*
 * An ArrayMap that stores its hashCode in a field. Each overridden mutator sets the field to 0
 * first, so the next hashCode call recomputes it. A value of 0 means the hash has not been
 * computed yet.
 */
package unnamed;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

/**
 * 说明：支持缓存hash值，在修改内容时会重新计算
 */
public final class CachedHashMap<K extends Object, V extends Object> extends ArrayMap<K, V> {
    public int cachedHash;

    @Override
    public V setValueAt(int idx, V val) {
        cachedHash = 0;
        return super.setValueAt(idx, val);
    }

    @Override
    public V removeAt(int idx) {
        cachedHash = 0;
        return super.removeAt(idx);
    }

    @Override
    public void clear() {
        cachedHash = 0;
        super.clear();
    }

    @Override
    public int hashCode() {
        // A map whose real hash is 0 is recomputed on every call, because 0 also marks the hash as
        // not cached.
        if (cachedHash == 0) {
            cachedHash = super.hashCode();
        }
        return cachedHash;
    }

    @Override
    public V put(K key, V val) {
        cachedHash = 0;
        return super.put(key, val);
    }

    @Override
    public void putAll(SimpleArrayMap<? extends K, ? extends V> map) {
        cachedHash = 0;
        super.putAll(map);
    }
}
