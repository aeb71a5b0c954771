package loader;

public class MathUtils {

    /**
     * The smallest power of two not below value, for value from 1 to 2^30: 5 gives 8, 8 gives 8.
     */
    public static int roundToPowerOfTwo(int value) {
        return 1 << (32 - Integer.numberOfLeadingZeros(value - 1));
    }
}
