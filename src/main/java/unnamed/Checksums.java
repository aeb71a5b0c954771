/*
 * Provides two checksums over byte arrays: a 16-bit add-and-rotate sum, and a table-driven CRC-32
 * using the reflected polynomial 0xEDB88320. Both take the running value as a parameter, so data
 * can be fed in pieces, and both cut the byte count down to what remains in the array.
 */
package unnamed;

public class Checksums {
    public static short checksum16(short nowValue, byte[] bData, int nLen) {
        int i = 0;
        if (bData.length < nLen) {
            nLen = bData.length;
        }
        while (i < nLen) {
            // Adds the byte as an unsigned value from 0 to 255, so a byte of -1 adds 255 rather
            // than subtracting 1.
            nowValue = (short) (((short) (nowValue + ((short) (bData[i] & 255)))) & 65535);
            // Rotates the 16-bit value left by one, moving the top bit to bit 0; for example
            // 0x8001 becomes 0x0003.
            nowValue = (short) (((short) ((nowValue & 65535) >>> 15)) | (nowValue << 1));
            nowValue = (short) (nowValue & 65535);
            i++;
        }
        return nowValue;
    }

    public static final int crcTable[];

    static {
        // Each entry is the CRC remainder of one byte value after eight shift-and-xor steps, so
        // crc32Update needs one lookup per byte.
        crcTable = new int[256];
        for (int i = 0; i < 256; i++) {
            int c = i;
            for (int j = 0; j < 8; j++) {
                if ((c & 1) != 0)
                {
                    c = 0xEDB88320 ^ (c >>> 1);
                } else {
                    c = c >>> 1;
                }
            }
            crcTable[i] = c;
        }
    }

    /**
     * Continues a CRC over l bytes starting at offset len. No initial or final inversion is
     * applied, so the result matches standard CRC-32 only when started from 0xFFFFFFFF and
     * inverted afterwards.
     */
    public static int crc32Update(int crc, byte[] data, int len, int l) {
        int c = crc;
        int n;
        int s = data.length - len;
        if (s < l) {
            l = s;
        }
        for (n = 0; n < l; n++) {
            int index = (c ^ data[len + n]) & 0xFF;
            c = crcTable[index] ^ (c >>> 8);
        }
        return c;
    }
}
