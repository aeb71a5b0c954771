/*
 * Holds four packed (x, y) pairs, sorted once at class load by PackedPairs.sortLongs; verify
 * reports whether a given pair is among them.
 */
package unnamed;

public class KeyTable {
    public static final long[] keys;

    static {
        long[] pairs = new long[]{
                PackedPairs.packPair(17224, 21795),
                PackedPairs.packPair(6790, 29987),
                PackedPairs.packPair(6790, 21795),
                PackedPairs.packPair(6790, 1093)
        };
        PackedPairs.sortLongs(pairs);
        keys = pairs;
    }

    public static boolean verify(int x, int y) {
        return PackedPairs.containsPair(keys, x, y);
    }
}
