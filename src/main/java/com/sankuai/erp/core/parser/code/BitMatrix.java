package com.sankuai.erp.core.parser.code;

import java.util.Arrays;

/**
 * 条码/二维码的点阵：置位的点为黑色，fillPixels 后由 getPixels 取得 ARGB 像素（行优先）
 */
public class BitMatrix {

    public static final int BLACK = 0xFF000000;
    public static final int WHITE = 0xFFFFFFFF;

    public final int width;
    public final int height;
    public final boolean[] bits;
    public int[] pixels;

    public BitMatrix(int width, int height) {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("Both dimensions must be greater than 0");
        }
        this.width = width;
        this.height = height;
        this.bits = new boolean[width * height];
    }

    public boolean get(int x, int y) {
        return bits[y * width + x];
    }

    public void set(int x, int y) {
        bits[y * width + x] = true;
    }

    /**
     * 置位一块矩形区域，超出点阵的部分忽略
     */
    public void setRegion(int left, int top, int regionWidth, int regionHeight) {
        if (top < 0 || left < 0) {
            throw new IllegalArgumentException("Left and top must be nonnegative");
        }
        int right = Math.min(left + regionWidth, width);
        int bottom = Math.min(top + regionHeight, height);
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                bits[y * width + x] = true;
            }
        }
    }

    /**
     * 由点阵生成像素：置位为黑，其余为白
     */
    public void fillPixels() {
        pixels = new int[width * height];
        Arrays.fill(pixels, WHITE);
        for (int i = 0; i < bits.length; i++) {
            if (bits[i]) {
                pixels[i] = BLACK;
            }
        }
    }

    /**
     * 像素；未调用 fillPixels 时先生成
     */
    public int[] getPixels() {
        if (pixels == null) {
            fillPixels();
        }
        return pixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
