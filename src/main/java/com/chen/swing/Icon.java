package com.chen.swing;

import android.graphics.drawable.Drawable;

/**
 * An icon shown beside a label's text or as a check box mark: a drawable with its bounds set.
 */
public class Icon {
    private final Drawable drawable;

    public Icon(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
