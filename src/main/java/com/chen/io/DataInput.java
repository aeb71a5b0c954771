/*
 * Declares reads from a byte source whose position can be moved with getPos and setPos. The typed
 * methods return numbers, strings, lines and byte ranges. getPos, read, setPos, available and
 * readLineData declare no IOException, so callers need no checked handling for them.
 */
package com.chen.io;

import java.io.IOException;

public interface DataInput {

	public int getPos();

	public int read();

	public void setPos(int pos);

	public String readUTF() throws IOException;

	public String readLongUTF() throws IOException;

	public int readInt() throws IOException;

	public long readLong() throws IOException;

	public char readChar() throws IOException;

	public long readSInt64() throws IOException;

	public int readLInt() throws IOException;

	public long readLLong() throws IOException;

	public double readDouble() throws IOException;

	public float readFloat() throws IOException;

	public int readSInt32() throws IOException;

	public short readShort() throws IOException;

	public String readLine() throws IOException;

	public byte readByte() throws IOException;

	public boolean readBoolean() throws IOException;

	public void readFully(byte[] b) throws IOException;

	/**
	 * Fills len bytes of b from index off; the one-argument form passes only the array.
	 */
	public void readFully(byte[] b, int off, int len) throws IOException;

	public int available();

	public int readUnsignedShort() throws IOException;

	public int readUnsignedLShort() throws IOException;

	public short readLShort() throws IOException;

	public int readUnsignedByte() throws IOException;

	public int skipBytes(int n) throws IOException;

	public byte[] readLineData();

}
