/*
 * A growable byte array written through the OutputStream methods and read back through a separate
 * read position, using big-endian integers and length-prefixed modified UTF-8 strings in the
 * DataInput and DataOutput layout. Writes append at count; reads move readPos toward count and
 * report the end with -1 or EOFException. readUTF and both UTF writers reuse the same scratch
 * buffers, so one instance cannot be used from two threads at once.
 */
package quavedex;

import java.io.EOFException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.util.Arrays;

public class ExpandableDataStream  extends OutputStream {


    /**
     * Only the first count bytes are data; the rest is spare capacity.
     */
    protected byte buffer[];

    protected int count;

    protected int readPos;

    private final byte[] scratch = new byte[8];
    /**
     * Shared by readUTF and the writers and replaced only when too small, so repeated string calls
     * avoid new allocations.
     */
    private byte[] utfBuffer=null;
    private char[] charBuffer=null;


    protected int mark = 0;

    public ExpandableDataStream(int size) {
        buffer = new byte[size];
    }
    /**
     * Wraps the given array itself: all its bytes count as written and reading starts at index 0,
     * while later writes append after them and grow into a new array.
     */
    public ExpandableDataStream(byte[] bytes) {
        buffer=bytes;
        count=buffer.length;
        readPos=0;
    }
    private void ensureCapacity(int minCapacity) {
        // overflow-conscious code
        if (minCapacity - buffer.length > 0)
            grow(minCapacity);
    }
    /**
     * Doubles the capacity, or takes minCapacity when doubling is not enough: a 10-byte buffer
     * asked for 25 grows to 25, asked for 15 grows to 20. A doubled size that overflows is capped
     * at Integer.MAX_VALUE, and a negative minCapacity throws OutOfMemoryError.
     */
    private void grow(int minCapacity) {
        // overflow-conscious code
        int oldCapacity = buffer.length;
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

    public int size() {
        return count;
    }
    /**
     * Copies up to byteCount bytes from readPos and advances it; with 5 bytes left a request for 8
     * returns 5, a request for 0 returns 0, and nothing left returns -1.
     */
    public int readInto(byte[] bytes, int offset, int byteCount) {
        if (offset < 0 || byteCount < 0 || byteCount > bytes.length - offset) {
            throw new IndexOutOfBoundsException();
        }
        int bytesRead;
        if (readPos>=count) {
            return -1;
        }
        bytesRead = count-readPos;
        if (byteCount<=bytesRead){
            bytesRead=byteCount;
        }
        if (bytesRead<=0){
            return 0;
        }
        System.arraycopy(buffer,readPos,bytes,offset,bytesRead);
        readPos+=bytesRead;
        return bytesRead;
    }
    @Override
    public void close() {
    }



    @Override
    public void write(int i) {
        ensureCapacity(count + 1);
        buffer[count] = (byte) i;
        count += 1;
    }
    @Override
    public void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }
    @Override
    public void write(byte[] bytes, int offset, int byteCount) {
        // Bad ranges are rejected before growing, so a failed call leaves count and the buffer
        // unchanged.
        if (offset < 0 || offset > bytes.length || byteCount < 0 ||
                ((offset + byteCount - bytes.length) > 0)) {
            throw new IndexOutOfBoundsException();
        }
        ensureCapacity(count + byteCount);
        System.arraycopy(bytes, offset, buffer, count, byteCount);
        count += byteCount;
    }

    /**
     * Reads a two-byte big-endian length and then that many bytes, decoding one, two or three byte
     * sequences; four-byte lead bytes and stray continuation bytes throw UTFDataFormatException,
     * and too few bytes left throws EOFException.
     */
    public String readUTF() throws EOFException, UTFDataFormatException {
        char[] chars;
        byte[] bytes;

        int utfSize = readUnsignedShort();

        // At least twice the length and never below 80 bytes, so shorter strings later reuse it.
        if (utfBuffer==null||utfBuffer.length<utfSize){
            utfBuffer=new byte[Math.max(utfSize*2, 80)];
        }
        // Each byte yields at most one char, so a char array as long as the byte buffer always
        // holds the result.
        if (charBuffer==null||charBuffer.length<utfBuffer.length){
            charBuffer=new char[utfBuffer.length];
        }

        chars = charBuffer;
        bytes = utfBuffer;
        readFully(bytes,0,utfSize);
        int c, c2, c3;
        int i = 0;
        int j = 0;
        while (i < utfSize && (c = bytes[i] & 0xff) <= 127) {
            i++;
            chars[j++] = (char) c;
        }

        while (i < utfSize) {
            c = bytes[i] & 0xff;
            switch (c >> 4) {
                case 0x0:
                case 0x1:
                case 0x2:
                case 0x3:
                case 0x4:
                case 0x5:
                case 0x6:
                case 0x7:
                    // 0xxxxxxx
                    i++;
                    chars[j++] = (char) c;
                    break;
                case 0xc:
                case 0xd:
                    // 110x xxxx 10xx xxxx
                    i += 2;
                    if (i > utfSize) {
                        throw new UTFDataFormatException(
                                "malformed input: partial character at end");
                    }
                    c2 = bytes[i - 1];
                    if ((c2 & 0xc0) != 0x80) {
                        throw new UTFDataFormatException(
                                "malformed input around byte " + i);
                    }
                    // Five bits from the lead byte and six from the next: C3 A9 gives (0x03 << 6)
                    // | 0x29 = 0xE9.
                    chars[j++] = (char) (((c & 0x1f) << 6) | (c2 & 0x3f));
                    break;
                case 0xe:
                    // 1110 xxxx 10xx xxxx 10xx xxxx
                    i += 3;
                    if (i > utfSize) {
                        throw new UTFDataFormatException(
                                "malformed input: partial character at end");
                    }
                    c2 = bytes[i - 2];
                    c3 = bytes[i - 1];
                    if (((c2 & 0xc0) != 0x80) || ((c3 & 0xc0) != 0x80)) {
                        throw new UTFDataFormatException(
                                "malformed input around byte " + (i - 1));
                    }
                    chars[j++] = (char) (((c & 0x0f) << 12) | ((c2 & 0x3f) << 6)
                            | (c3 & 0x3f));
                    break;
                default:
                    // 10xx xxxx, 1111 xxxx
                    throw new UTFDataFormatException(
                            "malformed input around byte " + i);
            }
        }

        return new String(chars, 0, j);
    }


    /**
     * Only the write end goes back to zero; the old bytes stay in the array and readPos is not
     * moved.
     */
    public void reset() {
        count = 0;
    }
    public void writeByte(int value) {
        write(value);
    }


    public void writeLong(long value) {
        scratch[0] = (byte) (value >>> 56);
        scratch[1] = (byte) (value >>> 48);
        scratch[2] = (byte) (value >>> 40);
        scratch[3] = (byte) (value >>> 32);
        scratch[4] = (byte) (value >>> 24);
        scratch[5] = (byte) (value >>> 16);
        scratch[6] = (byte) (value >>> 8);
        scratch[7] = (byte) value;
        write(scratch, 0, 8);
    }

    /**
     * A null or empty string writes only a zero length. Char 0 is counted and encoded as two
     * bytes, since the one-byte range starts at 0x0001.
     */
    public void writeUTF(String str) throws UTFDataFormatException {
        if (str == null || str.isEmpty()) {
            writeShort(0);
            return;
        }
        int strlen = str.length();
        int utflen = 0;

        for (int i = 0; i < strlen; i++) {
            int c = str.charAt(i);
            if (c >= 0x0001 && c <= 0x007f) {
                utflen++;
            } else if (c > 0x07ff) {
                utflen += 3;
            } else {
                utflen += 2;
            }
        }
        // The length must fit the unsigned short header, so more than 65535 encoded bytes is
        // refused before anything is written.
        if (utflen > 65535) {
            throw new UTFDataFormatException("encoded string too long: " + utflen + " bytes");
        }

        // Header and content are built together in the shared buffer and appended with a single
        // write.
        if (utfBuffer==null||utfBuffer.length<utflen+2){
            utfBuffer=new byte[utflen*2+2];
        }

        byte[]utfBytes=utfBuffer;
        int count = 0;

        // Big-endian header: 300 encoded bytes give 0x01 then 0x2C.
        utfBytes[count++] = (byte) ((utflen >>> 8) & 0xFF);
        utfBytes[count++] = (byte) ((utflen) & 0xFF);

        int i=0;
        for (i=0; i<strlen; i++) {
           int c = str.charAt(i);
           if (!((c >= 0x0001) && (c <= 0x007f))) break;
           utfBytes[count++] = (byte) c;
        }

        for (;i < strlen; i++){
            int c = str.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007f)) {
                utfBytes[count++] = (byte) c;
            } else if (c > 0x07ff) {
                utfBytes[count++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                utfBytes[count++] = (byte) (0x80 | ((c >> 6) & 0x3F));
                utfBytes[count++] = (byte) (0x80 | ((c) & 0x3F));
            } else {
                utfBytes[count++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                utfBytes[count++] = (byte) (0x80 | ((c) & 0x3F));
            }
        }
        write(utfBytes, 0, utflen+2);
    }

    /**
     * Calls readInto until byteCount bytes are copied, throwing EOFException if the data ends
     * first, after copying what was there.
     */
    public void readFully(byte[] bytes, int offset, int byteCount) throws EOFException {
        if (byteCount < 0) {
            throw new IndexOutOfBoundsException();
        }
        int bytesRead = 0;
        while (bytesRead < byteCount) {
            int count = readInto(bytes, offset + bytesRead, byteCount - bytesRead);
            if (count < 0) {
                throw new EOFException();
            }
            bytesRead += count;
        }
    }
    /**
     * Returns the backing array itself, which can be longer than size(); only its first size()
     * bytes are written data.
     */
    public byte[] toByteArray() {
        return buffer;
    }
    public int readUnsignedByte() {
        if (readPos<count){
            return 0xff&(int)buffer[readPos++];
        }
        return -1;//EOF
    }

    public void writeShort(int value) {
        write((value >>> 8) & 0xFF);
        write((value) & 0xFF);
    }

    /**
     * Same encoding as writeUTF but with a four-byte length and no 65535 limit; the length goes
     * out through writeInt and the content is built from index 0 of the shared buffer.
     */
    public void writeLongUTF(String str) {
        if (str == null || str.isEmpty()) {
            writeInt(0);
            return;
        }
        int strlen = str.length();
        int utflen = 0;

        for (int i = 0; i < strlen; i++) {
            int c = str.charAt(i);
            if (c >= 0x0001 && c <= 0x007f) {
                utflen++;
            } else if (c > 0x07ff) {
                utflen += 3;
            } else {
                utflen += 2;
            }
        }

        if (utfBuffer==null||utfBuffer.length<utflen+2){
            utfBuffer=new byte[utflen*2+2];
        }

        byte[]utfBytes=utfBuffer;
        int count = 0;

        writeInt(utflen);

        int i=0;
        for (i=0; i<strlen; i++) {
           int c = str.charAt(i);
           if (!((c >= 0x0001) && (c <= 0x007f))) break;
           utfBytes[count++] = (byte) c;
        }

        for (;i < strlen; i++){
            int c = str.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007f)) {
                utfBytes[count++] = (byte) c;
            } else if (c > 0x07ff) {
                utfBytes[count++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                utfBytes[count++] = (byte) (0x80 | ((c >> 6) & 0x3F));
                utfBytes[count++] = (byte) (0x80 | ((c) & 0x3F));
            } else {
                utfBytes[count++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                utfBytes[count++] = (byte) (0x80 | ((c) & 0x3F));
            }
        }
        write(utfBytes, 0, utflen);
    }

    public int readUnsignedShort() throws EOFException {
        int b1 = readUnsignedByte();
        int b2 = readUnsignedByte();
        // A -1 from either read sets the sign bit of the OR, so data ending after a single byte is
        // also reported.
        if ((b1 | b2) < 0) {
            throw new EOFException();
        }
        return (b1 << 8) + b2;
    }

    public void writeInt(int value) {
        write((value >>> 24) & 0xFF);
        write((value >>> 16) & 0xFF);
        write((value >>> 8) & 0xFF);
        write((value) & 0xFF);
    }
}
