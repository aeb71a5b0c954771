package com.chen.util;

import com.chen.pinyin.PinyinDb;

/**
 * The pinyin of Chinese text from the pinyin database (PinyinDb), for matching a name against
 * what a user typed in Latin letters.
 */
public class PinYin {

	/** The pinyin of each character of str, one after another with no separator. */
	public static String getPinYin(String str) {
		return PinyinDb.getPinyin(str, (char) 0);
	}
}
