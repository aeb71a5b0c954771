package unnamed;

/**
 * Helper class for byte to int conversion.
 *
 */
public class ByteUtils {

    /*
     * Utility methods for encoding / decoding integers from bytes
     */

    public static final int readIntBE(byte[] buf, int i) {
        // Masking with 0xff stops negative bytes from sign-extending into the upper bits.
        return (buf[i] & 0xff) << 24 | (buf[i + 1] & 0xff) << 16 | (buf[i + 2] & 0xff) << 8 | (buf[i + 3] & 0xff);
    }

    public static final int readIntLE(byte[] buf, int i) {
        return (buf[i + 3] & 0xff) << 24 | (buf[i + 2] & 0xff) << 16 | (buf[i + 1] & 0xff) << 8 | (buf[i] & 0xff);
    }

    public static final long readUnsignedIntLE(byte[] buf, int i) {
        // The long masks keep the result between 0 and 4294967295; bytes FF FF FF FF give
        // 4294967295, not -1.
        return (buf[i + 3] & 0xffL) << 24 | (buf[i + 2] & 0xffL) << 16 | (buf[i + 1] & 0xffL) << 8 | (buf[i] & 0xffL);
    }

    public static final void writeIntBE(byte[] buf, int i, int v) {
        buf[i] = (byte) ((v >>> 24) & 0xff);
        buf[i + 1] = (byte) ((v >>> 16) & 0xff);
        buf[i + 2] = (byte) ((v >>> 8) & 0xff);
        buf[i + 3] = (byte) (v & 0xff);
    }

    public static final void writeIntLE(byte[] buf, int i, int v) {
        buf[i] = (byte) (v & 0xff);
        buf[i + 1] = (byte) (v >>> 8);
        buf[i + 2] = (byte) (v >>> 16);
        buf[i + 3] = (byte) (v >>> 24);
    }

    public static final short readShortLE(byte[] buf, int i) {
        return (short) (((buf[i + 1] & 0xff) << 8) + (buf[i] & 0xff));
    }

    public static final void writeShortLE(byte[] buf, int i, short s) {
        buf[i] = (byte) (s & 0xff);
        buf[i + 1] = (byte) (s >>> 8);
    }

    // Adds the low 16 bits of v to the two little-endian bytes at buf[i], carrying from the first into the second.
    public static final void addIntLE(byte[] buf, int i, int v) {
        // Carry is 1 when the low bytes overflow, for example 0xF0 + 0x20 = 0x110.
        int carry = ((buf[i] & 0xff) + (v & 0xff)) >>> 8;
        buf[i] += (v & 0xff);

        if (carry > 0 || ((v & 0xff00) != 0)) {
            // Any overflow past the second byte is dropped.
            buf[i + 1] += ((v >>> 8) & 0xff) + carry;
        }
    }
}
