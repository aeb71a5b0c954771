package com.chen.ui.reader.tool;

import com.chen.ui.reader.UiReader;

/**
 * The cursor attribute of a layout file, as java.awt.Cursor codes.
 */
public class CursorAttr {

    /** "hand" gives 12, "text" 2; anything else the default cursor, 0. */
    public static int getCursor(String value) {
        if (UiReader.HAND_CURSOR.equals(value)) {
            return 12;
        } else if (UiReader.TEXT_CURSOR.equals(value)) {
            return 2;
        }
        return 0;
    }
}
