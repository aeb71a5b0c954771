package com.chen.awt;

import android.graphics.Bitmap;

/**
 * An image the toolkit's Graphics draws: an Android bitmap.
 */
public abstract class Image {

    public abstract Bitmap getBmp();

    public abstract int getWidth();

    public abstract int getHeight();
}
