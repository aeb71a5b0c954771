/*
 * Collects a font's style bits and size from coded attributes and turns them into a scaled
 * TextStyle through the UiBuilder. reset stores the builder and restores the defaults. processAttr
 * then overwrites the style or size one attribute at a time, and getFont reads both, so reset must
 * run first.
 */
package com.chen.ui.reader.tool;

import unnamed.TextStyle;
import com.chen.iui.UiBuilder;
import com.chen.util.Log;
import com.chen.util.NumTool;

public class FontReader {
	private static final String TAG = "FontReader";
	
	private static final int DEFAULT_FONT_SIZE = 14;
	
	private UiBuilder ui;
	private int fontSize;
	private int fontStyle;
	
	public void reset(UiBuilder ui) {
		this.ui = ui;
		this.fontSize = DEFAULT_FONT_SIZE;
		// plain
		this.fontStyle = 0;
	}
	
	public TextStyle getFont() {
		// Uses whatever style and size the last processAttr calls left; ui stays null until reset
		// has run.
		return ui.newScaleFont(fontStyle, fontSize);
	}
	
	/**
	 * Returns false for any other code and leaves both fields unchanged.
	 */
	public boolean processAttr(short type, String value) {
		switch (type) {
		// font style
		case 27:
			fontStyle = getStyle(value);
			break;
		// font size
		case 26:
			fontSize = NumTool.atoi(value);
			break;
		default:
			return false;
		}
		return true;
	}
	
	// style bits: 1 = bold, 2 = italic
	public static String getStyleStr(int stype) {
		if ((stype & 1) > 0) {
			if ((stype & 2) > 0) {
				return "bold|italic";
			}
			return "bold";
		} else if ((stype & 2) > 0) {
			return "italic";
		}
		return "plain";
	}
	
	public static int getStyle(String value) {
		int off = value.indexOf('|');
		int style = 0;
		// The string is split only when the '|' comes after index 0: "bold|italic" gives 1 | 2 =
		// 3, which getStyleStr turns back into "bold|italic", while "|bold" goes whole to
		// getSingleStyle, is logged and yields 0.
		if (off > 0) {
			String[] gravitys = value.split("\\|");
			for (int i = 0; i < gravitys.length; i++) {
				style |= getSingleStyle(gravitys[i]);
			}
		} else {
			style = getSingleStyle(value);
		}
		return style;
	}
	
	public static int getSingleStyle(String value) {
		int style = 0;
		if (value.equals("italic")) {
			style = 2;
		} else if (value.equals("bold")) {
			style = 1;
		} else if (value.equals("plain")) {
			style = 0;
		} else {
			Log.e(TAG, "unknow font style %s", value);
		}
		return style;
	}
}
