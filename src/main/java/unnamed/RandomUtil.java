package unnamed;

import java.util.Random;

public class RandomUtil {

    public static final Random RANDOM = new Random();

    /** A random value from min up to and including max (max below min gives min). */
    public static long randomInRange(long min, long max) {
        if (max <= min) {
            return min;
        }
        return min + (RANDOM.nextLong() & Long.MAX_VALUE) % (max - min + 1);
    }
}
