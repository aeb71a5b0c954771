/*
 * Immutable record of an entry's name, size and CRC, with a helper that computes a CRC-32 over a
 * byte array.
 */
package loader;

import java.util.zip.CRC32;

public class DexEntry {
    public final String name;
    public final int size;
    public final int crc;

    public DexEntry(String name, int size, int crc) {
        this.name = name;
        this.size = size;
        this.crc = crc;
    }

    public static int crc32(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        // getValue returns the unsigned 32-bit checksum in a long, and the cast keeps its bits, so
        // values above 2^31-1 become negative.
        int crc = (int)crc32.getValue();
        return crc;
    }

    public int getCrc() {
        return crc;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "DexEntry{" +
                "name='" + name + '\'' +
                ", size=" + size +
                ", crc=" + crc +
                '}';
    }
}
