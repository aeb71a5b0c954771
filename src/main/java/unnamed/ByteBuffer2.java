package unnamed;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Growable byte array that is written at its end (count) and read from a separate position (pos).
 * The bytes from 0 to count are valid; reads stop at count, so available() is count - pos.
 * Numbers are big-endian and strings modified UTF-8, as in java.io.DataOutput.
 */
public class ByteBuffer2 extends OutputStream implements DataWriter2, DataReader, Closeable {
    public static final String TAG = "ByteBuffer2";
    private static final int DEFAULT_CAPACITY = 256;

    public byte[] buffer;
    public int count;
    public int pos;
    public final int initialCapacity;
    /**
     * When true, close() gives a grown array back once everything was read (see release()).
     * Long-lived buffers that are emptied and refilled pass false and keep their array.
     */
    public final boolean releaseOnClose;

    public ByteBuffer2(int capacity) {
        this(capacity, true);
    }

    public ByteBuffer2(int capacity, boolean releaseOnClose) {
        this.buffer = new byte[Math.max(capacity, 0)];
        this.initialCapacity = this.buffer.length;
        this.releaseOnClose = releaseOnClose;
    }

    /**
     * Reads the given array from its start; the array is used as is, not copied.
     */
    public ByteBuffer2(byte[] data) {
        this.buffer = data == null ? new byte[0] : data;
        this.count = this.buffer.length;
        this.initialCapacity = this.buffer.length;
        this.releaseOnClose = true;
    }

    /**
     * Reads length bytes of the given array from offset; the array is used as is, not copied.
     */
    public ByteBuffer2(byte[] data, int offset, int length) {
        this.buffer = data;
        this.pos = offset;
        this.count = offset + length;
        this.initialCapacity = data.length;
        this.releaseOnClose = true;
    }

    /**
     * A new empty buffer of the usual starting size.
     */
    public static ByteBuffer2 obtain() {
        return new ByteBuffer2(DEFAULT_CAPACITY);
    }

    public static ByteBuffer2 create() {
        return obtain();
    }

    public static ByteBuffer2 allocate() {
        return obtain();
    }

    public static ByteBuffer2 newBuffer() {
        return obtain();
    }

    // ---- capacity

    private void ensureCapacity(int minCapacity) {
        if (minCapacity - buffer.length > 0) {
            int newCapacity = buffer.length << 1;
            if (newCapacity - minCapacity < 0) {
                newCapacity = minCapacity;
            }
            if (newCapacity < 0) {
                if (minCapacity < 0) {
                    throw new OutOfMemoryError();
                }
                newCapacity = Integer.MAX_VALUE;
            }
            buffer = Arrays.copyOf(buffer, newCapacity);
        }
    }

    /**
     * Drops a grown array for one of the first capacity once nothing is left to read.
     */
    public void release() {
        if (pos >= count && buffer.length > initialCapacity) {
            buffer = new byte[initialCapacity];
            count = 0;
            pos = 0;
        }
    }

    /**
     * Like ByteArrayOutputStream, the data stays readable after close; only a buffer whose data
     * was all read gives its grown array back (when made with releaseOnClose).
     */
    @Override
    public void close() {
        if (releaseOnClose) {
            release();
        }
    }

    // ---- positions

    public void reset() {
        count = 0;
        pos = 0;
    }

    public void clear() {
        reset();
    }

    public void rewind() {
        reset();
    }

    /**
     * Moves the read position back to the start.
     */
    public void resetMark() {
        pos = 0;
    }

    /**
     * Moves the bytes not yet read to the start of the array.
     */
    public void compact() {
        int n = count - pos;
        if (n > 0 && pos > 0) {
            System.arraycopy(buffer, pos, buffer, 0, n);
        }
        count = Math.max(n, 0);
        pos = 0;
    }

    /**
     * Empties the buffer and reserves a header of the given length, filled with zeros, in front
     * of the body that follows (see PacketChannel.encryptBody).
     */
    public void begin(int headerLength) {
        reset();
        fill(headerLength);
    }

    @Override
    public int getPos() {
        return pos;
    }

    @Override
    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setPosition(int pos) {
        this.pos = pos;
    }

    /**
     * Moves the read position forward.
     */
    public void skip(int n) {
        pos += n;
    }

    /**
     * The write position, the same as size().
     */
    public int position() {
        return count;
    }

    @Override
    public int available() {
        return count - pos;
    }

    public int remaining() {
        return count - pos;
    }

    public int readableBytes() {
        return count - pos;
    }

    public int size() {
        return count;
    }

    public int length() {
        return count;
    }

    public int getLength() {
        return count;
    }

    public int getSize() {
        return count;
    }

    public int getDataLength() {
        return count;
    }

    public int getWritePos() {
        return count;
    }

    /**
     * Moves the write position, growing the array when needed. The bytes of the array are not
     * touched, so moving it back out again restores what was there (AsyncSession limits a read
     * this way).
     */
    public void setWritePos(int writePos) {
        ensureCapacity(writePos);
        count = writePos;
    }

    /**
     * The end of the readable data, which is the write position.
     */
    public int getLimit() {
        return count;
    }

    public void setLimit(int limit) {
        setWritePos(limit);
    }

    // ---- contents

    /**
     * The backing array; only the first size() bytes are valid.
     */
    public byte[] getBuffer() {
        return buffer;
    }

    public byte[] buffer() {
        return buffer;
    }

    public byte[] array() {
        return buffer;
    }

    public byte[] getArray() {
        return buffer;
    }

    public byte[] data() {
        return buffer;
    }

    public byte[] getData() {
        return buffer;
    }

    public byte[] getBytes() {
        return buffer;
    }

    public byte[] getPool() {
        return buffer;
    }

    /**
     * A copy of the first size() bytes.
     */
    public byte[] toByteArray() {
        return Arrays.copyOf(buffer, count);
    }

    public byte[] toArray() {
        return toByteArray();
    }

    public byte[] toBytes() {
        return toByteArray();
    }

    // ---- writing

    @Override
    public void write(int b) {
        ensureCapacity(count + 1);
        buffer[count++] = (byte) b;
    }

    @Override
    public void write(byte[] data) {
        write(data, 0, data.length);
    }

    @Override
    public void write(byte[] data, int offset, int length) {
        if (offset < 0 || offset > data.length || length < 0 || offset + length - data.length > 0) {
            throw new IndexOutOfBoundsException();
        }
        ensureCapacity(count + length);
        System.arraycopy(data, offset, buffer, count, length);
        count += length;
    }

    public void writeBytes(byte[] data) {
        write(data, 0, data.length);
    }

    /**
     * Writes n zero bytes.
     */
    public void fill(int n) {
        if (n > 0) {
            ensureCapacity(count + n);
            Arrays.fill(buffer, count, count + n, (byte) 0);
            count += n;
        }
    }

    @Override
    public void writeBoolean(boolean value) {
        write(value ? 1 : 0);
    }

    @Override
    public void writeByte(int value) {
        write(value);
    }

    @Override
    public void writeShort(int value) {
        ensureCapacity(count + 2);
        buffer[count++] = (byte) (value >>> 8);
        buffer[count++] = (byte) value;
    }

    @Override
    public void writeInt(int value) {
        ensureCapacity(count + 4);
        putIntAt(value, count);
        count += 4;
    }

    public void putInt(int value) {
        writeInt(value);
    }

    @Override
    public void writeLong(long value) {
        writeInt((int) (value >>> 32));
        writeInt((int) value);
    }

    @Override
    public void writeFloat(float value) {
        writeInt(Float.floatToIntBits(value));
    }

    @Override
    public void writeDouble(double value) {
        writeLong(Double.doubleToLongBits(value));
    }

    /**
     * Overwrites two bytes at an index that was already written.
     */
    public void setShort(int value, int index) {
        buffer[index] = (byte) (value >>> 8);
        buffer[index + 1] = (byte) value;
    }

    /**
     * Overwrites four bytes at an index inside the array.
     */
    public void putIntAt(int value, int index) {
        buffer[index] = (byte) (value >>> 24);
        buffer[index + 1] = (byte) (value >>> 16);
        buffer[index + 2] = (byte) (value >>> 8);
        buffer[index + 3] = (byte) value;
    }

    @Override
    public void writeSInt64(long value) {
        long n = (value << 1) ^ (value >> 63);
        while ((n & ~0x7FL) != 0) {
            write((int) ((n & 0x7F) | 0x80));
            n >>>= 7;
        }
        write((int) n);
    }

    private static int utfLength(String s) {
        int len = 0;
        for (int i = 0, l = s.length(); i < l; i++) {
            char c = s.charAt(i);
            if (c >= 0x0001 && c <= 0x007F) {
                len++;
            } else if (c > 0x07FF) {
                len += 3;
            } else {
                len += 2;
            }
        }
        return len;
    }

    private void writeUtfChars(String s, int encodedLength) {
        ensureCapacity(count + encodedLength);
        byte[] b = buffer;
        int p = count;
        for (int i = 0, l = s.length(); i < l; i++) {
            char c = s.charAt(i);
            if (c >= 0x0001 && c <= 0x007F) {
                b[p++] = (byte) c;
            } else if (c > 0x07FF) {
                b[p++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                b[p++] = (byte) (0x80 | ((c >> 6) & 0x3F));
                b[p++] = (byte) (0x80 | (c & 0x3F));
            } else {
                b[p++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                b[p++] = (byte) (0x80 | (c & 0x3F));
            }
        }
        count = p;
    }

    @Override
    public void writeUTF(String value) throws UTFDataFormatException {
        if (value == null || value.isEmpty()) {
            writeShort(0);
            return;
        }
        int len = utfLength(value);
        if (len > 65535) {
            throw new UTFDataFormatException("encoded string too long: " + len + " bytes");
        }
        writeShort(len);
        writeUtfChars(value, len);
    }

    @Override
    public void writeLongUTF(String value) {
        if (value == null || value.isEmpty()) {
            writeInt(0);
            return;
        }
        int len = utfLength(value);
        writeInt(len);
        writeUtfChars(value, len);
    }

    /**
     * Int length and modified UTF-8, the same as writeLongUTF.
     */
    public void writeString(String value) {
        writeLongUTF(value);
    }

    /**
     * Writes each element with writeUTF as text: the message fields of PacketChannel. A null array
     * writes nothing; a null element is written as "".
     */
    public void writeArray(Object[] values) throws UTFDataFormatException {
        if (values != null) {
            for (Object value : values) {
                writeUTF(value == null ? "" : String.valueOf(value));
            }
        }
    }

    // ---- reading

    private void require(int n) throws EOFException {
        if (n < 0 || count - pos < n) {
            throw new EOFException("need " + n + " bytes, available " + (count - pos));
        }
    }

    /**
     * The next byte as 0 to 255, or -1 at the end.
     */
    @Override
    public int read() {
        return pos < count ? buffer[pos++] & 0xFF : -1;
    }

    /**
     * Reads up to length bytes; -1 at the end.
     */
    public int read(byte[] b, int offset, int length) {
        if (offset < 0 || length < 0 || length > b.length - offset) {
            throw new IndexOutOfBoundsException();
        }
        if (pos >= count) {
            return length == 0 ? 0 : -1;
        }
        int n = Math.min(length, count - pos);
        System.arraycopy(buffer, pos, b, offset, n);
        pos += n;
        return n;
    }

    public int read(byte[] b) {
        return read(b, 0, b.length);
    }

    @Override
    public void readFully(byte[] b) throws EOFException {
        readFully(b, 0, b.length);
    }

    @Override
    public void readFully(byte[] b, int offset, int length) throws EOFException {
        if (offset < 0 || length < 0 || length > b.length - offset) {
            throw new IndexOutOfBoundsException();
        }
        require(length);
        System.arraycopy(buffer, pos, b, offset, length);
        pos += length;
    }

    @Override
    public boolean readBoolean() throws EOFException {
        return readByte() != 0;
    }

    @Override
    public byte readByte() throws EOFException {
        require(1);
        return buffer[pos++];
    }

    @Override
    public int readUnsignedByte() throws EOFException {
        return readByte() & 0xFF;
    }

    @Override
    public short readShort() throws EOFException {
        return (short) readUnsignedShort();
    }

    @Override
    public int readUnsignedShort() throws EOFException {
        require(2);
        int v = ((buffer[pos] & 0xFF) << 8) | (buffer[pos + 1] & 0xFF);
        pos += 2;
        return v;
    }

    @Override
    public int readInt() throws EOFException {
        require(4);
        byte[] b = buffer;
        int p = pos;
        pos += 4;
        return ((b[p] & 0xFF) << 24) | ((b[p + 1] & 0xFF) << 16) | ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
    }

    @Override
    public long readLong() throws EOFException {
        require(8);
        long high = readInt() & 0xFFFFFFFFL;
        long low = readInt() & 0xFFFFFFFFL;
        return (high << 32) | low;
    }

    /**
     * The same eight bytes as readLong: every caller pairs it with writeLong.
     */
    @Override
    public long readLLong() throws EOFException {
        return readLong();
    }

    @Override
    public float readFloat() throws EOFException {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public double readDouble() throws EOFException {
        return Double.longBitsToDouble(readLong());
    }

    @Override
    public long readSInt64() throws IOException {
        long n = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            int b = readUnsignedByte();
            n |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return (n >>> 1) ^ -(n & 1);
            }
        }
        throw new IOException("malformed variable-length number");
    }

    /**
     * Null when the bytes are not modified UTF-8; the position then stays at the text.
     */
    private String readUtfChars(int length) throws EOFException {
        require(length);
        char[] chars = new char[length];
        byte[] b = buffer;
        int p = pos;
        int end = pos + length;
        int n = 0;
        while (p < end) {
            int c = b[p] & 0xFF;
            if (c < 0x80) {
                p++;
                chars[n++] = (char) c;
            } else if ((c >> 5) == 0x06) {
                if (p + 2 > end || (b[p + 1] & 0xC0) != 0x80) {
                    return null;
                }
                chars[n++] = (char) (((c & 0x1F) << 6) | (b[p + 1] & 0x3F));
                p += 2;
            } else if ((c >> 4) == 0x0E) {
                if (p + 3 > end || (b[p + 1] & 0xC0) != 0x80 || (b[p + 2] & 0xC0) != 0x80) {
                    return null;
                }
                chars[n++] = (char) (((c & 0x0F) << 12) | ((b[p + 1] & 0x3F) << 6) | (b[p + 2] & 0x3F));
                p += 3;
            } else {
                return null;
            }
        }
        pos = end;
        return new String(chars, 0, n);
    }

    @Override
    public String readUTF() throws EOFException, UnsupportedEncodingException {
        String s = readUtfChars(readUnsignedShort());
        if (s == null) {
            throw new UnsupportedEncodingException("malformed modified UTF-8 at " + pos);
        }
        return s;
    }

    @Override
    public String readLongUTF() throws EOFException, UTFDataFormatException {
        int length = readInt();
        if (length < 0) {
            throw new UTFDataFormatException("negative length " + length);
        }
        String s = readUtfChars(length);
        if (s == null) {
            throw new UTFDataFormatException("malformed modified UTF-8 at " + pos);
        }
        return s;
    }

    /**
     * A field of length bytes of GBK text, ending at the first zero byte.
     */
    public String readString(int length) throws EOFException {
        require(length);
        int end = pos;
        int max = pos + length;
        while (end < max && buffer[end] != 0) {
            end++;
        }
        String s = new String(buffer, pos, end - pos, TextUtils2.GBK);
        pos = max;
        return s;
    }

    /**
     * A field of length bytes holding an int as decimal text, as DataWriter2.writeInt(int, int)
     * writes it.
     */
    public int readInt(int length) throws EOFException {
        return NumericUtils.parseLeadingInt(readString(length).trim());
    }

    /**
     * An int length, then that many bytes; null for a length of 0.
     */
    public byte[] readBytes() throws EOFException {
        return IoUtils.readBytes(this);
    }

    /**
     * The bytes up to the next line feed, without it and without a carriage return before it; at
     * the end, the bytes left. Null when nothing is left.
     */
    @Override
    public byte[] readLineData() {
        if (pos >= count) {
            return null;
        }
        int end = pos;
        while (end < count && buffer[end] != '\n') {
            end++;
        }
        int next = end < count ? end + 1 : end;
        if (end > pos && buffer[end - 1] == '\r') {
            end--;
        }
        byte[] line = Arrays.copyOfRange(buffer, pos, end);
        pos = next;
        return line;
    }

    public String readLine(Charset charset) {
        byte[] line = readLineData();
        return line == null ? null : new String(line, charset);
    }
}
