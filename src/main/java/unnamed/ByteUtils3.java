/*
 * Assembles big-endian short and int values from bytes, masking each byte to 0..255 so sign
 * extension cannot set high bits.
 */
package unnamed;

public class ByteUtils3 {
    public static short toShort(byte high, byte low) {
        return (short) (toUnsigned(high) << 8 | toUnsigned(low) );
    }

    public static int toInt(byte b3, byte b2, byte b1, byte b0) {
        return toUnsigned(b3) << 24 | toUnsigned(b2) << 16 | toUnsigned(b1) << 8 | toUnsigned(b0);
    }

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }
}
