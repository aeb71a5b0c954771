package com.chen.util;

import java.io.EOFException;

/**
 * Reads back, in order, the values an unnamed.StringArrayWriter filled in: each read takes the
 * next slot. Reading past the end throws EOFException.
 */
public class StringArrayReader {

    private final String[] values;
    private int position;

    public StringArrayReader(String[] values) {
        this.values = values == null ? new String[0] : values;
    }

    public String readUTF() throws EOFException {
        if (position >= values.length) {
            throw new EOFException("no value at " + position);
        }
        return values[position++];
    }

    public int readInt() throws EOFException {
        return NumTool.atoi(readUTF());
    }

    public long readLong() throws EOFException {
        return NumTool.atol(readUTF());
    }

    public boolean hasNext() {
        return position < values.length;
    }

    public void reset() {
        position = 0;
    }
}
