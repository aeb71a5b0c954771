package com.chen.ui;

import unnamed.TextStyle;

/**
 * A font kept by the FontManager for one style and size.
 */
public class FontCache {
    private final int style;
    private final int size;
    private final TextStyle font;

    public FontCache(int style, int size, TextStyle font) {
        this.style = style;
        this.size = size;
        this.font = font;
    }

    public int getStyle() {
        return style;
    }

    public int getSize() {
        return size;
    }

    public TextStyle getFont() {
        return font;
    }
}
