/*
 * Packs two ints into one long and looks such keys up in an array sorted by sortLongs.
 */
package unnamed;

import java.util.Arrays;

/**
 * 将两个int打包为long，并在有序数组中查找
 */
public class PackedPairs {

	/**
	 * 对数组排序，供containsPair二分查找使用
	 */
	public static long[] sortLongs(long... values) {
		Arrays.sort(values);
		return values;
	}

	public static boolean containsPair(long[] sortedValues, int p1, int p2) {
		return Arrays.binarySearch(sortedValues, PackedPairs.packPair(p1, p2)) >= 0;
	}

	/**
	 * 将p1放在高32位、p2放在低32位，组合成一个long
	 */
	public static long packPair(int p1, int p2) {
		// The mask stops a negative p2 from sign-extending into p1's high bits.
		return ((long) p1) << 32 | (long) p2 & 0xffffffffL;
	}

}
