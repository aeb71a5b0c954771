/*
 * Hands out a TextStyle for a style and size, creating each once and caching it in a list that is
 * searched linearly. clear drops the cache, so later calls build new styles.
 */
package com.chen.iui;

import unnamed.TextStyle;
import com.chen.ui.FontCache;
import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FontManager {
	private static final String TAG = "FontManager";

	private final String defaultFont;
	private final TextStyle normalFont;
	private final TextStyle boldFont;
	private final List<FontCache> fonts;

	public FontManager(String defaultFont, TextStyle normalFont, TextStyle boldFont) {
		// Each missing style falls back to the other; if both are null, newFont builds styles from
		// the defaultFont name instead.
		this.boldFont = boldFont == null ? normalFont : boldFont;
		this.normalFont = normalFont==null?boldFont:normalFont;
		this.defaultFont = defaultFont;
		fonts = new ArrayList<FontCache>(64);
		Log.d(TAG, "defaultFont=%s", defaultFont);
	}

	public TextStyle getFont(int style, int size) {
		for (int i = 0, end = fonts.size(); i < end; i++) {
			final FontCache mf = fonts.get(i);
			if (mf.getSize() == size && mf.getStyle() == style) {
				return mf.getFont();
			}
		}
		return newFont(style, size);
	}

	private TextStyle newFont(int style, int size) {
		// bit 1 of style: bold
		final TextStyle font = (style & 1) > 0 ? boldFont : normalFont;
		final TextStyle bf = font == null ? new TextStyle(defaultFont, style, size) : font.withStyleAndSize(style, size);
		final FontCache mf = new FontCache(style, size, bf);
		fonts.add(mf);
		return mf.getFont();
	}
	public void clear() {
		fonts.clear();
	}
	
}
