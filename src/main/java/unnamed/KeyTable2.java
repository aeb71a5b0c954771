/*
 * Holds seven packed integer pairs, sorted once when the class loads, and answers whether a given
 * pair is among them.
 */
package unnamed;

public class KeyTable2 {
    public static final long[] keys = new long[7];

    static {
        keys[0] = PackedPairs.packPair(1659, 8963);
        keys[1] = PackedPairs.packPair(1659, 8964);
        keys[2] = PackedPairs.packPair(1659, 9553);
        keys[3] = PackedPairs.packPair(1659, 9475);
        keys[4] = PackedPairs.packPair(1659, 41216);
        keys[5] = PackedPairs.packPair(1659, 43685);
        keys[6] = PackedPairs.packPair(1453, 4026);
        // Sorting runs once, after all seven pairs are packed and before isAllowed can run.
        PackedPairs.sortLongs(keys);
    }

    public static boolean isAllowed(int i, int j) {
        return PackedPairs.containsPair(keys, i, j);
    }
}
