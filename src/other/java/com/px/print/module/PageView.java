/*
 * Lays out print output in unscaled units. Text pieces collect in a pending line at the current y
 * (cy), and println places them left to right, wraps any overflow and moves them to the finished
 * elements while advancing cy. Images and split lines flush pending text first and then go
 * straight to the finished list; decoded driver images are added as they are. toImg and
 * toConstHeightImg paint every finished element into an image with a border on both sides,
 * multiplying coordinates by scale.
 */
package com.px.print.module;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.util.AndroidWrapTool;
import com.chen.util.Log;
import com.chen.util.Platform;
import com.px.print.element.PaintElement;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class PageView implements PrintPageView {

    private static final String TAG = "PageView";

    /**
     * Finished elements, in paint order.
     */
    private final ArrayList<PaintElement> prints = new ArrayList<>(512);
    /**
     * Pieces of the line still being built. Each one's y was fixed at the cy in force when it was
     * added.
     */
    private final ArrayList<PrintText> line = new ArrayList<>(16);

    private int cy = 20;

    /**
     * Alignment for println(); 1 centers the line. It stays set after println(String, ...) until a
     * later call changes it.
     */
    private int mGravity = 0;
    /**
     * Last size passed in. It sets the height of an empty line and the minimum height when
     * wrapping.
     */
    private float mFontSize = 12;

    private int border = 0;
    private int width = 290;
    private int inity = 20;
    private int scale = 1;

    public PageView(int inity, int border, int width) {
        this.border = border;
        this.width = width;
        this.inity = inity;
        this.cy = inity;
    }

    public PageView() {

    }


    @Override
    public void print(String str, float size, Color color, int fontType) {
        if (str != null && !str.isEmpty()) {
            line.add(new PrintText(str, 0, cy, size, color, fontType));
        }
        this.mFontSize = size;
    }

    @Override
    public void print(String str, float size, int x, Color color, int fontType) {
        if (str != null && !str.isEmpty()) {
            line.add(new PrintText(str, x, cy, size, color, fontType));
        }
        this.mFontSize = size;
    }

    @Override
    public void printMessage(String msssage, float size, Color color) {
        if (line.size() > 0) {
            this.println();
        }
        PrintText text = new PrintText(msssage, 0, cy, size, color, 0);
        int sx = Math.max(0, (this.width * this.scale - text.getWidth(this.scale)) / 2);
        text.setX(sx / this.scale);
        this.line.add(text);
        this.println();
    }

    @Override
    public void println(String str, float size, int x, int gravity, Color color, int fontType) {
        if (str != null && !str.isEmpty()) {
            line.add(new PrintText(str, x, cy, size, color, fontType));
        }
        this.mGravity = gravity;
        this.mFontSize = size;
        this.println();
    }

    /**
     * Emits the part of the pending line that fits. The first piece that overflows is split at the
     * remaining width and its rest is inserted after it. Pieces up to the split one move to prints
     * with their heights evened to the largest size; the rest drop to the next line.
     */
    private void splitLine() {
        int totalWidth = 0;
        int cx = 0;
        int end = 0;
        float maxSize = mFontSize;
        PrintText newText = null;
        boolean endloop = false;
        int pageWidth = this.width * this.scale;
        for (int i = 0; i < line.size(); i++) {
            PrintText text = line.get(i);
            int w = text.getWidth(this.scale);
            if (w + totalWidth > pageWidth) {
                end = i;
                newText = text.split(pageWidth - totalWidth, this.scale);
                line.add(i + 1, newText);
                endloop = true;
            }
            if (text.getX() == 0) {
                text.setX(cx / this.scale);
                cx += w;
            } else {
                int ncx = text.getX() * this.scale;
                // A piece with its own x is pushed right when it would start less than 3 units
                // after the previous content, so pieces never overlap.
                if (this.scale * 3 + cx > ncx) {
                    text.setX(cx / this.scale + 3);
                }
                cx = text.getX() * this.scale + w;
            }
            float size = text.getSize();
            maxSize = Math.max(size, maxSize);
            if (endloop) {
                break;
            }
            totalWidth += w;
        }
        for (int i = 0; i <= end; i++) {
            line.get(i).checkSize(maxSize);
        }
        for (int i = 0; i <= end; i++) {
            prints.add(line.remove(0));
        }
        cy += (int) (maxSize / 5f + maxSize);
        if (newText != null) {
            for (PrintText rest : line) {
                rest.setY(cy);
            }
            // -1 is non-zero, so the next println treats the remainder as having its own x and
            // moves it 3 units past the content before it.
            newText.setX(-1);
        }
    }

    /**
     * If the pending line is wider than the page, splitLine emits what fits and the call repeats
     * on the rest until a line fits.
     */
    public void println() {
        int cx = 0;
        int totalWidth = 0;
        for (int i = 0; i < line.size(); i++) {
            PrintText text = line.get(i);
            int w = text.getWidth(this.scale);
            totalWidth += w;
        }
        if (totalWidth > this.width * this.scale) {
            this.splitLine();
            this.println();
            return;
        }
        if (mGravity == 1) {
            cx = Math.max(0, (this.width * this.scale - totalWidth) / 2);
        }
        // An empty line still advances by the last font size; otherwise the largest piece sets the
        // height.
        float maxSize = line.isEmpty() ? mFontSize : 0f;
        for (int i = 0; i < line.size(); i++) {
            PrintText text = line.get(i);
            float size = text.getSize();
            maxSize = Math.max(size, maxSize);
            int w = text.getWidth(this.scale);
            if (text.getX() == 0) {
                text.setX(cx / this.scale);
                cx += w;
            } else {
                int ncx = text.getX() * this.scale;
                if (this.scale * 3 + cx > ncx) {
                    text.setX(cx / this.scale + 3);
                }
                cx = text.getX() * this.scale + w;
            }
        }
        // Spacing is the size plus a fifth, e.g. 24 for size 20, raised to any larger value
        // returned by checkSize.
        int addY = (int) (maxSize / 5f + maxSize);
        for (int i = 0; i < line.size(); i++) {
            PrintText text = line.get(i);
            addY = Math.max(addY, text.checkSize(maxSize));
            prints.add(text);
        }
        cy += addY;
        line.clear();
    }

    @Override
    public void movePage(int height) {
        // Moves cy without flushing, so pending pieces keep their earlier y.
        this.cy += height;
    }

    @Override
    public void printImg(byte[] data, int imgw, int imgh, int mode, int aGravity, int offset) {
        if (data == null || imgw <= 0 || imgh <= 0) {
            return;
        }
        long needBytes = (long) imgw * 8L * (long) imgh;
        // Rejects data that is too short and pixel counts (needBytes * 8) that would not fit an
        // int array.
        if (needBytes > data.length || needBytes * 8L > Integer.MAX_VALUE) {
            return;
        }
        // Maps gravity 0, 1 and 2 to the 0x30, 0x31 and 0x32 cases in PrintImage.
        aGravity += 48;
        imgw *= 8;
        imgh *= 8;
        BufferedImage bmp = new BufferedImage(imgw, imgh, 2);
        int[] rgbArray = new int[imgw * imgh];
        int off = 0;
        int moff = off;
        int boff = 0;

        int wht = 0xFFFFFFFF;
        int blk = 0xFF000000;
        int i, j;
        // each source byte holds 8 vertical pixels of one column
        for (i = 0; i < imgw; i++) {
            moff = off;
            for (j = 0; j < imgh / 8; j++) {
                int b = data[boff++] & 0xFF;

                // The index is column + row * imgw, so each step of moff moves down one row.
                rgbArray[moff] = ((b & 0x80) > 0) ? blk : wht;
                moff += imgw;
                rgbArray[moff] = ((b & 0x40) > 0) ? blk : wht;
                moff += imgw;
                rgbArray[moff] = ((b & 0x20) > 0) ? blk : wht;
                moff += imgw;
                rgbArray[moff] = ((b & 0x10) > 0) ? blk : wht;
                moff += imgw;
                rgbArray[moff] = ((b & 0x08) > 0) ? blk : wht;
                moff += imgw;
                rgbArray[moff] = ((b & 0x04) > 0) ? blk : wht;
                moff += imgw;
                rgbArray[moff] = ((b & 0x02) > 0) ? blk : wht;
                moff += imgw;
                rgbArray[moff] = ((b & 0x01) > 0) ? blk : wht;
                moff += imgw;
            }
            off++;
        }

        bmp.setRGB(0, 0, imgw, imgh, rgbArray, 0, imgw);
        if (!line.isEmpty()) {
            println();
        }
        prints.add(new PrintImage(offset, cy, bmp, mode, aGravity));
        // PrintImage draws modes 0 and 1 at half height, so cy advances by half the pixel height.
        if (mode == 1 || mode == 0) {
            imgh /= 2;
        }
        cy += imgh;
    }

    @Override
    public void clear() {
        prints.clear();
        line.clear();
        this.cy = this.inity;
    }

    @Override
    public BufferedImage toConstHeightImg(int height) {
        int w = (width + this.border * 2) * scale;
        int h = height;
        h = h * this.scale;

        BufferedImage bi = new BufferedImage(w, h, 2);
        Graphics gl = bi.getGraphics();
        gl.setColor(Color.WHITE);
        gl.fillRect(0, 0, w, h);
        paint(gl);
        return bi;
    }

    @Override
    public BufferedImage toImg(int height) {
        int w = (width + this.border * 2) * scale;
        // Height is cy plus a 5-unit margin, less height when positive. For example, cy 300,
        // height 0 and scale 2 give 610.
        int h = cy + 5;
        if (height > 0) {
            h -= height;
        }
        h = h * this.scale;
        BufferedImage bi = new BufferedImage(w, h, 2);
        Graphics gl = bi.getGraphics();
        gl.setColor(Color.WHITE);
        gl.fillRect(0, 0, w, h);
        this.paint(gl);
        return bi;
    }

    /**
     * Shifts right by the border and then shifts back, leaving the caller's Graphics as it was. A
     * failing element is logged without stopping the others.
     */
    public void paint(Graphics gl) {
        if (border > 0) {
            gl.translate(border * this.scale, 0);
        }
        if (Platform.isMac()) {
            gl.setAntiAlias(true);
        }
        for (int i = 0; i < this.prints.size(); i++) {
            try {
                this.prints.get(i).paint(gl, width, scale);
            } catch (Throwable ex) {
                Log.e(TAG, ex);
            }
        }
        if (border > 0) {
            gl.translate(-border * this.scale, 0);
        }
    }

    @Override
    public void printDrvImg(int x, int y, byte[] data) {
        try {
            BufferedImage bi = AndroidWrapTool.read(new ByteArrayInputStream
                    (data));
            if (bi != null)
                prints.add(new DrvImage(x, y, bi));
        } catch (Throwable ex) {
            Log.e(TAG, ex);
        }
    }

    @Override
    public void setY(int y) {
        if (line.size() > 0) {
            this.println();
        }
        this.cy = Math.max(this.cy, this.inity + y);
    }

    @Override
    public void printConst(String str, float size, int x, Color color, int fontType, int constWidth) {
        if (str != null && !str.isEmpty()) {
            line.add(new ConstPrintText(str, x, this.cy, size, color, fontType, constWidth));
        }
        this.mFontSize = size;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    @Override
    public void printSplitLine(SplitLine splitLine) {
        if (splitLine != null) {
            if (!line.isEmpty()) {
                this.println();
            }
            splitLine.setY(this.cy);
            this.cy += splitLine.getHeight();
            prints.add(splitLine);
        }
    }

}
