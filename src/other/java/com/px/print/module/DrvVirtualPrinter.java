/*
 * Writes commands in the byte layout that DrivePrint parses in driver mode: font size as two raw
 * bytes, images at explicit coordinates, absolute y moves, fixed-width text blocks and split
 * lines. Paper cut, cash box and beep write nothing. Write errors are logged, not thrown.
 */
package com.px.print.module;

import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.px.print.element.SplitLineElement;

import java.io.OutputStream;

public class DrvVirtualPrinter extends VirtualPrinter {

    private static final String TAG = "DrvVirtualPrinter";
    public DrvVirtualPrinter(OutputStream out) {
        super(out);
    }

    @Override
    public DrvVirtualPrinter cutPaper(int retractSpace) {
        return this;
    }

    @Override
    public DrvVirtualPrinter openBox() {
        return this;
    }

    @Override
    public DrvVirtualPrinter setFontSize(int wSize, int hSize) {
        // A width outside 0..255 falls back to 12, and a height outside 0..7 falls back to 0.
        if (wSize < 0 || wSize > 255) {
            wSize = 12;
        }
        if (hSize < 0 || hSize > 7) {
            hSize = 0;
        }
        // Bytes are written only when the size changes.
        if (increasedWSize != wSize || increasedHSize != hSize) {
            increasedWSize = wSize;
            increasedHSize = hSize;
            try {
                out.write(29);
                out.write(33);
                out.write(wSize);
                out.write(hSize);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        return this;
    }

    @Override
    public void beep(int num, int nms) {
    }

    @Override
    public void printDrvImage(int x, int y, byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }
        // The header is 8 bytes: GS, '+', then x, y and the length as shorts, followed by the
        // data.
        AccessOut ao = new AccessOut(8);
        ao.write(29);
        ao.write('+');
        ao.writeShort(x);
        ao.writeShort(y);
        ao.writeShort(data.length);
        try {
            out.write(ao.getBuf(), 0, ao.size());
            out.write(data);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }

    }

    @Override
    public void setY(int y) {
        try {
            out.write(29);
            out.write(',');
            // OutputStream.write keeps the low 8 bits, so 300 goes out as 1 then 44.
            out.write(y >> 8);
            out.write(y);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }

    }

    @Override
    public void printConst(int startOff, int endOff, String str) {
        try {
            out.write(27);
            out.write(1);
            // Only endOff is sent, low byte first, in the order that ESC 1 is read back.
            out.write(endOff);
            out.write(endOff>>8);
            out.write(str.getBytes("GBK"));
            out.write(27);
            out.write(2);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public void printImageLarge(int[] mrgb, int w, int h, int mode, int type) {
        int sh = h;
        int hs = h;
        int off = 0;
        int c = w * sh;
        try {
            int[] rgb = new int[c];
            AccessOut accessOut = new AccessOut(1024);
            // Each pass takes the whole remainder rounded down to a multiple of 8; with h 20, one
            // 16-row strip is sent and the last 4 rows are not. All strips are written at once.
            while (hs > 7) {
                h = Math.min(hs, sh);
                h = (h / 8) * 8; //只能打印高度为8的整数倍
                int start = off * w;
                System.arraycopy(mrgb, start, rgb, 0, w * h);
                genBmp(accessOut, rgb, w, h, mode, type);
                hs -= h;
                off += h;
            }
            out.write(accessOut.getBuf(), 0, accessOut.size());
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public void addSplitLine(SplitLineElement splitLineElement) {
        try {
            out.write(0x1d);
            out.write(' ');
            // Five single bytes, in the order that GS space is read back.
            out.write(splitLineElement.getHeight());
            out.write(splitLineElement.getLineHeight());
            out.write(splitLineElement.getBorder());
            out.write(splitLineElement.getBlackWidth());
            out.write(splitLineElement.getWhiteWidth());
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }
}
