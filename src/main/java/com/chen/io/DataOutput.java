/*
 * Declares writes of bytes, numbers, strings and booleans, and every method may throw IOException.
 * Many names pair with DataInput reads, such as writeLInt with readLInt.
 */
package com.chen.io;

import java.io.IOException;

public interface DataOutput {

	public void write(byte[] data) throws IOException;

	public void write(byte[] b, int off, int len) throws IOException;

	public void write(int b) throws IOException;

	public void writeUTF(String s) throws IOException;

	public void writeLongUTF(String s) throws IOException;

	public void writeInt(int i) throws IOException;

	public void writeLong(long l) throws IOException;

	/**
	 * Takes an int for a char, like writeChar in java.io.DataOutput; the byte, short and LShort
	 * writers also take int for narrower values.
	 */
	public void writeChar(int c) throws IOException;

	public void writeChars(String s) throws IOException;

	public void writeLInt(int i) throws IOException;

	public void writeDouble(double d) throws IOException;

	public void writeLShort(int s) throws IOException;

	public void writeFloat(float f) throws IOException;

	public void writeShort(int s) throws IOException;

	public void writeByte(int b) throws IOException;

	public void writeSInt32(int s) throws IOException;

	public void writeSInt64(long s) throws IOException;

	public void writeBoolean(boolean b) throws IOException;

	public void writeBytes(String s) throws IOException;

}
