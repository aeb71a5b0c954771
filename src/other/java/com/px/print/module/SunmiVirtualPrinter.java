/*
 * A printer variant that sends ESC @ to reset the device when it is constructed, and prints large
 * images as GS v 0 raster bands written straight to the stream instead of the parent's
 * downloaded-bitmap chunks.
 */
package com.px.print.module;

import com.chen.util.Log;

import java.io.OutputStream;

public class SunmiVirtualPrinter extends VirtualPrinter {
    private static final String TAG = "SunmiVirtualPrinter";

    public SunmiVirtualPrinter(OutputStream out) {
        super(out);
    }

    @Override
    protected void resetPrint(OutputStream out) {
        try {
            // ESC @ reinitializes the printer; the parameter is the same stream the parent has
            // already stored in out.
            out.write('\33');
            out.write('@');
        } catch (Throwable td) {
            Log.e(TAG, td);
        }
    }


    @Override
    public void printImageLarge(int[] mrgb, int w, int imgHeight, int mode, int type) {
        final int maxHeight = 32;
        int y = 0;
        while (imgHeight > 0) {
            // Bands hold at most 32 rows, each with its own header, so a 70-row image goes out as
            // 32, 32 and 6 rows.
            int ph = Math.min(maxHeight, imgHeight);//打印高度
            this.printImage(mrgb, w, ph, mode, y);
            y += ph;
            imgHeight -= ph;
        }
    }

    protected void printImage(final int[] rgb, final int w, final int imgHeight, int mode, int startY) {
        try {
            // 图片高度
            int hh = imgHeight;
            // 图片宽度
            int ww = (w - 1) / 8 + 1;// 图片宽度换算.
            // 光栅位图指令：每字节8个点，按行逐次输出
            out.write(0x1D);
            out.write('v');
            out.write('0');
            out.write(0);
            out.write(ww);
            out.write(ww >> 8);
            out.write(hh);
            out.write(hh >> 8);
            int off = startY * w;
            // 迭代所有的位图数据，并且拼凑需打印的位图字节数组
            for (int i = 0; i < imgHeight; i++) {
                int p = off;
                off += w;
                // 每隔1个字节(8像素点)判断一次，<br>1:打印此像素点;
                // 0:判断下一个像素点有没有越界
                for (int j = 0; j < ww; j++) {
                    int b = 0;
                    for (int k = 0; k < 8; k++) {
                        int mrgb = rgb[p];
                        // A pixel is black when alpha exceeds 128 and R+G+B is below 360; opaque
                        // (100,100,100) sums to 300 and prints.
                        boolean black = ((mrgb >> 24) & 0xFF) > 128 && ((mrgb & 0xFF) + ((mrgb >> 8) & 0xFF) + ((mrgb >> 16) & 0xFF)) < 360;
                        b = (b << 1) | (black ? 1 : 0);
                        ++p;
                        if (p >= off) {
                            // At the row end the partial byte is shifted so its bits sit at the
                            // top: with w 10, the second byte holds two pixels shifted left by 6.
                            b <<= 7 - k;
                            break;//超出范围了
                        }
                    }
                    out.write(b);
                }
            }
        } catch (Throwable td) {
            Log.e(TAG, td);
        }
    }
}
