package unnamed;

/**
 * SparseArray mapping integers to Objects.  Unlike a normal array of Objects,
 * there can be gaps in the indices.  It avoids auto-boxing keys and its data
 * structure doesn't rely on an extra entry object for each mapping.
 *
 * <p>Note that this container keeps its mappings in an array data structure,
 * using a binary search to find keys.</p>
 *
 * <p>It is possible to iterate over the items in this container using
 * {@link #keyAt(int)} and {@link #valueAt(int)}. Iterating over the keys using
 * <code>keyAt(int)</code> with ascending values of the index will return the
 * keys in ascending order, or the values corresponding to the keys in ascending
 * order in the case of <code>valueAt(int)</code>.</p>
 */
public class SparseArray2<E> implements Cloneable {
    /**
     * Sentinel for removed slots. Delete marks a slot rather than shifting the arrays, and garbage
     * records that such slots exist.
     */
    public static final Object DELETED = new Object();
    public boolean garbage = false;

    /**
     * Keys in [0, size) stay sorted ascending, because binarySearch depends on it. Slots at or
     * beyond size are spare capacity.
     */
    public int[] keys;
    public Object[] values;
    public int size;

    /**
     * Creates a new SparseArray2 containing no mappings.
     */
    public SparseArray2() {
        this(10);
    }

    /**
     * Creates a new SparseArray2 containing no mappings that will not
     * require any additional memory allocation to store the specified
     * number of mappings.  If you supply an initial capacity of 0, the
     * sparse array will be initialized with a light-weight representation
     * not requiring any additional array allocations.
     */
    public SparseArray2(int initialCapacity) {
        // Uses ArrayUtils4's empty arrays, so the first put must allocate.
        if (initialCapacity == 0) {
            this.keys = ArrayUtils4.EMPTY_INTS;
            this.values = ArrayUtils4.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayUtils4.idealIntArraySize(initialCapacity);
            this.keys = new int[initialCapacity];
            this.values = new Object[initialCapacity];
        }
        this.size = 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public SparseArray2<E> clone() {
        SparseArray2<E> clone = null;
        try {
            clone = (SparseArray2<E>) super.clone();
            // Arrays are copied so puts on the clone leave the original untouched. The values
            // themselves are shared.
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
        } catch (CloneNotSupportedException cnse) {
            // From Cloneable class.
        }

        return clone;
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public E get(int key) {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    @SuppressWarnings("unchecked")
    public E get(int key, E valueIfKeyNotFound) {
        int i = ArrayUtils4.binarySearch(keys, size, key);
        // A DELETED slot counts as absent even though its key is still in the array.
        if (i < 0 || values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[i];
        }
    }

    /**
     * Alias for {@link #delete(int)}.
     */
    public void remove(int key) {
        delete(key);
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void delete(int key) {
        int i = ArrayUtils4.binarySearch(keys, size, key);

        if (i >= 0) {
            if (values[i] != DELETED) {
                // The key stays in place and size is unchanged until gc compacts the arrays.
                values[i] = DELETED;
                garbage = true;
            }
        }
    }

    /**
     * Compacts the arrays by dropping deleted entries.
     */
    public void gc() {
        // o is the write cursor. Live entries slide left in order, so the keys stay sorted. Keys
        // [1,2,3] with 2 deleted become [1,3] and size 2.
        int n = size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // Clears the vacated slot so that value is no longer referenced.
                    values[i] = null;
                }

                o++;
            }
        }

        garbage = false;
        size = o;
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void put(int key, E value) {
        int i = ArrayUtils4.binarySearch(keys, size, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            // ~i turns the negative search result into the insertion point.
            i=~i;
            // Reusing a deleted slot at the insertion point keeps the order. With keys [1,3,5] and
            // 3 deleted, put(2) lands at index 1, and 1 < 2 < 5.
            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Compacts only when full, so deleted slots are reclaimed before growing. Indices
            // shift, so the search is redone.
            if (garbage && size >= keys.length) {
                gc();
                // Search again because indices may have changed.
                i = ~ArrayUtils4.binarySearch(keys, size, key);
            }

            if (size >= keys.length) {
                // Grows to at least size + 1 and copies the old contents.
                int n = ArrayUtils4.idealIntArraySize(size + 1);

                int[] newKeys = new int[n];
                Object[] newValues = new Object[n];

                System.arraycopy(keys, 0, newKeys, 0, keys.length);
                System.arraycopy(values, 0, newValues, 0, values.length);

                keys = newKeys;
                values = newValues;
            }

            // Shifts the tail right by one to open slot i.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * Returns the number of key-value mappings that this SparseArray2 currently stores.
     */
    public int sizeOf() {
        // Compacts first so the count excludes deleted slots.
        if (garbage) {
            gc();
        }

        return size;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * SparseArray2 stores.
     *
     * <p>The keys corresponding to indices in ascending order are guaranteed to
     * be in ascending order, e.g., <code>keyAt(0)</code> will return the
     * smallest key and <code>keyAt(size()-1)</code> will return the largest
     * key.</p>
     */
    public int keyAt(int index) {
        // Compacts first so the index refers to live entries only.
        if (garbage) {
            gc();
        }

        return keys[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * SparseArray2 stores.
     *
     * <p>The values corresponding to indices in ascending order are guaranteed
     * to be associated with keys in ascending order, e.g.,
     * <code>valueAt(0)</code> will return the value associated with the
     * smallest key and <code>valueAt(size()-1)</code> will return the value
     * associated with the largest key.</p>
     */
    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        if (garbage) {
            gc();
        }

        return (E) values[index];
    }

    /**
     * Removes all key-value mappings from this SparseArray2.
     */
    public void clear() {
        int n = size;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            // Nulls the values so they can be collected. Keys and capacity are kept.
            values[i] = null;
        }

        size = 0;
        garbage = false;
    }

    /**
     * Returns a string representation of this SparseArray2
     * <code>{1=one, 2=two}</code>.
     */
    @Override
    public String toString() {
        // sizeOf compacts first, so the loop below never meets a DELETED slot.
        if (sizeOf() <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');

        for (int i=0; i<size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }

            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');

            E value = valueAt(i);
            // A map that contains itself prints a placeholder instead of recursing forever.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
