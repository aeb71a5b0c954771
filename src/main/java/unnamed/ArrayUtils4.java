/*
 * Static helpers for arrays: a shared pair of empty arrays, a null-tolerant equality test, a
 * binary search over the filled prefix of an int array, and growth sizes chosen so that each byte
 * size is a power of two minus 12.
 */
package unnamed;

public class ArrayUtils4 {
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int idealIntArraySize(int need) {
        return idealByteArraySize(need * 4) / 4;
    }

    /**
     * Searches only the first size elements, which must be ascending; a miss returns
     * ~insertionPoint, e.g. {1,3,5} for 4 ends with lo=2 and returns -3.
     */
    public static int binarySearch(int[] a, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = a[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal <= value) {
                return mid;
            } else {
                hi = mid - 1;
            }
        }
        return ~lo;
    }

    /**
     * Returns the smallest (2^i)-12 for i from 4 to 31 that holds need, e.g. need 10 gives 20;
     * larger needs are returned unchanged.
     */
    public static int idealByteArraySize(int need) {
        for (int i = 4; i < 32; i++) {
            if (need <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }
        return need;
    }
}
