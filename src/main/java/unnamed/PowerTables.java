/*
 * Precomputes float tables at class load: 2^(-i/100) and 2^(i/100) for i from 0 to 1999, and
 * i^(4/3) for i from 0 to 2047, which getPow43Table returns without copying.
 */
package unnamed;

public class PowerTables {
    public static final float[] negPow2Table;
    public static final float[] posPow2Table;
    public static final float[] pow43Table;

    static {
        negPow2Table = new float[2000];
        posPow2Table = new float[2000];
        pow43Table = new float[2048];

        int i;
        for(i = 0; i < 2000; ++i) {
            negPow2Table[i] = (float)Math.pow(2.0D, (double)(-i) / 100.0D);
            posPow2Table[i] = (float)Math.pow(2.0D, (double)i / 100.0D);
        }

        for(i = 0; i < 2048; ++i) {
            pow43Table[i] = (float)Math.pow((double)i, 1.3333333333333333D);
        }

    }

    public static float[] getPow43Table() {
        return pow43Table;
    }

    public static float scaleByFactor(int globalGain, float factor) {
        return 1.3F * (float)globalGain;
    }

    /**
     * Returns 2^(-value/100): 100 gives 0.5 and -100 gives 2.0; from 2000 up it returns 1e-8, and
     * from -2000 down it returns 200.
     */
    public static float lookupPow2(int value) {
        if (value < 0) {
            return value > -2000 ? posPow2Table[-value] : 200.0F;
        } else {
            return value < 2000 ? negPow2Table[value] : 1.0E-8F;
        }
    }
}
