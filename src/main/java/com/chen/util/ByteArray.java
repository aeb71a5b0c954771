package com.chen.util;

/**
 * A slice of a byte array: length bytes from off, shared, not copied.
 */
public class ByteArray {
    private final byte[] data;
    private final int off;
    private final int length;

    public ByteArray(byte[] data, int off, int length) {
        this.data = data;
        this.off = off;
        this.length = length;
    }

    public byte[] getData() {
        return data;
    }

    public int getOff() {
        return off;
    }

    public int getLength() {
        return length;
    }
}
