/*
 * Turns printer calls into raw command bytes written straight to the inherited output stream
 * instead of rendering them. Each method writes a command prefix followed by its operands and logs
 * any I/O error instead of throwing, so a failed write can leave a partial command on the stream.
 * The font size is cached in inherited fields, so repeating the same size emits nothing. Beep,
 * paper cut and cash box calls produce no bytes.
 */
package com.px.print.module;

import com.px.print.element.SplitLineElement;

import java.io.OutputStream;

import unnamed.AppLog;
import unnamed.ByteBuffer2;

public class DrvVirtualPrinter extends VirtualPrinter {
    public static final String TAG = "DrvVirtualPrinter";

    public DrvVirtualPrinter(OutputStream out) {
        super(out);
    }

    @Override
    public void printDrvImage(int width, int height, byte[] image) {
        if (image != null && image.length > 0) {
            // The header is GS '+' followed by width, height and payload length, then the raw
            // image bytes; a null or empty image sends nothing.
            ByteBuffer2 bb = new ByteBuffer2(8);
            bb.write(0x1D); // GS
            bb.write('+');
            bb.writeShort(width);
            bb.writeShort(height);
            bb.writeShort(image.length);
            try {
                out.write(bb.getBuffer(), 0, bb.size());
                out.write(image);
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
        }
    }

    @Override
    public void printImageLarge(int[] img, int width, int height, int align, int mode) {
        try {
            int[] cut = new int[width * height];
            ByteBuffer2 image = new ByteBuffer2(1024);
            // Bands are whole multiples of 8 rows and h starts at height, so the first pass takes
            // height rounded down to 8 and ends the loop: height 100 gives one 96-row band and the
            // last 4 rows are dropped.
            for (int drawh = 0, h = height; h > 7; ) {
                int lh = Math.min(h, height);
                lh = (lh / 8) * 8;
                System.arraycopy(img, drawh * width, cut, 0, width * lh);
                genBmp(image, cut, width, lh, align, mode);
                h -= lh;
                drawh += lh;
            }
            // All bands are encoded by genBmp into one buffer and sent in a single write.
            out.write(image.getBuffer(), 0, image.size());
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
    }

    @Override
    public void printConst(int idx, int size, String text) {
        try {
            out.write(0x1B); // ESC
            out.write(0x01);
            // OutputStream.write keeps only the low 8 bits, so size goes out low byte first: 300
            // becomes 0x2C then 0x01.
            out.write(size);
            out.write(size >> 8);
            // The text is encoded as GBK and framed by ESC 0x01 and ESC 0x02.
            out.write(text.getBytes("GBK"));
            out.write(0x1B); // ESC
            out.write(0x02);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
    }

    @Override
    public void addSplitLine(SplitLineElement line) {
        try {
            out.write(0x1D);
            out.write(0x20);
            // Each of the five values goes out as a single byte, so only values from 0 to 255
            // arrive intact.
            out.write(line.getHeight());
            out.write(line.getLineHeight());
            out.write(line.getBorder());
            out.write(line.getBlackWidth());
            out.write(line.getWhiteWidth());
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
    }

    @Override
    public DrvVirtualPrinter setFontSize(int width, int height) {
        // Out-of-range values fall back to width 12 and height 0, and the sizes are compared with
        // the cached ones so that an unchanged size writes no bytes.
        if (width < 0 || width > 255) width = 12;
        if (height < 0 || height > 7) height = 0;
        if (increasedWSize != width || increasedHSize != height) {
            // 设置字体大小
            increasedWSize = width;
            increasedHSize = height;
            try {
                out.write(0x1D);
                out.write(0x21);
                out.write(width);
                out.write(height);
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
        }
        // Returns itself so that calls can be chained.
        return this;
    }

    @Override
    public void beep(int times, int drivecuidong) {
        // unsupported
    }

    @Override
    public void setY(int y) {
        try {
            out.write(0x1D);
            out.write(0x2C);
            // Unlike the size in printConst, y is sent high byte first.
            out.write(y >> 8);
            out.write(y);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
    }

    @Override
    public DrvVirtualPrinter cutPaper(int state) {
        return this;
    }

    @Override
    public DrvVirtualPrinter openBox() {
        return this;
    }
}
