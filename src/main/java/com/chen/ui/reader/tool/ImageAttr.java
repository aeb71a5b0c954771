package com.chen.ui.reader.tool;

import com.chen.iui.ILayout;
import com.chen.ui.reader.UiReader;

/**
 * The image mode attribute of a layout file.
 */
public class ImageAttr {

    /** "scale", "center" and "9patch" give their ILayout modes; anything else tiles. */
    public static byte parseImageMode(String value) {
        if (UiReader.SCALE.equals(value)) {
            return ILayout.IMG_MODE_SCALE;
        } else if (UiReader.CENTER.equals(value)) {
            return ILayout.IMG_MODE_CENTER;
        } else if (UiReader.NIGHT_PATCH.equals(value)) {
            return ILayout.IMG_MODE_9PATCH;
        }
        return ILayout.IMG_MODE_TILING;
    }
}
