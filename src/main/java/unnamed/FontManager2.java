/*
 * Creates text styles per style-flag and size pair and caches them in a list. getFont scans the
 * list for a match and otherwise calls createFont, which derives the style from the bold or
 * regular base, or from defaultFontName when that base is null, and appends it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FontManager2 {
	public final TextStyle regularFont, boldFont;
	public final String defaultFontName;
	public final List<SlotKey> fontCache;

	/**
	 * A single given base font serves as both regular and bold; if both are null, every style is
	 * built from defaultFontName.
	 */
	public FontManager2(String defaultFontName, TextStyle font, TextStyle boldFont) {
		if (boldFont == null) {
			boldFont = font;
		} else {
			if (font == null) {
				font = boldFont;
			}
		}
		this.regularFont = font;
		this.boldFont = boldFont;
		this.defaultFontName = defaultFontName;
		this.fontCache = new ArrayList<SlotKey>(64);
		AppLog.debugFormat("FontManager", "defaultFont=%s", new Object[] { defaultFontName });
	}

	public TextStyle getFont(int levelFlags, int fontSize) {
		for (int i = 0, len = fontCache.size(); i < len; i++) {
			SlotKey f = fontCache.get(i);
			// 检查字号信息
			if (f.getCode() == fontSize && f.getLevel() == levelFlags) {
				return f.getTarget();
			}
		}
		return createFont(levelFlags, fontSize);
	}

	public final TextStyle createFont(int levelFlags, int fontSize) {
		TextStyle fontRef = null;
		// Bit 0 of levelFlags picks the base: flags 3 uses boldFont, flags 2 uses regularFont.
		if ((levelFlags & 1) > 0) {
			fontRef = this.boldFont;
		} else {
			fontRef = this.regularFont;
		}
		TextStyle font = null;
		if (fontRef == null) {
			font = new TextStyle(this.defaultFontName, levelFlags, fontSize);
		} else {
			font = fontRef.withStyleAndSize(levelFlags, fontSize);
		}

		SlotKey result = new SlotKey(levelFlags, fontSize, font);
		this.fontCache.add(result);
		return result.getTarget();
	}
}
