/*
 * A VirtualPrinter subclass that sends images as row-major raster data, one bit per pixel and
 * eight pixels per byte. Images go out in bands of at most 32 rows. It overrides resetPrint, which
 * the VirtualPrinter constructor calls, so a two-byte sequence is written as soon as an instance
 * is built.
 */
package com.px.print.module;

import java.io.OutputStream;

import unnamed.AppLog;

public class SunmiVirtualPrinter extends VirtualPrinter {
    public static final String TAG = "SunmiVirtualPrinter";

    public SunmiVirtualPrinter(OutputStream out) {
        super(out);
    }

    public void printImage(int[] rgb, int width, int height,int threshold,int startHeight) {
        try {
            // Bytes per row, rounded up: width 10 gives 2.
            int xLen = (width - 1) / 8 + 1;

            out.write(0x1d);
            out.write(0x76);
            out.write(0x30);
            out.write(0x00);

            // Each size is written low byte first, because OutputStream.write keeps only the low 8
            // bits of its argument.
            out.write(xLen);
            out.write(xLen >> 8);

            out.write(height);
            out.write(height >> 8);


            // startHeight is a row offset into rgb, so each band reads from its own first row.
            int index = startHeight * width;
            int outData,val;
            for (int i = 0; i < height; i++) {
                int len = index + width;
                for (int j = 0; j < xLen; j++) {
                    outData = 0;
                    for (int k = 0; k < 8; k++) {
                        int color = rgb[index];
                        // Pixels with alpha of 128 or less count as white; for the rest, an RGB
                        // sum under 360 sets a dark bit, so grey 100,100,100 with a sum of 300
                        // becomes 1.
                        val = (color >> 24) & 0xff;
                        if(val > 128) {
                            val = (color & 0xff) + ((color>>8) & 0xff) + ((color>>16)& 0xff);
                            outData =outData<< 1 | (val < 360? 1 : 0);
                        } else {
                            outData =outData<< 1;
                        }
                        // At the end of a row, the partial byte is shifted left so its pixels sit
                        // in the high bits: with width 10, the second byte holds 2 pixels and is
                        // shifted 6 more places.
                        if (++index >= len) {
                            outData <<= 7 - k;
                            break;
                        }
                    }
                    out.write(outData);
                }
            }
        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
        }
    }

    @Override
    public void printImageLarge(int[] rgb, int width, int height,int threshold,int start) {
        int y = 0;
        int h;
        while (height > 0) {
            h = Math.min(32, height);
            printImage(rgb, width, h,threshold, y);
            y += h;
            height -=h;
        }
    }

    @Override
    public void resetPrint(final OutputStream out) {
         try {
            out.write(27);
            out.write(64);
        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
        }
    }
}
