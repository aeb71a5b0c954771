/*
 * Loads two asset files once into a shared instance: a data blob and a big-endian offset table.
 * Given a sound index, it returns a stream over the bytes between that entry's offset and the next
 * one.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class PinyinAudioDb {

	public static final PinyinAudioDb INSTANCE = new PinyinAudioDb();

	public final byte[] pinyinData;
	public final byte[] pinyinIndex;

	public PinyinAudioDb() {
		pinyinData = IoUtils.readAllAndClose(AndroidUtils.openAssetStream("/pinyindb/pinyin_mp3.db"));
		//文件格式：长度为4的字节数组(int)存放每个拼音的在pinyin_mp3.db中的偏移量，多加一个偏移量，方便计算每个拼音的数据长度。
		pinyinIndex = IoUtils.readAllAndClose(AndroidUtils.openAssetStream("/pinyindb/pinyin_mp3_map.db")); // 拼音的索引
	}

	public static InputStream openStream(int soundIndex) {
		return INSTANCE.openStreamAt(soundIndex);
	}

	public InputStream openStreamAt(int soundIndex) {

		// Index 0 always yields null.
		if (soundIndex == 0) {
			return null;
		}

		final int offset = soundIndex * 4;
		// Entry n needs offsets n and n+1, so offset + 8 must fit. With a 40-byte index, index 8
		// reads bytes 32 to 39, while index 9 returns null.
		if (offset > (pinyinIndex.length - 8)) {
			return null;
		}
		int from = readIntAt(pinyinIndex, offset);
		int to = readIntAt(pinyinIndex, offset + 4);
		return new ByteArrayInputStream(pinyinData, from, to - from);
	}

	// 大端读取int
	public final int readIntAt(byte[] bytes, int offset) {
		int value = 0;
		value |= (bytes[offset++] & 0xFF) << 24;
		value |= (bytes[offset++] & 0xFF) << 16;
		value |= (bytes[offset++] & 0xFF) << 8;
		value |= (bytes[offset] & 0xFF);
		return value;
	}
}
