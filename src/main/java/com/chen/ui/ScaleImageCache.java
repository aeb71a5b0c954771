package com.chen.ui;

import com.chen.awt.image.BufferedImage;

/**
 * Holds an image and its copy scaled to the size last asked for, so that views of one size share
 * one scaled copy. A request for another size scales the source again and replaces the copy.
 */
public class ScaleImageCache {

    private final BufferedImage src;
    private BufferedImage scaled;
    private int scaledWidth = -1;
    private int scaledHeight = -1;

    public ScaleImageCache(BufferedImage src) {
        this.src = src;
    }

    public BufferedImage getSrc() {
        return src;
    }

    /**
     * The source scaled to width x height; the source itself when it already has that size, and
     * null when there is no source or the size is not positive.
     */
    public synchronized BufferedImage getScaleImage(int width, int height) {
        if (src == null || width <= 0 || height <= 0) {
            return null;
        }
        if (scaled == null || width != scaledWidth || height != scaledHeight) {
            scaled = (src.getWidth() == width && src.getHeight() == height) ? src
                    : src.getScaledInstance(width, height, 0);
            scaledWidth = width;
            scaledHeight = height;
        }
        return scaled;
    }
}
