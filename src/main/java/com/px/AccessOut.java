/*
 * A growable byte buffer that is written to as an OutputStream and read back through a separate
 * cursor. Writes append at count and enlarge the backing array through ensureCapacity and grow,
 * while the read methods advance position and stop at count. Integers are encoded big-endian, and
 * strings use modified UTF-8 with either a two-byte prefix (writeUTF, read back by readUTF) or a
 * four-byte int prefix (writeString). The utfBuffer and charBuffer scratch arrays are shared
 * between the string writers and readUTF and are kept between calls.
 */
package com.px;

import java.io.EOFException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.util.Arrays;

public class AccessOut extends OutputStream {

    // read position.
    public int position;

    // The number of valid bytes in this stream.
    public int count = 0;

    /**
     * Only the first count bytes are valid. grow replaces this array, so a reference taken earlier
     * through getBuf stops seeing writes that cause growth.
     */
    public byte[] buffer;

    // buffer used to serialize a long value.
    public final byte readBuffer[] = new byte[8];

    // UTF buffer
    public byte utfBuffer[] = null;
    /**
     * Scratch array for readUTF, kept at least as long as utfBuffer so that one char per input
     * byte always fits.
     */
    public char charBuffer[] = null;

    /**
     * Starts empty with count 0. A capacity of 0 still works because grow falls back to the
     * requested minimum when doubling 0 gives 0.
     */
    public AccessOut(int initCapacity) {
        this.buffer = new byte[initCapacity];
    }

    /**
     * Wraps the array for reading: every byte counts as valid and the cursor starts at 0. Later
     * writes append after the last byte, growing into a new array first.
     */
    public AccessOut(byte[] b) {
        buffer = b;
        count = buffer.length;
        position = 0;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns -1 at the end, otherwise copies min(len, count - position) bytes; for example, with
     * count 10, position 7 and len 5 it copies 3 and returns 3.
     */
    public int read(byte[] b, int off, int len) {
        if (off < 0 || len < 0 || len > b.length - off)
            throw new IndexOutOfBoundsException();

        if (position >= count) {
            return -1;
        }

        int avail = count - position;
        if (len > avail) {
            len = avail;
        }
        if (len <= 0) {
            return 0;
        }

        System.arraycopy(buffer, position, b, off, len);
        position += len;
        return len;
    }

    public String readUTF() throws EOFException, UTFDataFormatException {
        int utflen = readUnsignedShort();
        if (utfBuffer == null || utfBuffer.length < utflen) {
            // The scratch array grows to twice the need, with a floor of 80, so later strings of
            // similar length reuse it; a utflen of 50 allocates 100 bytes.
            utfBuffer = new byte[Math.max(utflen * 2, 80)];
        }
        if (charBuffer == null || charBuffer.length < utfBuffer.length) {
            charBuffer = new char[utfBuffer.length];
        }
        int c, char2, char3;
        int charCount = 0, bufferIndex = 0;
        char[] reusableCharBuffer = charBuffer;
        byte[] reusablebyte = utfBuffer;

        readFully(reusablebyte, 0, utflen);

        // Fast path for plain ASCII. It stops at the first byte above 127 without consuming it, so
        // the general loop below decodes that byte.
        while (bufferIndex < utflen) {
            c = reusablebyte[bufferIndex] & 0xff;
            if (c > 127) {
                break;
            }
            bufferIndex++;
            reusableCharBuffer[charCount++] = (char) c;
        }

        while (bufferIndex < utflen) {
            c = reusablebyte[bufferIndex] & 0xff;
            switch (c >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    /* 0xxxxxxx */
                    bufferIndex++;
                    reusableCharBuffer[charCount++] = (char) c;
                    break;
                case 12:
                case 13:
                    /* 110x xxxx 10xx xxxx */
                    bufferIndex += 2;
                    // Checks that the whole two-byte sequence lies within utflen before its
                    // continuation byte is read.
                    if (bufferIndex > utflen) {
                        throw new UTFDataFormatException("malformed input: partial character at end");
                    }
                    char2 = reusablebyte[bufferIndex - 1];
                    if ((char2 & 0xC0) != 0x80) {
                        throw new UTFDataFormatException("malformed input around byte " + bufferIndex);
                    }
                    // For example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                    reusableCharBuffer[charCount++] = (char) (((c & 0x1F) << 6) | (char2 & 0x3F));
                    break;
                case 14:
                    /* 1110 xxxx 10xx xxxx 10xx xxxx */
                    bufferIndex += 3;
                    if (bufferIndex > utflen) {
                        throw new UTFDataFormatException("malformed input: partial character at end");
                    }
                    char2 = reusablebyte[bufferIndex - 2];
                    char3 = reusablebyte[bufferIndex - 1];
                    if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80)) {
                        throw new UTFDataFormatException("malformed input around byte " + (bufferIndex - 1));
                    }
                    // For example, 0xE2 0x82 0xAC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
                    reusableCharBuffer[charCount++] = (char) (((c & 0x0F) << 12) |
                            ((char2 & 0x3F) << 6) | ((char3 & 0x3F)));
                    break;
                default:
                    /* 10xx xxxx, 1111 xxxx */
                    throw new UTFDataFormatException("malformed input around byte " + bufferIndex);
            }
        }
        // The number of chars produced may be less than utflen
        return new String(reusableCharBuffer, 0, charCount);
    }

    /**
     * Drops the written bytes but keeps the array's capacity and leaves position unchanged.
     */
    public void reset() {
        count = 0;
    }

    /**
     * An overflowed count + len arrives as a negative minCapacity. The subtraction wraps it to a
     * positive value, so grow is still reached and throws OutOfMemoryError.
     */
    public final void ensureCapacity(int minCapacity) {
        // overflow-conscious code
        if (minCapacity - buffer.length > 0)
            grow(minCapacity);
    }

    /**
     * Most significant byte first, staged in readBuffer so that all 8 bytes go out in one write.
     */
    public void writeLong(long v) {

        readBuffer[0] = (byte) (v >>> 56);
        readBuffer[1] = (byte) (v >>> 48);
        readBuffer[2] = (byte) (v >>> 40);
        readBuffer[3] = (byte) (v >>> 32);
        readBuffer[4] = (byte) (v >>> 24);
        readBuffer[5] = (byte) (v >>> 16);
        readBuffer[6] = (byte) (v >>> 8);
        readBuffer[7] = (byte) (v);

        write(readBuffer, 0, 8);
    }

    /**
     * Null and empty strings both write a zero length. Unlike writeUTF, the length prefix is a
     * four-byte int and no 65535 limit applies.
     */
    public void writeString(String str) {

        if (str == null || str.isEmpty()) {
            writeInt(0);
            return;
        }
        // length of utf string
        int strlen = str.length();

        int encodeLength = 0;
        char c;

        for (int i = 0; i < strlen; i++) {
            c = str.charAt(i);
            // The char 0 falls outside this range and takes the two-byte form 0xC0 0x80, so the
            // encoded bytes never contain a zero byte.
            if ((c >= 0x0001) && (c <= 0x007F)) {
                encodeLength++;
            } else if (c > 0x07FF) {
                encodeLength += 3;
            } else {
                encodeLength += 2;
            }
        }

        if (utfBuffer == null || utfBuffer.length < encodeLength + 2) {
            utfBuffer = new byte[encodeLength * 2 + 2];
        }
        byte utf8Buffer[] = utfBuffer;

        // The local position below shadows the field, so encoding leaves the read cursor
        // untouched.
        writeInt(encodeLength);

        int position = 0;
        int i = 0;

        while (i < strlen) {
            c = str.charAt(i);
            if (!((c >= 0x0001) && (c <= 0x007F))) {
                break;
            }
            i++;
            utf8Buffer[position++] = (byte) c;
        }

        for (; i < strlen; i++) {
            c = str.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007F)) {
                utf8Buffer[position++] = (byte) c;
            } else if (c <= 0x07FF) {
                utf8Buffer[position++] = (byte) (0xc0 | (0x1f & (c >> 6)));
                utf8Buffer[position++] = (byte) (0x80 | (0x3f & c));
            } else {
                utf8Buffer[position++] = (byte) (0xe0 | (0x0f & (c >> 12)));
                utf8Buffer[position++] = (byte) (0x80 | (0x3f & (c >> 6)));
                utf8Buffer[position++] = (byte) (0x80 | (0x3f & c));
            }
        }
        write(utf8Buffer, 0, encodeLength);
    }

    @Override
    public void close() {
    }

    public void readFully(byte[] buffer) throws EOFException {
        readFully(buffer, 0, buffer.length);
    }

    /**
     * Loops until len bytes are copied. If read reports the end first, it throws EOFException, and
     * bytes already copied stay in b.
     */
    public void readFully(byte b[], int off, int len) throws EOFException {
        if (len < 0)
            throw new IndexOutOfBoundsException();
        int n = 0;
        while (n < len) {
            int count = read(b, off + n, len - n);
            if (count < 0) {
                throw new EOFException();
            }
            n += count;
        }
    }

    public byte[] getBuf() {
        return buffer;
    }

    /**
     * Returns -1 at the end instead of throwing, which readUnsignedShort relies on to detect a
     * short read.
     */
    public int readUnsignedByte() {
        return (position < count) ? (buffer[position++] & 0xff) : -1;
    }

    public final void grow(int minCapacity) {
        // overflow-conscious code
        int oldCapacity = buffer.length;
        // Capacity doubles; for example, 16 grows to 32 when 20 is needed, but to 40 when 40 is
        // needed. If doubling overflows to a negative value, the capacity becomes
        // Integer.MAX_VALUE, unless minCapacity itself is negative.
        int newCapacity = oldCapacity << 1;
        if (newCapacity - minCapacity < 0)
            newCapacity = minCapacity;
        if (newCapacity < 0) {
            if (minCapacity < 0) // overflow
                throw new OutOfMemoryError();
            newCapacity = Integer.MAX_VALUE;
        }
        buffer = Arrays.copyOf(buffer, newCapacity);
    }

    /**
     * Writes a two-byte length followed by the modified UTF-8 bytes. The length is checked before
     * anything is written, so an over-long string leaves the stream unchanged.
     */
    public void writeUTF(String str) throws UTFDataFormatException {
        if (str == null || str.isEmpty()) {
            writeShort(0);
            return;
        }

        // length of utf string
        int strlen = str.length();

        int encodeLength = 0;
        char c;

        for (int i = 0; i < strlen; i++) {
            c = str.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007F)) {
                encodeLength++;
            } else if (c > 0x07FF) {
                encodeLength += 3;
            } else {
                encodeLength += 2;
            }
        }

        if (encodeLength > 65535) {
            throw new UTFDataFormatException("encoded string too long: " + encodeLength + " bytes");
        }

        if (utfBuffer == null || utfBuffer.length < encodeLength + 2) {
            utfBuffer = new byte[encodeLength * 2 + 2];
        }
        byte utf8Buffer[] = utfBuffer;

        // The length goes into the first two bytes of the scratch array, so the prefix and the
        // payload go out in one write.
        utf8Buffer[0] = (byte) ((encodeLength >>> 8) & 0xFF);
        utf8Buffer[1] = (byte) ((encodeLength) & 0xFF);
        int position = 2;
        int i = 0;

        while (i < strlen) {
            c = str.charAt(i);
            if (!((c >= 0x0001) && (c <= 0x007F))) {
                break;
            }
            i++;
            utf8Buffer[position++] = (byte) c;
        }

        for (; i < strlen; i++) {
            c = str.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007F)) {
                utf8Buffer[position++] = (byte) c;
            } else if (c <= 0x07FF) {
                utf8Buffer[position++] = (byte) (0xc0 | (0x1f & (c >> 6)));
                utf8Buffer[position++] = (byte) (0x80 | (0x3f & c));
            } else {
                utf8Buffer[position++] = (byte) (0xe0 | (0x0f & (c >> 12)));
                utf8Buffer[position++] = (byte) (0x80 | (0x3f & (c >> 6)));
                utf8Buffer[position++] = (byte) (0x80 | (0x3f & c));
            }
        }
        write(utf8Buffer, 0, 2 + encodeLength);
    }

    public int readInt() throws EOFException {
        // With fewer than 4 bytes left, the cursor jumps to count before throwing, so the partial
        // bytes are skipped.
        if (count - position < 4) {
            position = count;
            throw new EOFException();
        }
        byte[] buf = buffer;
        return ((buf[position++] & 0xff) << 24) | ((buf[position++] & 0xff) << 16) | ((buf[position++] & 0xff) << 8) | (buf[position++] & 0xff);
    }

    /**
     * No bounds check; a position at or beyond count makes later reads report end of data.
     */
    public void setPosition(int pos) {
        position = pos;
    }

    public int readUnsignedShort() throws EOFException {
        int ch1 = readUnsignedByte();
        int ch2 = readUnsignedByte();
        // The OR is negative if either byte read returned -1.
        if ((ch1 | ch2) < 0)
            throw new EOFException();
        return (ch1 << 8) + (ch2);
    }

    public void writeByte(int i) {
        write(i);
    }

    /**
     * Counts all bytes written, regardless of how far the read cursor has advanced.
     */
    public int size() {
        return count;
    }

    public void writeInt(int v) {
        write((v >>> 24) & 0xFF);
        write((v >>> 16) & 0xFF);
        write((v >>> 8) & 0xFF);
        write(v & 0xFF);
    }

    public void writeShort(int v) {
        write((v >>> 8) & 0xFF);
        write(v & 0xFF);
    }

    @Override
    public void write(int oneByte) {
        ensureCapacity(count + 1);
        buffer[count] = (byte) oneByte;
        count += 1;
    }

    @Override
    public void write(byte[] b) {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // Written as a difference so that an off + len which overflows to a negative value still
        // wraps positive here and is rejected.
        if (off < 0 || off > b.length || len < 0 || off + len - b.length > 0) {
            throw new IndexOutOfBoundsException();
        }
        ensureCapacity(count + len);
        System.arraycopy(b, off, buffer, count, len);
        count += len;
    }

}
