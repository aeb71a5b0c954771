package com.sankuai.erp.core.utils;

import com.sankuai.erp.core.bean.GrayType;
import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.parser.BitmapFactory;
import com.sankuai.erp.core.parser.instruction.EscInstructionSet;

import java.io.ByteArrayOutputStream;

/**
 * 位图转换：灰度化，转为 ESC/POS、TSPL 与联迪打印机的点阵数据
 */
public class BitmapUtil {

    /**
     * ESC/POS 每段光栅图的行数
     */
    public static final int ESC_BAND_HEIGHT = 24;

    /**
     * 按灰度策略转为黑白位图（黑 0，白 0xffffff），未给策略时用加权平均灰度法
     */
    public static IBitmap convertToGrayBitmap(GrayType grayType, int threshold, IBitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        GrayType type = grayType == null ? GrayType.WEIGHT_AVE_GRAY : grayType;
        return BitmapFactory.createGrayBitmap(width, height, type.grayBitmap(pixels, width, height, threshold));
    }

    /**
     * 像素是否打印为黑点：RGB 均值小于 128
     */
    public static boolean isBlack(int color) {
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;
        return (r + g + b) / 3 < 128;
    }

    /**
     * ESC/POS 光栅位图（GS v 0），每 24 行一段，每段后接打印位图指令
     *
     * @param width 打印宽度（点），超出图片宽度的部分为白
     */
    public static byte[] imageToEscInstruction(IBitmap bitmap, EscInstructionSet instructionSet, int width) {
        int imageWidth = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        int[] row = new int[imageWidth];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int top = 0; top < height; top += ESC_BAND_HEIGHT) {
            int bandHeight = Math.min(ESC_BAND_HEIGHT, height - top);
            out.write(0x1D);
            out.write(0x76);
            out.write(0x30);
            out.write(0x00);
            out.write(bytesPerRow & 0xff);
            out.write((bytesPerRow >> 8) & 0xff);
            out.write(bandHeight & 0xff);
            out.write((bandHeight >> 8) & 0xff);
            for (int y = top; y < top + bandHeight; y++) {
                bitmap.getPixels(row, 0, imageWidth, 0, y, imageWidth, 1);
                for (int i = 0; i < bytesPerRow; i++) {
                    int value = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        int x = i * 8 + bit;
                        if (x < imageWidth && x < width && isBlack(row[x])) {
                            value |= 0x80 >> bit;
                        }
                    }
                    out.write(value);
                }
            }
            byte[] feed = instructionSet.bitmapAndFeedLine();
            out.write(feed, 0, feed.length);
        }
        return out.toByteArray();
    }

    /**
     * TSPL BITMAP 指令的点阵数据：每行 (宽+7)/8 字节，位为 0 打印黑点
     */
    public static byte[] tsplGrayBitmap(IBitmap bitmap, int height) {
        int width = bitmap.getWidth();
        int rows = Math.min(height, bitmap.getHeight());
        int bytesPerRow = (width + 7) / 8;
        byte[] data = new byte[bytesPerRow * height];
        java.util.Arrays.fill(data, (byte) 0xff);
        int[] row = new int[width];
        for (int y = 0; y < rows; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (isBlack(row[x])) {
                    data[y * bytesPerRow + x / 8] &= (byte) ~(0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    /**
     * 联迪打印机位图数据：每 8 行一段，每列一个字节，最高位为最上一行
     */
    public static byte[] imageToVellerelBitmapData(IBitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bands = (height + 7) / 8;
        byte[] data = new byte[bands * width];
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            int band = y / 8;
            int bit = 0x80 >> (y % 8);
            for (int x = 0; x < width; x++) {
                if (isBlack(row[x])) {
                    data[band * width + x] |= (byte) bit;
                }
            }
        }
        return data;
    }
}
