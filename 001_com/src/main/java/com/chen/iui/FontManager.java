package com.chen.iui;

import com.chen.awt.Font;
import com.chen.ui.FontCache;
import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FontManager {
	private static final String TAG = "FontManager";

	private final String defaultFont;
	private final Font normalFont;
	private final Font boldFont;
	private final List<FontCache> fonts;

	/**
	 * If one of normalFont and boldFont is null the other stands in. If both are null, fonts are
	 * built from the defaultFont name.
	 */
	public FontManager(String defaultFont, Font normalFont, Font boldFont) {
		this.boldFont = boldFont == null ? normalFont : boldFont;
		this.normalFont = normalFont==null?boldFont:normalFont;
		this.defaultFont = defaultFont;
		fonts = new ArrayList<FontCache>(64);
		Log.d(TAG, "defaultFont=%s", defaultFont);
	}

	public Font getFont(int style, int size) {
		// Linear search by style and size. Each pair is created once and reused until clear.
		for (int i = 0, end = fonts.size(); i < end; i++) {
			final FontCache mf = fonts.get(i);
			if (mf.getSize() == size && mf.getStyle() == style) {
				return mf.getFont();
			}
		}
		return newFont(style, size);
	}

	private Font newFont(int style, int size) {
		// bit 1 of style: bold
		final Font font = (style & 1) > 0 ? boldFont : normalFont;
		// A base font is resized through deriveFont; without one a new font is built from
		// defaultFont.
		final Font bf = font == null ? new Font(defaultFont, style, size) : font.deriveFont(style, size);
		final FontCache mf = new FontCache(style, size, bf);
		fonts.add(mf);
		return mf.getFont();
	}
	public void clear() {
		fonts.clear();
	}
	
}
