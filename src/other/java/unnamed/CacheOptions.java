/*
 * Keeps option values keyed by OptionKey, compares and hashes instances by those entries, and
 * feeds each entry into a MessageDigest to build a disk cache key.
 */
package unnamed;

import java.security.MessageDigest;

public final class CacheOptions implements CacheKey {
    public final ArrayMap<OptionKey<?>, Object> values;

    public CacheOptions() {
        this.values = new CachedHashMap();
    }

    public void merge(CacheOptions other) {
        this.values.putAll2(other.values);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CacheOptions) {
            return this.values.equals(((CacheOptions) o).values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + this.values + '}';
    }

    public static <T> void updateDigest(OptionKey<T> key, Object value, MessageDigest md) {
        // Casts value to the key's type so the key can hash it; the cast is unchecked.
        key.update((T) value, md);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest md) {
        for (int i = 0; i < this.values.size(); i++) {
            updateDigest(this.values.keyAt(i), this.values.valueAt(i), md);
        }
    }

    public <T> CacheOptions set(OptionKey<T> option, T value) {
        this.values.put(option, value);
        return this;
    }

    public <T> T get(OptionKey<T> option) {
        // A key present with a null value returns null rather than the default; only an absent key
        // falls back.
        if (this.values.containsKey(option)) {
            return (T) this.values.get(option);
        }
        return option.defaultValue();
    }
}
