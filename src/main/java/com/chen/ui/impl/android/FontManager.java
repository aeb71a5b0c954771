package com.chen.ui.impl.android;

/**
 * The fonts of the Android UI: the system sans-serif face in each style and size asked for, each
 * made once.
 */
public class FontManager extends com.chen.iui.FontManager {

    public FontManager() {
        super("", null, null);
    }
}
