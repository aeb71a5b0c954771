package com.chen.util;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

import unnamed.ByteBuffer2;

/**
 * A growable byte buffer that is written and read through com.chen.io.DataOutput and DataInput.
 * It is unnamed.ByteBuffer2 (the same buffer in the program's version) under the toolkit's
 * interfaces, with the toolkit's pool and gzip helpers.
 */
public class AccessOut extends ByteBuffer2 implements DataInput, DataOutput {
    private static final ArrayDeque<AccessOut> POOL = new ArrayDeque<AccessOut>();
    private static final int POOL_SIZE = 16;
    private static final int POOL_CAPACITY = 256;

    private final boolean fromPool;
    private boolean inPool;

    public AccessOut(int capacity) {
        this(capacity, false);
    }

    /**
     * With fromPool true, close() gives the buffer back to the pool of getFromPool.
     */
    public AccessOut(int capacity, boolean fromPool) {
        super(capacity, false);
        this.fromPool = fromPool;
    }

    /** Reads the given bytes from their start; the array is used as is. */
    public AccessOut(byte[] data) {
        super(data);
        this.fromPool = false;
    }

    public AccessOut(byte[] data, int offset, int length) {
        super(data, offset, length);
        this.fromPool = false;
    }

    /** An empty buffer; close() gives it back for the next call. */
    public static AccessOut getFromPool() {
        synchronized (POOL) {
            AccessOut ao = POOL.poll();
            if (ao != null) {
                ao.inPool = false;
                ao.reset();
                ao.release();
                return ao;
            }
        }
        return new AccessOut(POOL_CAPACITY, true);
    }

    /**
     * As ByteBuffer2 (and ByteArrayOutputStream), the data stays readable after close, as
     * IOTool.readInputStream reads it; a buffer of the pool goes back to it, and getFromPool
     * empties it before handing it out again.
     */
    @Override
    public void close() {
        if (fromPool) {
            synchronized (POOL) {
                if (!inPool && POOL.size() < POOL_SIZE) {
                    inPool = true;
                    POOL.push(this);
                }
            }
        }
    }

    /** The number of bytes written. */
    public int getCount() {
        return size();
    }

    /** Empties the buffer: nothing written, nothing to read. */
    public void resetInOut() {
        reset();
    }

    /** The backing array; the data is its first size() bytes. */
    public byte[] getBuf() {
        return buffer;
    }

    @Override
    public void writeChar(int c) {
        writeShort(c);
    }

    @Override
    public void writeChars(String s) {
        for (int i = 0, l = s.length(); i < l; i++) {
            writeShort(s.charAt(i));
        }
    }

    /** The low byte of each char. */
    @Override
    public void writeBytes(String s) {
        for (int i = 0, l = s.length(); i < l; i++) {
            write(s.charAt(i));
        }
    }

    /** Little-endian. */
    @Override
    public void writeLShort(int s) {
        write(s);
        write(s >>> 8);
    }

    /** Little-endian. */
    @Override
    public void writeLInt(int i) {
        write(i);
        write(i >>> 8);
        write(i >>> 16);
        write(i >>> 24);
    }

    /** Zigzag varint, as writeSInt64. */
    @Override
    public void writeSInt32(int s) {
        writeSInt64(s);
    }

    @Override
    public char readChar() throws EOFException {
        return (char) readUnsignedShort();
    }

    @Override
    public int readUnsignedLShort() throws EOFException {
        int b0 = readUnsignedByte();
        return b0 | (readUnsignedByte() << 8);
    }

    @Override
    public short readLShort() throws EOFException {
        return (short) readUnsignedLShort();
    }

    @Override
    public int readLInt() throws EOFException {
        int low = readUnsignedLShort();
        return low | (readUnsignedLShort() << 16);
    }

    @Override
    public int readSInt32() throws IOException {
        return (int) readSInt64();
    }

    /** The UTF-8 text up to the next line feed; null at the end. */
    @Override
    public String readLine() {
        return readLine(StandardCharsets.UTF_8);
    }

    /** Skips up to n unread bytes and gives how many were skipped. */
    @Override
    public int skipBytes(int n) {
        int skipped = Math.max(0, Math.min(n, available()));
        skip(skipped);
        return skipped;
    }

    /** Writes size zero bytes, to be filled in later. */
    public void writeSkip(int size) {
        fill(size);
    }

    /** The written bytes, gzipped. */
    public byte[] toGzip() {
        AccessOut gzip = Gzip.compress(buffer, 0, size());
        return gzip == null ? null : gzip.toByteArray();
    }
}
