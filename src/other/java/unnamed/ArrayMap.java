/*
 * Exposes ArrayMap2 storage as a java.util.Map. The entry, key and value views all come from one
 * MapCollections instance created on first use. Its callbacks read and change this map directly,
 * so edits made through a view act on the map itself.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends ArrayMap2<K, V> implements Map<K, V> {
    public MapCollections<K, V> collections;

    public final MapCollections<K, V> getCollections() {
        // Created once and cached, so every later call returns the same bridge.
        if (this.collections == null) {
            this.collections = new MapCollections<K, V>() {
                @Override
                public int indexOfValue(Object obj) {
                    return ArrayMap.this.indexOfValue(obj);
                }

                @Override
                public void put(K k, V v) {
                    ArrayMap.this.put(k, v);
                }

                @Override
                public int indexOfKey(Object obj) {
                    return ArrayMap.this.indexOf(obj);
                }

                @Override
                public Object valueAt(int i, int i2) {
                    // Reads the backing array as pairs: entry i starts at slot 2i and i2 is the
                    // offset within it, so i=3 with i2=1 reads slot 7.
                    return ArrayMap.this.array[(i << 1) + i2];
                }

                @Override
                public Map<K, V> getMap() {
                    return ArrayMap.this;
                }

                @Override
                public V setValue(int i, V v) {
                    return ArrayMap.this.setValueAt(i, v);
                }

                @Override
                public void removeAt(int i) {
                    ArrayMap.this.removeAt(i);
                }

                @Override
                public int size() {
                    // The bridge's size is the live count field of this map.
                    return ArrayMap.this.count;
                }

                @Override
                public void clear() {
                    ArrayMap.this.clear();
                }
            };
        }
        return this.collections;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return getCollections().getEntrySet();
    }

    @Override
    public Set<K> keySet() {
        return getCollections().getKeySet();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Room for the current count plus all incoming entries is reserved before the loop; keys
        // already present make this more than is needed.
        ensureCapacity(this.count + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Collection<V> values() {
        return getCollections().getValues();
    }

    public boolean removeAllValues(Collection<?> c) {
        return MapCollections.removeAllHelper(this, c);
    }
}
