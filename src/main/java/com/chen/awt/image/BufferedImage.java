package com.chen.awt.image;

import android.graphics.Bitmap;

import com.chen.awt.Image;

/**
 * An image whose pixels can be read and written: an ARGB_8888 Android bitmap. Pixels are ARGB
 * ints, as in android.graphics.Bitmap.
 */
public class BufferedImage extends Image {
    private final Bitmap bmp;

    public BufferedImage(Bitmap bmp) {
        this.bmp = bmp;
    }

    /** A new blank image; the type is taken as ARGB whatever it is. */
    public BufferedImage(int width, int height, int type) {
        this(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    @Override
    public Bitmap getBmp() {
        return bmp;
    }

    @Override
    public int getWidth() {
        return bmp.getWidth();
    }

    @Override
    public int getHeight() {
        return bmp.getHeight();
    }

    /** Reads the w x h pixels at (x, y) into rgb from offset, scansize ints a row. */
    public int[] getRGB(int x, int y, int w, int h, int[] rgb, int offset, int scansize) {
        if (rgb == null) {
            rgb = new int[offset + h * scansize];
        }
        bmp.getPixels(rgb, offset, scansize, x, y, w, h);
        return rgb;
    }

    /** Writes the w x h pixels at (x, y) from rgb, starting at offset, scansize ints a row. */
    public void setRGB(int x, int y, int w, int h, int[] rgb, int offset, int scansize) {
        bmp.setPixels(rgb, offset, scansize, x, y, w, h);
    }

    /** The image scaled to the size; filtered (smooth) scaling whatever the hints. */
    public BufferedImage getScaledInstance(int width, int height, int hints) {
        return new BufferedImage(Bitmap.createScaledBitmap(bmp, width, height, true));
    }
}
