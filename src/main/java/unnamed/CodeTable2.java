/*
 * Answers whether a pair of ints is one of a fixed set of pairs, stored packed one per long and
 * sorted once when the class initializes.
 */
package unnamed;

public class CodeTable2 {
    /**
     * Each entry packs one (printerModel, printerType) pair with PackedPairs.packPair. Listing a
     * pair twice adds nothing to what containsCode reports, and the written order does not matter
     * because the static block sorts the array.
     */
    public static final long[] codes = {PackedPairs.packPair(1189, 16423), PackedPairs.packPair(1659, 8963), PackedPairs.packPair(1659, 1211), PackedPairs.packPair(1659, 4660), PackedPairs.packPair(1659, 43680), PackedPairs.packPair(1659, 43682), PackedPairs.packPair(1659, 1553), PackedPairs.packPair(1659, 1554), PackedPairs.packPair(1659, 1545), PackedPairs.packPair(1659, 13082), PackedPairs.packPair(1659, 775), PackedPairs.packPair(1659, 1123), PackedPairs.packPair(1367, 8200), PackedPairs.packPair(1351, 8200), PackedPairs.packPair(1211, 2563), PackedPairs.packPair(1211, 2574), PackedPairs.packPair(1390, 20483), PackedPairs.packPair(1390, 20484), PackedPairs.packPair(3770, 4224), PackedPairs.packPair(3770, 8320), PackedPairs.packPair(3575, 1568), PackedPairs.packPair(1412, 45056), PackedPairs.packPair(9336, 8200), PackedPairs.packPair(5203, 16422), PackedPairs.packPair(1841, 1320), PackedPairs.packPair(24969, 8296), PackedPairs.packPair(4599, 735), PackedPairs.packPair(1256, 32769), PackedPairs.packPair(4597, 1), PackedPairs.packPair(4597, 3), PackedPairs.packPair(4597, 4), PackedPairs.packPair(4597, 5), PackedPairs.packPair(1861, 1), PackedPairs.packPair(1931, 4660), PackedPairs.packPair(4277, 44144), PackedPairs.packPair(1947, 39), PackedPairs.packPair(1043, 8449), PackedPairs.packPair(3669, 4363), PackedPairs.packPair(1841, 8195), PackedPairs.packPair(1293, 599), PackedPairs.packPair(1423, 38688), PackedPairs.packPair(4598, 8193), PackedPairs.packPair(1962, 42), PackedPairs.packPair(1453, 4026), PackedPairs.packPair(21362, 8963), PackedPairs.packPair(1008, 2873), PackedPairs.packPair(1008, 12601), PackedPairs.packPair(1008, 12857), PackedPairs.packPair(1008, 13604), PackedPairs.packPair(1208, 1313), PackedPairs.packPair(1208, 1314), PackedPairs.packPair(1356, 1079), PackedPairs.packPair(4525, 1), PackedPairs.packPair(2915, 25904), PackedPairs.packPair(2956, 8963), PackedPairs.packPair(4362, 4432), PackedPairs.packPair(1367, 8200)};

    static {
        // The static initializer runs before any containsCode call can reach the array, so lookups
        // always see it in sorted order.
        PackedPairs.sortLongs(codes);
    }

    public static boolean containsCode(int printerModel, int printerType) {
        // Packs nothing here: both arguments go to PackedPairs.containsPair along with the sorted
        // table, which does the search.
        return PackedPairs.containsPair(codes, printerModel, printerType);
    }
}
