/*
 * Fixed view of length bytes starting at offset within an array that is shared, not copied, so
 * later changes to the array show through the slice; toString prints the array reference rather
 * than its bytes.
 */
package unnamed;

public class ByteSlice {
    public final byte[] data;
    public final int offset;
    public final int length;

    public ByteSlice(byte[] buf, int offset, int length) {
        this.data = buf;
        this.offset = offset;
        this.length = length;
    }

    public byte[] getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "ByteArray{" +
                "data=" + data +
                ", off=" + offset +
                ", length=" + length +
                '}';
    }
}
