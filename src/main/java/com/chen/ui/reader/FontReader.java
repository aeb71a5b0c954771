/*
 * Collects a font size and style from named attributes and turns them into a scaled TextStyle
 * through the UiBuilder given at construction.
 */
package com.chen.ui.reader;

import unnamed.TextStyle;
import com.chen.iui.UiBuilder;
import com.chen.util.NumTool;

public class FontReader {
    private static final String TAG = "FontReader";
    private static final int DEFAULT_FONT_SIZE = 14;

    private final UiBuilder ui;

    private int fontSize;
    private int fontStyle;

    public FontReader(UiBuilder ui) {
        this.ui = ui;
    }

    /**
     * Must run before getFont, because until then size and style are both 0.
     */
    public void reset() {
        fontSize = DEFAULT_FONT_SIZE;
        fontStyle = 0;
    }

    public TextStyle getFont() {
        return ui.newScaleFont(fontStyle, fontSize);
    }

    /**
     * Returns false for names other than fontSize and fontStyle, so the caller can try other
     * handlers. The size is stored unscaled; getFont scales it.
     */
    protected boolean processAttr(String name, String value) {
        do {
            if (name.equals("fontSize")) {
                fontSize = NumTool.atoi(value);
                break;
            }
            if (name.equals("fontStyle")) {
                fontStyle = getStyle(value);
                break;
            }
            return false;
        } while (false);
        return true;
    }

    /**
     * Only the exact string "BOLD" gives 1; any other value, including lowercase, gives 0.
     */
    private int getStyle(String value) {
        int style = 0;
        do {
            if (value.equals("BOLD")) {
                style = 1;
                break;
            }
        } while (false);
        return style;
    }
}
