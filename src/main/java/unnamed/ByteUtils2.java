/*
 * Static byte helpers: byte-order reversal for int and short, an offset and count bounds check,
 * and a byte-range comparison.
 */
package unnamed;

public final class ByteUtils2 {
	public static final int reverseBytesInt(int x) {
		// Each mask isolates one byte and shifts it to the mirrored place, so 0x11223344 becomes
		// 0x44332211.
		return ((x & 0xff) << 24) | ((x & -16777216) >>> 24) | ((x & 16711680) >>> 8) | ((x & 65280) << 8);
	}

	public static final short reverseBytesShort(short x) {
		int x2 = x & 0xffff;
		return (short) (((x2 & 0xff) << 8) | ((x2 & 65280) >>> 8));
	}

	public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
		// The OR is negative when either value is negative, and comparing size - offset with
		// byteCount avoids overflowing offset + byteCount.
		if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
			throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
		}
	}

	public static final boolean regionMatches(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
		NullCheckKt.checkParameter(a, "a");
		NullCheckKt.checkParameter(b, "b");
		int i = 0;
		while (i < byteCount) {
			int aOffset2 = aOffset + 1;
			int bOffset2 = bOffset + 1;
			if (a[aOffset] != b[bOffset]) {
				return false;
			}
			i++;
			bOffset = bOffset2;
			aOffset = aOffset2;
		}
		return true;
	}
}
