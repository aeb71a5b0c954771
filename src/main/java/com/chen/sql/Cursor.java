/*
 * Reads query results held natively at addr, which close frees through db.jniCloseCursor. Values
 * sit in one flat index space: a row's value is fetched at currentIndex plus its column position.
 * Typed getters decode the bytes as UTF-8 text and parse numbers from it. The DataReader read
 * methods walk the current row through index, which moveToFirst and moveToNext reset to 0.
 * currentIndex starts at -1, so moveToFirst must come before any row read.
 */
package com.chen.sql;

import java.io.Closeable;

import unnamed.AppLog;
import unnamed.DataReader;
import unnamed.NumericUtils;

public class Cursor implements DataReader, Closeable {
    public static final String TAG = "Cursor";
    public final SqlLite db;
    public int row;
    public int column;

    @Override
    public int available() {
        // Values left in the current row: with column 3 and two reads done, index is 2 and this
        // returns 1.
        return column - index;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public long addr;
    /**
     * -1 until moveToFirst; a getData call before then would read from -1 + position.
     */
    public int currentIndex = -1;
    public int index;

    public Cursor(SqlLite db) {
        this.db = db;
        index = 0;
    }

    // 前 column 个数据是列名，第一行数据从 column 开始
    public void moveToFirst() {
        currentIndex = column;
        this.index = 0;
    }

    public void moveToNext() {
        // Advances by one row's width: with column 3, currentIndex goes 3, 6, 9. Nothing checks
        // this against row, so the caller bounds the loop with getCount.
        currentIndex += column;
        this.index = 0;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void close() {
        // Zeroing addr makes a second close skip the native free.
        if (addr != 0) {
            db.jniCloseCursor(addr);
            addr = 0;
        }
    }

    public String getColumnName(int columnIndex) {
        // columnIndex is used as-is, not offset by currentIndex, so names are read from the start
        // of the data.
        byte[] data = db.jniGetData(addr, columnIndex);
        return toString(data);
    }

    private String toString(byte[] data) {
        if (null != data) {
            try {
                // If UTF-8 decoding throws, the platform default charset is used; null data gives
                // null.
                return new String(data, "UTF-8");
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
            return new String(data);
        }
        return null;
    }

    public boolean getBoolean(int position) {
        return getInt(position) != 0;
    }

    public byte getByte(int position) {
        // Narrows the parsed int, so 300 becomes 44 (300 - 256).
        return (byte) getInt(position);
    }

    public byte[] getData(int position) {
        return db.jniGetData(addr, currentIndex + position);
    }

    public double getDouble(int position) {
        return NumericUtils.parseLeadingDouble(getString(position));
    }

    public float getFloat(int position) {
        return NumericUtils.parseLeadingFloat(getString(position));
    }

    public int getInt(int position) {
        return NumericUtils.parseLeadingInt(getString(position));
    }

    public long getLong(int position) {
        return NumericUtils.parseLeadingLong(getString(position));
    }

    public String getString(int position) {
        return toString(getData(position));
    }

    @Override
    public int read() {
        // Each read consumes one whole column, not one byte, and masks the narrowed value into
        // 0..255.
        return getByte(index++) & 0xFF;
    }

    @Override
    public void readFully(byte[] data) {
    }

    @Override
    public void readFully(byte[] data, int dstOff, int byteCount) {

    }

    public int skipBytes(int dstOff) {
        return 0;
    }

    @Override
    public boolean readBoolean() {
        return getBoolean(index++);
    }

    @Override
    public byte readByte() {
        return getByte(index++);
    }

    @Override
    public int readUnsignedByte() {
        return getByte(index++) & 0xFF;
    }

    @Override
    public short readShort() {
        // Every readX advances index by one column whatever its width. The L variants and the
        // unsigned-short reads parse the same text as their plain forms.
        return (short) getInt(index++);
    }

    public short readLShort() {
        return (short) getInt(index++);
    }

    @Override
    public int readUnsignedShort() {
        return getInt(index++);
    }

    public int readUnsignedLShort() {
        return getInt(index++);
    }

    public char readChar() {
        return (char) getInt(index++);
    }

    @Override
    public int readInt() {
        return getInt(index++);
    }

    public int readLInt() {
        return getInt(index++);
    }

    public int readSInt32() {
        return readInt();
    }

    @Override
    public long readLong() {
        return getLong(index++);
    }

    @Override
    public long readSInt64() {
        return readLong();
    }

    @Override
    public long readLLong() {
        return getLong(index++);
    }

    @Override
    public float readFloat() {
        return getFloat(index++);
    }

    @Override
    public double readDouble() {
        return getDouble(index++);
    }

    public String readLine() {
        return getString(index++);
    }

    @Override
    public String readUTF() {
        return getString(index++);
    }

    @Override
    public String readLongUTF() {
        return readUTF();
    }

    @Override
    public byte[] readLineData() {
        return null;
    }

    @Override
    public int getPos() {
        return 0;
    }

    @Override
    public void setPos(int pos) {

    }

    public int getCount() {
        // The row field is what queryData and queryString compare against 0 before reading.
        return this.row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setColumn(int column) {
        this.column = column;
    }
}
