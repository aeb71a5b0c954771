/*
 * A 32768-slot ring buffer of bits: each byte is written as eight slots, most significant first,
 * and read back as bit strings, with a running count of consumed bits that the rewinds undo.
 */
package unnamed;

public final class SlidingWindowBits {

	public final int[] window = new int[32768];
	public int writePos = 0, bitCount = 0, readPos = 0;

	public int readBits(int xl) {

		bitCount += xl;
		int x = readPos;

		if (x + xl < 32768) {
			int res = 0;
			for (; xl > 0; xl--) {
				// Each slot holds the masked bit (such as 128), so non-zero means 1; after
				// writeByte(0xA5), readBits(4) gives binary 1010, which is 10.
				res = res << 1 | (window[x++] != 0 ? 1 : 0);
			}
			readPos = x;
			return res;
		}
		int res = 0;
		while (xl > 0) {
			res = res << 1 | (window[x] != 0 ? 1 : 0);
			x = x + 1 & 32767;
			xl--;
		}
		readPos = x;
		return res;
	}

	public int readBit() {
		bitCount++;
		// Returns the raw slot, so a set top bit comes back as 128, not 1.
		int bit = window[readPos];
		readPos = readPos + 1 & 32767;
		return bit;
	}

	public void writeByte(int data) {

		int x = writePos;
		int[] win = window;
		win[x++] = data & 128;
		win[x++] = data & 64;
		win[x++] = data & 32;
		win[x++] = data & 16;
		win[x++] = data & 8;
		win[x++] = data & 4;
		win[x++] = data & 2;
		win[x++] = data & 1;

		if (x == 32768) {
			writePos = 0;
		} else {
			writePos = x;
		}
	}

	public void rewindBits(int xl) {
		bitCount -= xl;
		readPos -= xl;
		if (readPos < 0) {
			readPos += 32768;
		}
	}

	public void rewindBytes(int xl) {
		xl <<= 3;
		bitCount -= xl;
		readPos -= xl;
		if (readPos < 0) {
			readPos += 32768;
		}
	}

	public int getBitCount() {
		return bitCount;
	}
}
