/*
 * Static lookup tables of rounding and money-unit labels, with parallel index and weight arrays,
 * plus a helper that builds a code string.
 */
package unnamed;

public class NumberTables {

    public static int seed = 24307;

    public static final String[] roundingLabels = {"不抹零", "四舍五入", "去零头", "进位"};

    public static final String[] unitLabels = {"十元", "元", "角", "分"};

    public static final int[] labelIndexes = {0, 1, 2, 3};

    public static final int[] unitWeights = {4000, 400, 40, 4};

    /**
     * Appends "2" or "0" depending on the flag, then five zeros; for example ("A", true) gives
     * "A200000".
     */
    public static String appendSuffix(String a, boolean b) {
        StringBuilder builder = new StringBuilder();

        builder.append(a);
        builder.append(b ? "2" : "0");
        builder.append("00");
        builder.append("000");

        return builder.toString();
    }
}
