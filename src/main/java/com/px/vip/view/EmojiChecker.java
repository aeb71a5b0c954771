package com.px.vip.view;

/**
 * Tells whether a text holds emoji, which member names and other member fields may not: characters
 * outside the basic multilingual plane (surrogate pairs) and the symbol, dingbat and variation
 * blocks emoji are drawn from.
 */
public class EmojiChecker {

	public static boolean containsEmoji(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (isEmoji(text.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEmoji(char c) {
		return Character.isSurrogate(c)
				|| (c >= 0x2100 && c <= 0x27BF)
				|| (c >= 0x2900 && c <= 0x297F)
				|| (c >= 0x2B00 && c <= 0x2BFF)
				|| c == 0x3030 || c == 0x303D
				|| (c >= 0xFE00 && c <= 0xFE0F)
				|| c == 0x200D || c == 0x20E3;
	}
}
