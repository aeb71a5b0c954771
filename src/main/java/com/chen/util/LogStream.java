package com.chen.util;

import java.util.Arrays;

public class LogStream {

	private static final String TAG = "LogStream";
	private byte buf[];// contains the buffered data
	private int count;// count is the number of bytes stored in buffer so far.

	LogStream(int size) {
		buf = new byte[size];
	}

	/**
	 * Increases the capacity if necessary to ensure that it can hold at least
	 * the number of elements specified by the minimum capacity argument.
	 * 
	 * @param minCapacity the desired minimum capacity
	 */
	private void ensureCapacity(int minCapacity) {
		// Comparing the difference rather than the values means a count + n that overflowed to
		// negative still reaches grow, which then throws.
		if (minCapacity - buf.length > 0)
			grow(minCapacity);
	}

	/**
	 * Increases the capacity to ensure that it can hold at least the number of
	 * elements specified by the minimum capacity argument.
	 *
	 * @param minCapacity the desired minimum capacity
	 */
	private void grow(int minCapacity) {
		// overflow-conscious code
		int oldCapacity = buf.length;
		// Doubles the buffer, e.g. 16 -> 32; if one write needs more than that, minCapacity is
		// used instead.
		int newCapacity = oldCapacity << 1;
		if (newCapacity - minCapacity < 0)
			newCapacity = minCapacity;
		// A negative value means the doubling overflowed, so fall back to Integer.MAX_VALUE unless
		// minCapacity itself overflowed.
		if (newCapacity < 0) {
			if (minCapacity < 0) // overflow
				throw new OutOfMemoryError();
			newCapacity = Integer.MAX_VALUE;
		}
		buf = Arrays.copyOf(buf, newCapacity);
	}

	void reset() {
		count = 0;
	}

	void writeLong(long v) {
		ensureCapacity(count + 8);
		// Big-endian, most significant byte first, the same order as writeShort and writeInt.
		this.buf[count] = (byte) (v >>> 56);
		this.buf[count + 1] = (byte) (v >>> 48);
		this.buf[count + 2] = (byte) (v >>> 40);
		this.buf[count + 3] = (byte) (v >>> 32);
		this.buf[count + 4] = (byte) (v >>> 24);
		this.buf[count + 5] = (byte) (v >>> 16);
		this.buf[count + 6] = (byte) (v >>> 8);
		this.buf[count + 7] = (byte) (v >>> 0);
		count += 8;
	}

	void writeByte(int b) {
		ensureCapacity(count + 1);
		buf[count] = (byte) b;
		count += 1;
	}

	public void writeShort(int v) {
		writeByte((v >>> 8) & 0xFF);
		writeByte((v >>> 0) & 0xFF);
	}
	
	public void writeInt(int v) {
		writeByte((v >>> 24) & 0xFF);
		writeByte((v >>> 16) & 0xFF);
		writeByte((v >>> 8) & 0xFF);
		writeByte((v >>> 0) & 0xFF);
	}

	void writeUTF(String str) {
		writeUTF(str, false);
	}
	
	void writeLongUTF(String str) {
		writeUTF(str, true);
	}

	/**
	 * 写字符串
	 * longUtf：长度前缀为int，否则为short
	 */
	void writeUTF(String str, boolean longUtf) {
		// Null and empty both write a zero length, so a reader cannot tell them apart.
		if (str == null || str.isEmpty()) {
			if(longUtf) writeInt(0);
			else writeShort(0);
			return;
		}

		int strlen = str.length();
		int utflen = 0;
		int c, count = 0;
		/* use charAt instead of copying String to char array */
		for (int i = 0; i < strlen; i++) {
			c = str.charAt(i);
			// Char 0 is outside this range, so it takes two bytes (0xC0 0x80) here and in both
			// write loops.
			if ((c >= 0x0001) && (c <= 0x007F)) {
				utflen++;
			} else if (c > 0x07FF) {
				utflen += 3;
			} else {
				utflen += 2;
			}
		}
		int max = longUtf ? 0x7FFFFFFE : 0xFFFF;
		if (utflen > max)
			throw new RuntimeException("encoded string too long: " + utflen + " bytes");

		if(longUtf) writeInt(utflen);
		else writeShort(utflen);
		
		// Read after the length prefix is written, so the string bytes follow it; the field is
		// advanced by utflen only at the end.
		count = this.count;
		ensureCapacity(count + utflen);
		// Taken after ensureCapacity because grow replaces buf.
		byte[] tmp = this.buf;

		int i=0;
		// Leading ASCII run; the first other char drops to the general loop with i kept.
		for (i = 0; i < strlen; i++) {
			c = str.charAt(i);
			if (!((c >= 0x0001) && (c <= 0x007F))) break;
			tmp[count++] = (byte) c;
		}

		for (; i < strlen; i++) {
			c = str.charAt(i);
			if ((c >= 0x0001) && (c <= 0x007F)) {
				tmp[count++] = (byte) c;
			} else if (c > 0x07FF) {
				tmp[count++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
				tmp[count++] = (byte) (0x80 | ((c >> 6) & 0x3F));
				tmp[count++] = (byte) (0x80 | ((c >> 0) & 0x3F));
			} else {
				tmp[count++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
				tmp[count++] = (byte) (0x80 | ((c >> 0) & 0x3F));
			}
		}
		
		print(tmp);
		this.count += utflen;
	}

	private void print(byte[] data) {
	}

	byte[] getBuf() {
		return buf;
	}

	int size() {
		return count;
	}
}
