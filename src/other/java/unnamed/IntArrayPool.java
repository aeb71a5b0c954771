/*
 * Describes int arrays to a v4 pool: an array's size is its length, new arrays start zero-filled,
 * the limit is 4, and the pool is named.
 */
package unnamed;

public final class IntArrayPool implements v4<int[]> {
    @Override
    public int getSize(int[] data) {
        return data.length;
    }

    @Override
    public int[] newArray(int size) {
        return new int[size];
    }

    @Override
    public int getMaxSize() {
        return 4;
    }

    @Override
    public String getName() {
        return "IntegerArrayPool";
    }
}
