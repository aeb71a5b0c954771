/*
 * Decodes a packed 32-bit number whose two low bits are flags. With bit 1 set, the upper 30 bits
 * are a signed integer. With bit 1 clear, they are the high word of a double. Bit 0 then divides
 * the result by 100. Example: 507 has both bits set, 507 >> 2 = 126, giving 1.26.
 */
package unnamed;

public final class FixedPointDecoder {
    public static double decode(int rawFixedPoint) {
        if ((rawFixedPoint & 2) != 0) {
            double v = rawFixedPoint >> 2;
            if ((rawFixedPoint & 1) != 0) {
                return (v / 100d);
            } else {
                return v;
            }
        } else {
            double v = Double.longBitsToDouble(((long) (rawFixedPoint & 0xfffffffc)) << 32);
            if ((rawFixedPoint & 1) != 0) {
                return (v / 100d);
            } else {
                return v;
            }
        }
    }
}
