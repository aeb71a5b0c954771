/*
 * Builds a fixed-layout byte record in a growable array: numbers go in as decimal text padded to a
 * width, strings as GBK bytes cut to a byte limit and padded with a fill byte, and shorts as two
 * little-endian bytes. Every write first calls ensureCapacity, then advances count, the shared
 * write position. toByteArray trims the result to count, while getBuf returns the whole backing
 * array, including unused bytes past count.
 */
package unnamed;

import java.util.Arrays;

public class DataWriter {
    public static final String TAG = "DataWriter";
    public byte[] buf;
    /**
     * Number of bytes written so far and the index of the next write; bytes at or beyond it are
     * unused capacity.
     */
    public int count = 0;

    /**
     * totalLen is only the starting capacity; writes past it grow the buffer.
     */
    public DataWriter(int totalLen) {
        buf = new byte[totalLen];
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity - this.buf.length > 0) {
            grow(minCapacity);
        }
    }

    private void grow(int minCapacity) {
        int oldCapacity = this.buf.length;
        // Doubles the capacity, but never below what is needed: 16 needing 20 becomes 32, 16
        // needing 40 becomes 40.
        int newCapacity = oldCapacity << 1;
        if (newCapacity - minCapacity < 0) {
            newCapacity = minCapacity;
        }
        // A negative result means the doubling overflowed; it is clamped to Integer.MAX_VALUE
        // unless minCapacity itself overflowed from count plus length, which raises
        // OutOfMemoryError.
        if (newCapacity < 0) {
            if (minCapacity < 0) {
                throw new OutOfMemoryError();
            }
            newCapacity = Integer.MAX_VALUE;
        }
        this.buf = Arrays.copyOf(this.buf, newCapacity);
    }

    private byte[] toGBK(String str) {
        if (str == null || str.isEmpty()) {
            return new byte[0];
        }
        byte[] gbkBytes;
        try {
            gbkBytes = str.getBytes(TextUtils2.GBK);
        } catch (Exception e) {
            gbkBytes = str.getBytes();
        }
        return gbkBytes;
    }

    public void fill(int b, int length) {
        // Zero or negative lengths write nothing, so callers can pass a width minus an oversized
        // byte length without a check.
        if (length > 0) {
            ensureCapacity(count + length);
            int max = count + length;
            for (int i = count; i < max; i++) {
                buf[i] = (byte) b;
            }
            count += length;
        }
    }

    public byte[] getBuf() {
        return buf;
    }

    public int size() {
        return count;
    }

    public byte[] toByteArray() {
        // When the buffer is exactly full this returns the backing array itself, so later writes
        // through this object can change it.
        if (buf.length == count) {
            return buf;
        }
        return Arrays.copyOf(buf, count);
    }

    public void write(byte[] b, int off, int len) {
        // Rejects any range outside b before count or the buffer change.
        if (off < 0 || off > b.length || len < 0 || ((off + len) - b.length) > 0) {
            throw new IndexOutOfBoundsException();
        }
        ensureCapacity(count + len);
        System.arraycopy(b, off, buf, count, len);
        count += len;
    }

    public void writeByte(int b) {
        ensureCapacity(count + 1);
        buf[count++] = (byte) b;

    }

    public void writeFloat(float z, int totalLen) {
        String zStr = String.valueOf(z);
        byte[] bytes = zStr.getBytes();
        int len = Math.min(totalLen, bytes.length);
        write(bytes, 0, len);
        // Pads with zero bytes to totalLen: 42 with totalLen 5 writes '4', '2', 0, 0, 0; text
        // longer than totalLen is cut and no padding is added.
        fill(0, totalLen - bytes.length);
    }

    public void writeInt(int value, int totalLen) {
        String dataInt = String.valueOf(value);
        byte[] bytes = dataInt.getBytes();
        int len = Math.min(totalLen, bytes.length);
        write(bytes, 0, len);
        fill(0, totalLen - bytes.length);
    }

    public void writeRangeString(String data, int maxLen, int totalLen, int fillValue) {
        byte[] bytes = toGBK(data, totalLen);
        int len = Math.min(totalLen, bytes.length);
        write(bytes, 0, len);
        // The text is cut to totalLen bytes, but padding is counted against maxLen.
        fill(fillValue, maxLen - bytes.length);
    }

    public void writeRightString(String data, int maxLen, int fillValue) {
        byte[] bytes = toGBK(data, maxLen);
        // Padding comes first, so the text ends up right-aligned within maxLen.
        fill(fillValue, maxLen - bytes.length);
        int len = Math.min(maxLen, bytes.length);
        write(bytes, 0, len);
    }

    public void writeShort(int v) {
        ensureCapacity(count + 2);
        buf[count++] = (byte) v;
        // Low byte first: 0x1234 is written as 0x34, then 0x12.
        buf[count++] = (byte) (v >> 8);
    }

    public void writeString(String data, int maxLen) {
        writeString(data, maxLen, 0);
    }

    public void writeString(String data, int maxLen, int fillValue) {
        byte[] bytes = toGBK(data, maxLen);
        int len = Math.min(maxLen, bytes.length);
        write(bytes, 0, len);
        fill(fillValue, maxLen - bytes.length);
    }

    /**
     * 考虑到长度超了的话，可能会把中文分字节，所以对于String需要组装成中文字符串之后才写入
     */
    public byte[] toGBK(String data, int maxLen) {
        if (data == null || data.isEmpty()) {
            return new byte[0];
        }
        byte[] bytes = data.getBytes(TextUtils2.GBK);
        // When the text is longer than maxLen bytes, the loop below finds a cut that does not
        // split a two-byte character.
        if (bytes.length <= maxLen) {
            return bytes;
        }

        int total = 0;
        for (int i = 0; i < data.length(); i++) {
            // Counts 1 byte for chars below 0x80 and 2 otherwise, stopping before a char would
            // cross maxLen. "ab中文" with maxLen 5 keeps "ab中", which is 4 bytes.
            int tmp1 = data.charAt(i) < 0x80 ? 1 : 2;
            int tmp2 = total + tmp1;
            if (tmp2 < maxLen) {
                total = tmp2;
                continue;
            }

            // A character that ends exactly at maxLen is kept; one that would cross it is dropped.
            if (tmp2 == maxLen) {
                total = tmp2;
            }

            break;
        }
        return Arrays.copyOf(bytes, total);
    }

    public void writeString(String data) {
        if (TextUtils2.isNotEmpty(data)) {
            // Capped at 255 bytes so the length fits in the one-byte prefix written next; empty
            // data writes only a zero length byte.
            byte[] bytes = toGBK(data, 0xFF);
            writeByte(bytes.length);
            write(bytes, 0, bytes.length);
        } else {
            writeByte(0);
        }
    }

}
