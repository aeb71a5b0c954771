package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;

/**
 * Map kept in two parallel arrays. hashes holds key hash codes sorted ascending, and array holds
 * key i at slot 2i and its value at slot 2i+1. Only the first count entries are live. Not
 * synchronized: when count changes during an operation, ConcurrentModificationException is thrown.
 */
public class ArrayMap2<K, V> {
    /**
     * Smallest capacity the arrays grow to; arrays of this size and of twice
     * this size are kept in the caches.
     */
    private static final int BASE_SIZE = 4;

    /**
     * Maximum number of entries to have in array caches.
     */
    private static final int CACHE_SIZE = 10;

    /**
     * Caches of small array objects.  The cache Object[] variable is a pointer
     * to a linked list of array objects.
     * The first entry in the array is a pointer to the next array in the
     * list; the second entry is a pointer to the int[] hash code array for it.
     */
    public static Object[] smallCache;
    /**
     * Lengths of the two cache chains; freeArrays stops adding at CACHE_SIZE.
     */
    public static int smallCacheSize;

    public static Object[] largeCache;
    public static int largeCacheSize;

    public int[] hashes;
    public Object[] array;
    public int count;


    public ArrayMap2() {
        this.hashes = ArrayUtils4.EMPTY_INTS;
        this.array = ArrayUtils4.EMPTY_OBJECTS;
        this.count = 0;
    }

    /**
     * An index past the array end means another thread swapped the arrays mid-search, so it is
     * reported as concurrent modification. A negative result is the bitwise complement of the
     * insertion point, which put relies on.
     */
    public static int binarySearch(int[] array, int count, int hashCode) {
        try {
            return ArrayUtils4.binarySearch(array, count, hashCode);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * Grows both arrays to hold at least count entries and never shrinks them. Each entry takes
     * two slots in array, so osize << 1 slots are copied. Old arrays of a cached size go back to
     * the cache.
     */
    public void ensureCapacity(int count) {
        final int osize = this.count;
        if (this.hashes.length < count) {
            final int[] ohashes = this.hashes;
            final Object[] oarray = this.array;
            this.allocArrays(count);
            if (this.count > 0) {
                System.arraycopy(ohashes, 0, this.hashes, 0, osize);
                System.arraycopy(oarray, 0, this.array, 0, osize << 1);
            }
            this.freeArrays(ohashes, oarray, osize);
        }
        if (this.count != osize)
            throw new ConcurrentModificationException();
    }

    public V valueAt(int i) {
        // The index is not checked against count.
        return (V) array[(i << 1) + 1];
    }

    /**
     * Remove all mappings from the ArrayMap2.
     */
    public void clear() {
        // Fields are reset before freeArrays so the map no longer points at arrays that may now
        // sit in a cache chain.
        if (this.count > 0) {
            final int[] ohashes = this.hashes;
            final Object[] oarray = this.array;
            final int osize = this.count;
            this.hashes = ArrayUtils4.EMPTY_INTS;
            this.array = ArrayUtils4.EMPTY_OBJECTS;
            this.count = 0;
            this.freeArrays(ohashes, oarray, osize);
        }
        if (this.count > 0)
            throw new ConcurrentModificationException();
    }

    /**
     * Check whether a key exists in the mapping.
     *
     * @param key The key to search for.
     * @return Returns true if the key exists, else false.
     */
    public boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    public boolean containsValue(Object p) {
        return this.indexOfValue(p) >= 0;
    }

    /**
     * Equal to another ArrayMap2 or to a Map that holds the same mappings.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if ((object instanceof ArrayMap2)) {
            final ArrayMap2 p_2 = (ArrayMap2) object;
            if (this.size() != p_2.size()) {
                return false;
            }

            // A NullPointerException or ClassCastException from the other map's lookups means
            // unequal, not an error. A null value matches only if the other map holds the key with
            // a null value, not if it lacks the key.
            try {
                for (int i = 0; i < this.count; i++) {
                    K key = this.keyAt(i);
                    V mine = this.valueAt(i);
                    Object theirs = p_2.get(key);
                    if (mine == null) {
                        if (theirs != null || !p_2.containsKey(key)) {
                            return false;
                        }
                    } else if (!mine.equals(theirs)) {
                        return false;
                    }
                }
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
            return true;
        } else if (object instanceof Map) {
            final Map p_3 = (Map) object;
            if (this.size() != p_3.size()) {
                return false;
            }

            // Same comparison as the ArrayMap2 branch, against any Map.
            try {
                for (int i = 0; i < this.count; i++) {
                    K key = this.keyAt(i);
                    V mine = this.valueAt(i);
                    Object theirs = p_3.get(key);
                    if (mine == null) {
                        if (theirs != null || !p_3.containsKey(key)) {
                            return false;
                        }
                    } else if (!mine.equals(theirs)) {
                        return false;
                    }
                }
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Retrieve a value from the mapping.
     *
     * @param key The key of the value to retrieve.
     * @return Returns the value associated with the given key, or null if there
     *         is no such key.
     */
    public V get(Object key) {
        final int index = this.indexOf(key);
        return index >= 0 ? (V) this.array[(index << 1) + 1] : null;
    }

    @Override
    public int hashCode() {
        // Sum over entries of keyHash ^ valueHash, with null counted as 0. This is the formula
        // java.util.Map specifies, so equal maps of either kind hash alike.
        final int[] ihash = this.hashes;
        final Object[] iarray = this.array;
        int hash = 0;
        for (int i = 0, v = 1, j = this.count; i < j; v += 2, i += 1) {
            final Object value = iarray[v];
            hash += ihash[i] ^ (value == null ? 0 : value.hashCode());
        }
        return hash;
    }

    /**
     * Return <code>true</code> if the mapping has no objects mapped to it.
     *
     * @return Returns <code>true</code> if the array map contains no objects.
     */
    public boolean isEmpty() {
        return count <= 0;
    }

    /**
     * Add a new value to the map.
     *
     * @param key The key under which to store the value.
     * @param v The new value to store.
     */
    public V put(K key, V v) {
        final int oldCount = this.count;
        // Null keys are stored under hash 0.
        int hash = 0;
        int index;
        if (key == null) {
            index = indexOfNull();
        } else {
            hash = key.hashCode();
            index = indexOf(key, hash);
        }
        if (index >= 0) {
            index = (index << 1) + 1;
            final V old = (V) this.array[index];
            array[index] = v;
            return old;
        }

        // A miss returns the complement of the insertion point that keeps hashes sorted.
        index = ~index;
        if (oldCount >= hashes.length) {
            // Growth is 4 below 4 entries, 8 for 4 to 7 entries, and half again after that: 8 full
            // entries grow to 12, and 12 grow to 18.
            int n = BASE_SIZE;
            if (oldCount >= (BASE_SIZE * 2)) {
                n = (oldCount + (oldCount >> 1));
            } else if (oldCount >= BASE_SIZE) {
                n = (BASE_SIZE * 2);
            }
            final int ohashes[] = hashes;
            final Object oarray[] = array;
            this.allocArrays(n);
            // allocArrays may wait on the cache lock; a count change meanwhile means another
            // writer.
            if (oldCount != count) {
                throw new ConcurrentModificationException();
            }
            if (hashes.length > 0) {
                // Copies the whole old arrays; the new ones are never shorter, because n is at
                // least oldCount.
                System.arraycopy(ohashes, 0, hashes, 0, ohashes.length);
                System.arraycopy(oarray, 0, array, 0, oarray.length);
            }
            this.freeArrays(ohashes, oarray, oldCount);
        }
        // Shift the tail one entry right to open a gap at index.
        if (index < oldCount) {
            System.arraycopy(hashes, index, hashes, index + 1, oldCount - index);
            System.arraycopy(array, index << 1, array, (index + 1) << 1, (count - index) << 1);
        }
        // Store only if count is unchanged and the gap lies inside the arrays.
        if ((oldCount == count) && (index < hashes.length)) {
            hashes[index] = hash;
            array[index << 1] = key;
            array[(index << 1) + 1] = v;
            count++;
        } else {
            throw new ConcurrentModificationException();
        }
        return null;
    }

    /**
     * Remove an existing key from the mapping.
     *
     * @param key The key of the object to remove.
     * @return Returns the value that was stored under the key, or null if there
     *         was no such key.
     */
    public V remove(Object key) {
        final int index = indexOf(key);
        if (index >= 0) {
            return this.removeAt(index);
        }
        return null;
    }

    /**
     * Return the number of items in the mapping.
     *
     * @return Returns the number of items in the mapping.
     */
    public int size() {
        return count;
    }

    /**
     * Returns a string containing a concise, human-readable description of this
     * mapping.
     *
     * @return A printable representation of this map.
     */
    @Override
    public String toString() {
        if (this.isEmpty()) {
            return "{}";
        }
        // Presizes about 28 characters per entry.
        StringBuilder stringbuilder = new StringBuilder(this.count * 28);
        stringbuilder.append('{');
        for (int i = 0; i < this.count; i++) {
            if (i > 0) {
                stringbuilder.append(", ");
            }
            K key = this.keyAt(i);
            // A map holding itself prints a marker instead of recursing forever.
            if (key != this) {
                stringbuilder.append(key);
            } else {
                stringbuilder.append("(this Map)");
            }
            stringbuilder.append('=');
            V value = this.valueAt(i);
            if (value != this) {
                stringbuilder.append(value);
            } else {
                stringbuilder.append("(this Map)");
            }
        }
        stringbuilder.append('}');
        return stringbuilder.toString();
    }

    /**
     * key must be non-null. Keys with equal hashes sit next to each other, so once the binary
     * search lands anywhere in the run, the run is scanned forward and then backward. On a miss
     * the result is ~end, which places a new key after the run: hashes {3,5,5,9} with an absent
     * hash-5 key give ~3.
     */
    public int indexOf(Object key, int hash) {
        final int N = this.count;
        if (N == 0) {
            return -1;
        }
        int index = binarySearch(this.hashes, N, hash);
        if (index < 0) {
            return index;
        }
        if (key.equals(this.array[index << 1])) {
            return index;
        }
        int end = index + 1;
        while ((end < N) && (this.hashes[end] == hash)) {
            if (key.equals(this.array[end << 1])) {
                return end;
            }
            end++;
        }
        index--;
        while ((index >= 0) && (this.hashes[index] == hash)) {
            if (key.equals(this.array[index << 1])) {
                return index;
            }
            index--;
        }
        return ~end;
    }

    /**
     * Same search as indexOf(Object, int), for the null key stored under hash 0 and matched by
     * identity.
     */
    public int indexOfNull() {
        final int count = this.count;
        if (count == 0) {
            return -1;
        }
        int index = binarySearch(this.hashes, count, 0);
        if (index < 0) {
            return index;
        }
        if (this.array[index << 1] == null) {
            return index;
        }
        int end = index + 1;
        while ((end < count) && (this.hashes[end] == 0)) {
            if (this.array[end << 1] == null) {
                return end;
            }
            end++;
        }
        index--;
        while ((index >= 0) && (this.hashes[index] == 0)) {
            if (this.array[index << 1] == null) {
                return index;
            }
            index--;
        }
        return ~end;
    }

    public int indexOfValue(Object value) {
        // Linear scan over value slots 1, 3, 5 and so on. Slot i belongs to entry i >> 1, so slot
        // 5 is entry 2. A null value is matched by identity.
        final int count = this.count * 2;
        final Object[] array = this.array;
        if (value == null) {
            for (int i = 1; i < count; i += 2) {
                if (array[i] == null) {
                    return i >> 1;
                }
            }
        } else {
            for (int i = 1; i < count; i += 2) {
                if (value.equals(array[i])) {
                    return i >> 1;
                }
            }
        }
        return -1;
    }

    /**
     * Remove the key/value mapping at the given index.
     *
     * @param index The desired index, must be between 0 and {@link #size()}-1.
     * @return Returns the value that was stored at this index.
     */
    public V removeAt(int index) {
        // index must be in 0..size()-1; it is not checked.
        final Object[] array = this.array;
        final int ref = index << 1;
        final Object old = array[ref + 1];
        final int count2 = this.count;
        final int newCount;
        // Removing the only entry releases the arrays for caching.
        if (count2 <= 1) {
            // Now empty.
            this.freeArrays(this.hashes, array, count2);
            this.hashes = ArrayUtils4.EMPTY_INTS;
            this.array = ArrayUtils4.EMPTY_OBJECTS;
            newCount = 0;
        } else {
            newCount = count2 - 1;
            // Shrinks when capacity exceeds 8 and the count before removal is under a third of it.
            // The new size is 1.5 times that count but never below 8: capacity 36 with 11 entries
            // becomes 16.
            if ((this.hashes.length > (BASE_SIZE * 2)) && (count2 < (this.hashes.length / 3))) {
                // Shrunk enough to reduce size of arrays, but never below
                // BASE_SIZE * 2.
                final int n = count2 > (BASE_SIZE * 2) ? (count2 + (count2 >> 1)) : (BASE_SIZE * 2);
                final int[] ohashes = this.hashes;
                final Object[] oarray = this.array;
                this.allocArrays(n);
                if (count2 != this.count) {
                    throw new ConcurrentModificationException();
                }
                // Copy the entries before and after index, skipping the removed one.
                if (index > 0) {
                    System.arraycopy(ohashes, 0, this.hashes, 0, index);
                    System.arraycopy(oarray, 0, this.array, 0, ref);
                }
                if (index < newCount) {
                    System.arraycopy(ohashes, index + 1, this.hashes, index, newCount - index);
                    System.arraycopy(oarray, (index + 1) << 1, this.array, ref, (newCount - index) << 1);
                }
            } else {
                // Shift the tail left over the removed entry.
                if (index < newCount) {
                    System.arraycopy(this.hashes, index + 1, this.hashes, index, newCount - index);
                    System.arraycopy(array, (index + 1) << 1, array, ref, (newCount - index) << 1);
                }
                // Clear the freed last pair so the array keeps no reference to removed objects.
                array[newCount << 1] = null;
                array[(newCount << 1) + 1] = null;
            }
        }
        if (count2 != this.count) {
            throw new ConcurrentModificationException();
        }
        this.count = newCount;
        return (V) old;
    }

    /**
     * Set the value at a given index.
     *
     * @param index The desired index, must be between 0 and {@link #size()}-1.
     * @param value The new value to store at this index.
     * @return Returns the previous value at the given index.
     */
    public V setValueAt(int index, V value) {
        // Converts to the value slot; the index is not checked against count.
        index = (index << 1) + 1;
        final Object[] array = this.array;
        final Object old = array[index];
        array[index] = value;
        return (V) old;
    }

    /**
     * Sizes 4 and 8 take a recycled array from their cache chain when one is there; other sizes
     * are always new. A cached Object[] carries the next link in slot 0 and its hashes array in
     * slot 1, and both are cleared before use. Nothing is copied, so callers keep references to
     * the old arrays first.
     */
    public final void allocArrays(int i) {
        if (i == (BASE_SIZE * 2)) {
            // Same lock as freeArrays; it guards both chains and their sizes.
            synchronized (p1.class) {
                if ((ArrayMap2.largeCache != null)) {
                    final Object[] p = ArrayMap2.largeCache;
                    this.array = ArrayMap2.largeCache;
                    ArrayMap2.largeCache = (Object[]) p[0];
                    this.hashes = (int[]) p[1];
                    p[1] = null;
                    p[0] = null;
                    ArrayMap2.largeCacheSize--;
                    return;
                }
            }
        } else if (i == BASE_SIZE) {
            synchronized (p1.class) {
                if ((ArrayMap2.smallCache != null)) {
                    final Object[] p = ArrayMap2.smallCache;
                    this.array = ArrayMap2.smallCache;
                    ArrayMap2.smallCache = (Object[]) p[0];
                    this.hashes = (int[]) p[1];
                    p[1] = null;
                    p[0] = null;
                    ArrayMap2.smallCacheSize--;
                    return;
                }
            }
        }
        this.hashes = new int[i];
        this.array = new Object[i << 1];
    }

    /**
     * Pushes arrays of length 4 or 8 onto their chain while it holds fewer than CACHE_SIZE arrays;
     * others are dropped. Slots 2 to 2N-1 are nulled so cached arrays keep no entries, and slots 0
     * and 1 are reused for the link and hashes. N must be the live count of these arrays.
     */
    public static void freeArrays(int[] ahash, Object[] aval, int N) {
        if (ahash.length == (BASE_SIZE * 2)) {
            synchronized (p1.class) {
                if (ArrayMap2.largeCacheSize < CACHE_SIZE) {
                    aval[0] = ArrayMap2.largeCache;
                    aval[1] = ahash;
                    for (int i = (N << 1) - 1; i >= 2; i--) {
                        aval[i] = null;
                    }
                    ArrayMap2.largeCache = aval;
                    ArrayMap2.largeCacheSize++;
                }
            }
        } else if (ahash.length == BASE_SIZE) {
            synchronized (p1.class) {
                if (ArrayMap2.smallCacheSize < CACHE_SIZE) {
                    aval[0] = ArrayMap2.smallCache;
                    aval[1] = ahash;
                    for (int i = (N << 1) - 1; i >= 2; i--) {
                        aval[i] = null;
                    }
                    ArrayMap2.smallCache = aval;
                    ArrayMap2.smallCacheSize++;
                }
            }
        }
    }

    public int indexOf(Object key) {
        return key == null ? indexOfNull() : indexOf(key, key.hashCode());
    }

    /**
     * Return the key at the given index in the mapping.
     *
     * @param i The desired index, must be between 0 and {@link #size()}-1.
     * @return Returns the key stored at the given index.
     */
    public K keyAt(int i) {
        // The index is not checked against count.
        return (K) array[i << 1];
    }

    /**
     * Put all key/value pairs of <var>p</var> into this map.
     *
     * @param p The map whose contents are to be copied.
     */
    public void putAll2(ArrayMap2<? extends K, ? extends V> p) {
        // Capacity is raised once up front. Into an empty map the source arrays are copied as they
        // are, which keeps hash order because the source is already sorted. Otherwise each pair
        // goes through put, so order and duplicate keys are handled.
        final int size = p.count;
        (this).ensureCapacity(this.count + size);
        if (this.count == 0) {
            if (size > 0) {
                System.arraycopy(p.hashes, 0, this.hashes, 0, size);
                System.arraycopy(p.array, 0, this.array, 0, size << 1);
                this.count = size;
            }
        } else {
            for (int i = 0; i < size; i++) {
                this.put(p.keyAt(i), p.valueAt(i));
            }
        }
    }


}
