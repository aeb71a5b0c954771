/*
 * Implements a set as two parallel arrays: the hash code of each element and the element at the
 * same index. The hashes are kept in the order that ContainerHelpers4.binarySearch searches. A
 * lookup binary-searches the hashes, then scans the neighbouring slots that share the hash to find
 * an equal element; null is stored under hash 0. A miss returns the complement of an insertion
 * point, and add inserts there so the order holds. Storage grows and shrinks through allocArrays
 * and freeArrays, which reuse arrays of length 4 and 8 from static chains guarded by the class
 * lock, holding up to 10 arrays of each size. Iteration goes through a SetCollections view created
 * on first use.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ArraySet<E> implements Collection<E>, Set<E> {
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    /**
     * Head of a chain of free length-4 element arrays: slot 0 links to the next cached array and
     * slot 1 holds its matching length-4 hash array.
     */
    public static Object[] cachedSize4Arrays;

    /**
     * Number of arrays in the length-4 chain, kept at 10 or below by freeArrays.
     */
    public static int cachedSize4Count;

    /**
     * Same kind of chain as the length-4 one, for arrays of length 8.
     */
    public static Object[] cachedSize8Arrays;

    public static int cachedSize8Count;

    /**
     * Hash of the element at the same index in elements; the array length is the capacity, and
     * only the first elementCount entries are in use.
     */
    public int[] hashes;

    public Object[] elements;

    public int elementCount;

    /**
     * View used by iterator, built lazily in getElementMapView.
     */
    public MapCollections<E, E> collections;

    /**
     * Adapts this set to MapCollections with each element serving as both key and value;
     * operations that need a real map throw UnsupportedOperationException.
     */
    class SetCollections extends MapCollections<E, E> {
        SetCollections() {
        }

        @Override
        public int a_5() {
            return ArraySet.this.elementCount;
        }

        @Override
        public int b(Object obj) {
            return ArraySet.this.indexOf(obj);
        }

        @Override
        public Object a(int i, int i2) {
            // The key and value columns are the same element, so the column argument is ignored.
            return ArraySet.this.elements[i];
        }

        @Override
        public int a(Object obj) {
            return ArraySet.this.indexOf(obj);
        }

        @Override
        public Map<E, E> a_6() {
            throw new UnsupportedOperationException("not a map");
        }

        @Override
        public void a(E e, E e2) {
            // Only the key is added; the value argument is ignored.
            ArraySet.this.add(e);
        }

        @Override
        public E a(int i, E e) {
            throw new UnsupportedOperationException("not a map");
        }

        @Override
        public void a_8(int i) {
            ArraySet.this.removeAt(i);
        }

        @Override
        public void a_7() {
            ArraySet.this.clear();
        }
    }

    public ArraySet() {
        this(0);
    }

    public ArraySet(int i) {
        // Capacity 0 shares the static empty arrays; a capacity of 4 or 8 may reuse cached arrays
        // through allocArrays.
        if (i == 0) {
            this.hashes = EMPTY_INT_ARRAY;
            this.elements = EMPTY_OBJECT_ARRAY;
        } else {
            allocArrays(i);
        }
        this.elementCount = 0;
    }

    /* Returns the index of obj with the given hash, or the bitwise complement of the insertion point. */
    public final int findIndex(Object obj, int i) {
        int i2 = this.elementCount;
        if (i2 == 0) {
            return -1;
        }
        // A negative result means no slot has this hash and is returned as the insertion
        // complement.
        int binarySearch = ContainerHelpers4.binarySearch(this.hashes, i2, i);
        if (binarySearch < 0) {
            return binarySearch;
        }
        if (obj.equals(this.elements[binarySearch])) {
            return binarySearch;
        }
        // Equal hashes sit next to each other, so scan right and then left from the hit until the
        // hash changes.
        int i3 = binarySearch + 1;
        while (i3 < i2 && this.hashes[i3] == i) {
            if (obj.equals(this.elements[i3])) {
                return i3;
            }
            i3++;
        }
        for (int i4 = binarySearch - 1; i4 >= 0 && this.hashes[i4] == i; i4--) {
            if (obj.equals(this.elements[i4])) {
                return i4;
            }
        }
        // Not found: i3 points just past the run of equal hashes, so inserting there keeps the run
        // together; for example, hashes [3,5,5,9] searched for 5 with no equal element give i3 = 3
        // and return -4.
        return i3 ^ -1;
    }

    /**
     * Same search as findIndex under hash 0, but it compares slots against null by identity, since
     * null has no equals method.
     */
    public final int indexOfNull() {
        int i = this.elementCount;
        if (i == 0) {
            return -1;
        }
        int binarySearch = ContainerHelpers4.binarySearch(this.hashes, i, 0);
        if (binarySearch < 0) {
            return binarySearch;
        }
        if (this.elements[binarySearch] == null) {
            return binarySearch;
        }
        int i2 = binarySearch + 1;
        while (i2 < i && this.hashes[i2] == 0) {
            if (this.elements[i2] == null) {
                return i2;
            }
            i2++;
        }
        for (int i3 = binarySearch - 1; i3 >= 0 && this.hashes[i3] == 0; i3--) {
            if (this.elements[i3] == null) {
                return i3;
            }
        }
        return i2 ^ -1;
    }

    /* Puts the arrays of size 4 or 8 back into the shared cache, holding at most 10 of each size. */
    public static void freeArrays(int[] iArr, Object[] objArr, int i) {
        // Arrays of any other length are not cached.
        if (iArr.length == 8) {
            synchronized (ArraySet.class) {
                if (cachedSize8Count < 10) {
                    // The element array itself becomes the cache node: slot 0 links to the
                    // previous head, slot 1 holds the hash array, and slots 2 to i-1 are nulled so
                    // that no elements stay reachable.
                    objArr[0] = cachedSize8Arrays;
                    objArr[1] = iArr;
                    for (int i2 = i - 1; i2 >= 2; i2--) {
                        objArr[i2] = null;
                    }
                    cachedSize8Arrays = objArr;
                    cachedSize8Count++;
                }
            }
        } else if (iArr.length == 4) {
            synchronized (ArraySet.class) {
                if (cachedSize4Count < 10) {
                    objArr[0] = cachedSize4Arrays;
                    objArr[1] = iArr;
                    for (int i3 = i - 1; i3 >= 2; i3--) {
                        objArr[i3] = null;
                    }
                    cachedSize4Arrays = objArr;
                    cachedSize4Count++;
                }
            }
        }
    }

    /**
     * Removes the element at index i, closes the gap and returns the element; i must be below
     * elementCount.
     */
    public E removeAt(int i) {
        Object[] objArr = this.elements;
        Object obj = objArr[i];
        int i2 = this.elementCount;
        // Removing the only element returns both arrays to the cache and switches back to the
        // shared empty arrays.
        if (i2 <= 1) {
            freeArrays(this.hashes, objArr, i2);
            this.hashes = EMPTY_INT_ARRAY;
            this.elements = EMPTY_OBJECT_ARRAY;
            this.elementCount = 0;
        } else {
            int[] iArr = this.hashes;
            int length = iArr.length;
            int newSize;
            // The arrays are shifted in place when the capacity is 8 or less, or when at least a
            // third of it is in use; otherwise smaller arrays are allocated.
            if (length <= 8 || i2 >= iArr.length / 3) {
                this.elementCount = i2 - 1;
                int length2 = this.elementCount;
                if (i < length2) {
                    int i3 = i + 1;
                    int i4 = length2 - i;
                    System.arraycopy(iArr, i3, iArr, i, i4);
                    Object[] objArr2 = this.elements;
                    System.arraycopy(objArr2, i3, objArr2, i, i4);
                }
                this.elements[this.elementCount] = null;
            } else {
                // Shrink the storage when it is mostly unused.
                if (i2 > 8) {
                    // The new capacity is 1.5 times the count before removal, or 8; for example,
                    // 10 elements in capacity 40 fail the check 10 >= 13, so newSize = 10 + 5 =
                    // 15.
                    newSize = i2 + (i2 >> 1);
                } else {
                    newSize = 8;
                }
                int[] iArr2 = this.hashes;
                Object[] objArr3 = this.elements;
                // allocArrays replaces both fields, so the old arrays are kept in iArr2 and
                // objArr3 to copy the entries before and after i.
                allocArrays(newSize);
                this.elementCount--;
                if (i > 0) {
                    System.arraycopy(iArr2, 0, this.hashes, 0, i);
                    System.arraycopy(objArr3, 0, this.elements, 0, i);
                }
                int i5 = this.elementCount;
                if (i < i5) {
                    int i6 = i + 1;
                    int i7 = i5 - i;
                    System.arraycopy(iArr2, i6, this.hashes, i, i7);
                    System.arraycopy(objArr3, i6, this.elements, i, i7);
                }
            }
        }
        return (E) obj;
    }

    public int indexOf(Object obj) {
        // Returns the index of obj, or a negative value when it is absent; null goes to
        // indexOfNull because calling hashCode on it would throw.
        return obj == null ? indexOfNull() : findIndex(obj, obj.hashCode());
    }

    /* Takes arrays of size 4 or 8 from the shared cache when available, else allocates new ones. */
    public final void allocArrays(int i) {
        if (i == 8) {
            synchronized (ArraySet.class) {
                if (cachedSize8Arrays != null) {
                    Object[] objArr = cachedSize8Arrays;
                    this.elements = objArr;
                    // Pops the head of the chain: the cached element array becomes this set's
                    // storage, its slot 0 gives the next head and its slot 1 gives the hash array,
                    // and both slots are cleared before use.
                    cachedSize8Arrays = (Object[]) objArr[0];
                    this.hashes = (int[]) objArr[1];
                    objArr[1] = null;
                    objArr[0] = null;
                    cachedSize8Count = cachedSize8Count - 1;
                    return;
                }
            }
        } else if (i == 4) {
            synchronized (ArraySet.class) {
                if (cachedSize4Arrays != null) {
                    Object[] objArr2 = cachedSize4Arrays;
                    this.elements = objArr2;
                    cachedSize4Arrays = (Object[]) objArr2[0];
                    this.hashes = (int[]) objArr2[1];
                    objArr2[1] = null;
                    objArr2[0] = null;
                    cachedSize4Count = cachedSize4Count - 1;
                    return;
                }
            }
        }
        // Any other size, or an empty chain, gets fresh arrays; the previous arrays are not freed
        // here, and callers free them.
        this.hashes = new int[i];
        this.elements = new Object[i];
    }

    @Override
    public boolean add(E e) {
        int i;
        int i2;
        if (e == null) {
            i2 = indexOfNull();
            i = 0;
        } else {
            i = e.hashCode();
            i2 = findIndex(e, i);
        }
        // The element is already present, so the set is left unchanged.
        if (i2 >= 0) {
            return false;
        }
        int i3 = i2 ^ -1;
        int i4 = this.elementCount;
        if (i4 >= this.hashes.length) {
            // A full set grows to 4 when it holds fewer than 4 elements, to 8 when it holds 4 to
            // 7, and by half beyond that; for example, 12 elements grow to 18.
            int i5 = 4;
            if (i4 >= 8) {
                i5 = (i4 >> 1) + i4;
            } else if (i4 >= 4) {
                i5 = 8;
            }
            int[] iArr = this.hashes;
            Object[] objArr = this.elements;
            allocArrays(i5);
            int[] iArr2 = this.hashes;
            // The old contents fill the front of the new arrays, and the old arrays are then
            // offered back to the cache.
            if (iArr2.length > 0) {
                System.arraycopy(iArr, 0, iArr2, 0, iArr.length);
                System.arraycopy(objArr, 0, this.elements, 0, objArr.length);
            }
            freeArrays(iArr, objArr, this.elementCount);
        }
        int i6 = this.elementCount;
        // Shifts the tail right by one to open slot i3 at the insertion point.
        if (i3 < i6) {
            int[] iArr3 = this.hashes;
            int i7 = i3 + 1;
            System.arraycopy(iArr3, i3, iArr3, i7, i6 - i3);
            Object[] objArr2 = this.elements;
            System.arraycopy(objArr2, i3, objArr2, i7, this.elementCount - i3);
        }
        // A null element is stored under hash 0, which is what indexOfNull searches for.
        this.hashes[i3] = i;
        this.elements[i3] = e;
        this.elementCount++;
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        // Room is reserved for every incoming element up front, duplicates included, so that add
        // does not grow the arrays step by step.
        ensureCapacity(this.elementCount + collection.size());
        Iterator<? extends E> it = collection.iterator();
        boolean z = false;
        while (it.hasNext()) {
            z |= add(it.next());
        }
        return z;
    }

    @Override
    public int size() {
        return this.elementCount;
    }

    @Override
    public boolean remove(Object obj) {
        int indexOf = indexOf(obj);
        if (indexOf >= 0) {
            removeAt(indexOf);
            return true;
        }
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        Iterator<?> it = collection.iterator();
        boolean z = false;
        while (it.hasNext()) {
            z |= remove(it.next());
        }
        return z;
    }

    /**
     * Does not check i against elementCount; callers must pass an index below it.
     */
    public E elementAt(int i) {
        return (E) this.elements[i];
    }

    @Override
    public boolean isEmpty() {
        return this.elementCount <= 0;
    }

    @Override
    public boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    public void clear() {
        // An empty set keeps its current arrays; otherwise they go back to the cache.
        int i = this.elementCount;
        if (i != 0) {
            freeArrays(this.hashes, this.elements, i);
            this.hashes = EMPTY_INT_ARRAY;
            this.elements = EMPTY_OBJECT_ARRAY;
            this.elementCount = 0;
        }
    }

    @Override
    public Object[] toArray() {
        int i = this.elementCount;
        Object[] objArr = new Object[i];
        System.arraycopy(this.elements, 0, objArr, 0, i);
        return objArr;
    }

    @Override
    public <T> T[] toArray(T[] tArr) {
        // When tArr is too short, a new array of the same component type is allocated; when it is
        // longer, the slot right after the last element is set to null.
        if (tArr.length < this.elementCount) {
            tArr = (T[]) Array.newInstance(tArr.getClass().getComponentType(), this.elementCount);
        }
        System.arraycopy(this.elements, 0, tArr, 0, this.elementCount);
        int length = tArr.length;
        int i = this.elementCount;
        if (length > i) {
            tArr[i] = null;
        }
        return tArr;
    }

    public void ensureCapacity(int i) {
        // Only ever grows the arrays; the used entries are copied over and the old arrays are
        // offered to the cache.
        if (this.hashes.length < i) {
            int[] iArr = this.hashes;
            Object[] objArr = this.elements;
            allocArrays(i);
            int i2 = this.elementCount;
            if (i2 > 0) {
                System.arraycopy(iArr, 0, this.hashes, 0, i2);
                System.arraycopy(objArr, 0, this.elements, 0, this.elementCount);
            }
            freeArrays(iArr, objArr, this.elementCount);
        }
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        for (Object obj : collection) {
            if (!contains(obj)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Iterator<E> iterator() {
        // Iteration comes from the b() collection of the SetCollections view.
        return getElementMapView().b().iterator();
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean z = false;
        // Walks backward so that removeAt's left shift never moves an unvisited element.
        for (int i = this.elementCount - 1; i >= 0; i--) {
            if (!collection.contains(this.elements[i])) {
                removeAt(i);
                z = true;
            }
        }
        return z;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Set)) {
            return false;
        }
        Set set = (Set) obj;
        if (size() != set.size()) {
            return false;
        }
        // Sizes already match, so the sets are equal if the other set contains every element here;
        // a NullPointerException or ClassCastException from its contains counts as unequal.
        int i = 0;
        while (i < this.elementCount) {
            try {
                if (!set.contains(elementAt(i))) {
                    return false;
                }
                i++;
            } catch (NullPointerException unused) {
                return false;
            } catch (ClassCastException unused2) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int[] iArr = this.hashes;
        int i = this.elementCount;
        int i2 = 0;
        for (int i3 = 0; i3 < i; i3++) {
            // The sum of the stored hashes, with null counted as 0, which equals the sum of
            // element hash codes that Set.hashCode requires.
            i2 += iArr[i3];
        }
        return i2;
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        // Sized at 14 characters per element; an element that is this set prints as "(this Set)",
        // which avoids endless recursion.
        StringBuilder sb = new StringBuilder(this.elementCount * 14);
        sb.append('{');
        for (int i = 0; i < this.elementCount; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            E elementAt = elementAt(i);
            if (elementAt != this) {
                sb.append((Object) elementAt);
            } else {
                sb.append("(this Set)");
            }
        }
        sb.append('}');
        return sb.toString();
    }

    public final MapCollections<E, E> getElementMapView() {
        // Created on the first call and reused on later calls.
        if (this.collections == null) {
            this.collections = new SetCollections();
        }
        return this.collections;
    }
}
