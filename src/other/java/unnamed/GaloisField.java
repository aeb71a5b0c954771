/*
 * Builds exponent and log tables for a binary finite field and does field arithmetic through them.
 * Multiply and inverse become index sums on the tables, and addition is XOR. The static block
 * builds six fields and keeps two as constants. Each field also holds a zero polynomial that
 * buildMonomial returns.
 */
package unnamed;

/**
 * 有限域
 */
public final class GaloisField {
    public static final GaloisField AZTEC_DATA_6;
    public static final GaloisField QR_CODE_FIELD_256;

    static {
        new GaloisField(0x1069, 4096, 1);
        new GaloisField(0x409, 1024, 1);
        AZTEC_DATA_6 = new GaloisField(0x43, 64, 1);
        new GaloisField(0x13, 16, 1);
        QR_CODE_FIELD_256 = new GaloisField(0x011D, 256, 0);
        new GaloisField(0x012D, 256, 1);
    }

    public final int[] expTable;
    public final int[] logTable;
    public final GaloisPoly zeroPoly;
    public final int primitive;
    public final int size;
    public final int generatorBase;

    public GaloisField(int primitive, int size, int b) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = b;

        expTable = new int[size];
        logTable = new int[size];
        // x starts at 1 and doubles each step. When it reaches size it is XORed with primitive and
        // masked, so with 0x43 and 64 the value 32 becomes 64 ^ 0x43 = 3, and expTable[6] = 3.
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;
            if (x >= size) {
                x ^= primitive;
                x &= size-1;
            }
        }
        for (int i = 0; i < size-1; i++) {
            logTable[expTable[i]] = i;
        }
        // logTable[0] == 0 but this should never be used
        zeroPoly = new GaloisPoly(this, new int[]{0});
        new GaloisPoly(this, new int[]{1});
    }

    public GaloisPoly zero() {
        return zeroPoly;
    }

    public int inverse(int i) {
        if (i == 0) {
            throw new ArithmeticException();
        }
        // Uses a^-1 = alpha^(size-1-log a); in GF(64), log 2 = 1, so the inverse of 2 is
        // expTable[62].
        return expTable[size - logTable[i] - 1];
    }

    public static int addOrSubtract(int a, int b) {
        return a ^ b;
    }

    public int exp(int i) {
        return expTable[i];
    }

    public int log(int i) {
        if (i == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[i];
    }

    @Override
    public String toString() {
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }

    public GaloisPoly buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zeroPoly;
        }

        int[] ints = new int[degree + 1];
        // The coefficient goes at index 0, followed by degree zeros.
        ints[0] = coefficient;

        return new GaloisPoly(this, ints);
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        int logSum = logTable[a] + logTable[b];
        // Logs add modulo size-1; in GF(64), 32 times 2 gives log 5 + 1 = 6, and expTable[6] = 3.
        return expTable[(logSum) % (size-1)];
    }

    public int getGeneratorBase() {
        return generatorBase;
    }
}
