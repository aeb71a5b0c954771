/*
 * Builds a growable byte array of big-endian integers and length-prefixed strings in a modified
 * UTF-8 form. Each write first ensures capacity, then stores at count and advances it; getBuffer
 * and getSize together give the written bytes, and reset rewinds count without shrinking the
 * array.
 */
package unnamed;

import java.util.Arrays;

public class ByteBufferWriter {
    public byte buffer[];
    public int count;

    public final void ensureCapacity(int minCapacity) {
        // overflow-conscious code
        if (minCapacity - buffer.length > 0)
            grow(minCapacity);
    }

    public final void grow(int minCapacity) {
        // overflow-conscious code
        int oldCapacity = buffer.length;
        // Doubles the capacity, falling back to the requested size when doubling is not enough:
        // length 16 needing 17 grows to 32, needing 40 grows to 40, and a zero-length buffer
        // always takes minCapacity.
        int newCapacity = oldCapacity << 1;
        if (newCapacity - minCapacity < 0)
            newCapacity = minCapacity;
        // A doubled length past Integer.MAX_VALUE wraps negative; it is capped at the maximum
        // unless the requested size itself overflowed.
        if (newCapacity < 0) {
            if (minCapacity < 0) // overflow
                throw new OutOfMemoryError();
            newCapacity = Integer.MAX_VALUE;
        }
        buffer = Arrays.copyOf(buffer, newCapacity);
    }

    public ByteBufferWriter(int size) {
        buffer = new byte[size];
    }

    public void writeByte(int v) {
        ensureCapacity(count + 1);
        buffer[count] = (byte) v;
        count += 1;
    }
    public void writeInt(int v) {
        writeByte((v >>> 24) & 0xFF);
        writeByte((v >>> 16) & 0xFF);
        writeByte((v >>> 8) & 0xFF);
        writeByte((v >>> 0) & 0xFF);
    }
    public void writeShort(int v) {
        writeByte((v >>> 8) & 0xFF);
        writeByte((v >>> 0) & 0xFF);
    }

    public void reset() {
        count = 0;
    }

    public void writeLong(long v) {
        // One capacity check covers all eight bytes, which are then stored most significant first.
        ensureCapacity(count + 8);
        buffer[count + 0] = (byte) (v >>> 56);
        buffer[count + 1] = (byte) (v >>> 48);
        buffer[count + 2] = (byte) (v >>> 40);
        buffer[count + 3] = (byte) (v >>> 32);
        buffer[count + 4] = (byte) (v >>> 24);
        buffer[count + 5] = (byte) (v >>> 16);
        buffer[count + 6] = (byte) (v >>>  8);
        buffer[count + 7] = (byte) (v >>>  0);
        count += 8;
    }

    public void writeShortString(String v) {
        writeEncoded(v, false);
    }
    public void writeString(String v) {
        writeEncoded(v, true);
    }

    public void writeEncoded(String v, boolean longLen) {
        if (v == null || v.isEmpty()) {
            if (longLen) {
                writeInt(0);
            } else {
                writeShort(0);
            }
            return;
        }
        int strlen = v.length();
        int utflen = 0;
        int c, count;
        // First pass only measures the encoded length so the prefix can be written before the
        // bytes: 1..0x7F take one byte, above 0x7FF three, and the rest, including char 0, two.
        for (int i = 0; i < strlen; i++) {
            c = v.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007F)) {
                utflen++;
            } else if (c > 0x07FF) {
                utflen += 3;
            } else {
                utflen += 2;
            }
        }
        if (utflen > (longLen ? Integer.MAX_VALUE - 1 : 65535))
            throw new IllegalArgumentException("encoded string too long: " + utflen + " bytes");
        if (longLen) {
            writeInt(utflen);
        } else {
            writeShort(utflen);
        }
        // Local count shadows the field and tracks the write position; the field is advanced by
        // utflen only once all bytes are stored.
        count = this.count;
        ensureCapacity(count + utflen);
        byte[] b_ = buffer;
        int i;
        // Fast path copies leading single-byte characters directly until the first one needing a
        // multi-byte form.
        for (i = 0; i < strlen; i++) {
            c = v.charAt(i);
            if (!((c >= 0x0001) && (c <= 0x007F))) {
                break;
            }
            b_[count++] = (byte) c;
        }
        for (; i < strlen; i++) {
            c = v.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007F)) {
                b_[count++] = (byte) c;
            } else if (c > 0x07FF) {
                b_[count++] = (byte) (0xE0 | ((c >>> 12) & 0x0F));
                b_[count++] = (byte) (((c >>> 6) & 0x3F) | 0x80);
                b_[count++] = (byte) (((c >>> 0) & 0x3F) | 0x80);
            } else {
                // Char 0 lands here and becomes the two bytes 0xC0 0x80, so it is stored without a
                // raw zero byte.
                b_[count++] = (byte) (0xC0 | ((c >>> 6) & 0x1F));
                b_[count++] = (byte) (((c >>> 0) & 0x3F) | 0x80);
            }
        }
        this.count += utflen;
    }


    public byte[] getBuffer() {
        return buffer;
    }

    public int getSize() {
        return this.count;
    }

}
