/*
 * Lays out printer output as a list of paint elements on a virtual page and renders it to a
 * bitmap. Text calls queue PrintText items on the pending line at the current y cursor cy. println
 * fixes their x positions, moves them into prints and advances cy by the line height, splitting
 * the line first when it is wider than the page. Images and split lines flush the pending line
 * first, so they start below it. toImg and toConstHeightImg paint every element, shifted by the
 * border and multiplied by scale, onto a white bitmap.
 */
package com.px.print.module;

import com.px.print.element.PaintElement;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import unnamed.AndroidWrapTool;
import unnamed.AppLog;
import unnamed.BitmapHolder;
import unnamed.CanvasPainter;
import unnamed.Color;
import unnamed.PlatformUtils2;

public class PageView implements PrintPageView {
    public static final String TAG = "PageView";
    /**
     * prints holds placed elements in paint order, while line holds text that has not been placed
     * yet.
     */
    public final ArrayList<PaintElement> prints = new ArrayList<>(512);
    public final ArrayList<PrintText> line = new ArrayList<>(16);
    /**
     * cy is the next free y in unscaled units. mGravity is set only by the println overload that
     * takes an align, and it stays in effect for later flushes.
     */
    public int cy = 20, mGravity = 0;
    public float mFontSize = 12;
    public int border = 0, width = 290, inity = 20;
    public int scale = 1;

    public void setScale(int scale) {
        this.scale = scale;
    }

    public PageView() {

    }

    public PageView(int inity, int border, int width) {
        this.border = border;
        this.width = width;
        this.inity = cy = inity;
    }

    @Override
    public void clear() {
        prints.clear();
        line.clear();

        // Rewinds the cursor to the starting y so the page can be reused.
        cy = inity;
    }

    @Override
    public BitmapHolder toImg(int minH) {
        int w = (width + border * 2) * scale;
        // The height is the used height plus 5, less minH when minH is positive: cy 300 and minH
        // 100 give 205 rows before scaling.
        int h = (minH > 0 ? cy + 5 - minH : cy + 5) * scale;
        BitmapHolder img = new BitmapHolder(w, h, 2);
        CanvasPainter canvas = img.getCanvas();
        canvas.setColor(Color.WHITE);
        canvas.fillRect(0, 0, w, h);

        paint(canvas);
        return img;
    }

    @Override
    public BitmapHolder toConstHeightImg(int height) {
        int w = (width + border * 2) * scale;
        int h = height * scale;
        BitmapHolder img = new BitmapHolder(w, h, 2);
        CanvasPainter canvas = img.getCanvas();
        canvas.setColor(Color.WHITE);
        canvas.fillRect(0, 0, w, h);

        paint(canvas);
        return img;
    }

    public void paint(CanvasPainter canvas) {
        if (border > 0) {
            // Elements paint in page coordinates, so the border shift is applied here and undone
            // afterwards to leave the canvas translation as it was.
            canvas.translate(border * scale, 0);
        }
        if (PlatformUtils2.isMac()) canvas.setAntiAlias(true);
        for (int i = 0; i < prints.size(); i++) {
            try {
                // An element that throws is logged and skipped, so the rest still paint.
                prints.get(i).paint(canvas, width, scale);
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
        }
        if (border > 0) {
            canvas.translate(-border * scale, 0);
        }
    }

    @Override
    public void print(String text, float size, Color color, int style) {
        if (text != null && !text.isEmpty()) {
            line.add(new PrintText(text, 0, cy, size, color, style));
        }
        // The size is kept even for empty text, so a following blank println advances by this
        // size.
        mFontSize = size;
    }

    @Override
    public void print(String text, float fs, int align, Color color, int style) {
        if (text != null && !text.isEmpty()) {
            line.add(new PrintText(text, align, cy, fs, color, style));
        }
        mFontSize = fs;
    }

    @Override
    public void printMessage(String text, float size, Color color) {
        if (line.size() > 0) {
            println();
        }
        PrintText pt = new PrintText(text, 0, cy, size, color, 0);
        // The text is centred on the scaled page width and clamped at 0: width 290, scale 1 and a
        // text 90 wide give x 100.
        pt.setX(Math.max(0, (width * scale - pt.getWidth(scale)) / 2));
        line.add(pt);

        println();
    }

    @Override
    public void printConst(String text, float fs, int h, Color color, int align, int style) {
        if (text != null && !text.isEmpty()) {
            line.add(new ConstPrintText(text, h, cy, fs, color, align, style));
        }
        mFontSize = fs;
    }

    @Override
    public void printImg(byte[] rasterData, int bw, int bh, int mode, int gravity, int off) {
        if (rasterData == null || bw <= 0 || bh <= 0) return;
        // Shifts gravity 0, 1 and 2 to the 48, 49 and 50 cases that PrintImage switches on.
        gravity += 48;

        // The input is bw*8 columns, each stored as bh bytes with the top pixel in the high bit,
        // so bw 2 and bh 3 need 48 bytes for a 16x24 image.
        int w = bw * 8, h = bh * 8;
        BitmapHolder bmp = new BitmapHolder(w, h, 2);
        int[] buf = new int[w * h];
        // each byte holds 8 vertically stacked pixels of one column
        for (int x = 0, t = 0; x < w; x++) {
            for (int y = 0, i = x; y < bh; y++) {
                int v = rasterData[t++] & 0xff;
                buf[i] = ((v & 0x80) > 0) ? 0xff000000 : 0xffffffff;
                i += w;
                buf[i] = ((v & 0x40) > 0) ? 0xff000000 : 0xffffffff;
                i += w;
                buf[i] = ((v & 0x20) > 0) ? 0xff000000 : 0xffffffff;
                i += w;
                buf[i] = ((v & 0x10) > 0) ? 0xff000000 : 0xffffffff;
                i += w;
                buf[i] = ((v & 0x08) > 0) ? 0xff000000 : 0xffffffff;
                i += w;
                buf[i] = ((v & 0x4) > 0) ? 0xff000000 : 0xffffffff;
                i += w;
                buf[i] = ((v & 0x2) > 0) ? 0xff000000 : 0xffffffff;
                i += w;
                buf[i] = ((v & 0x1) > 0) ? 0xff000000 : 0xffffffff;
                i += w;
            }
        }
        bmp.setPixels(0, 0, w, h, buf, 0, w);
        if (!line.isEmpty()) {
            println();
        }
        prints.add(new PrintImage(off, cy, bmp, mode, gravity));
        // PrintImage draws modes 0 and 1 at half height, so the cursor advances by only h/2 for
        // them.
        cy += (mode == 1 || mode == 0) ? h / 2 : h;
    }

    @Override
    public void printDrvImg(int w, int h, byte[] dat) {
        try {
            BitmapHolder img = AndroidWrapTool.decodeStream(new ByteArrayInputStream(dat));
            if (img != null) {
                // The decoded image is added with its own size arguments and does not move cy.
                prints.add(new DrvImage(w, h, img));
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
    }

    @Override
    public void printSplitLine(SplitLine line) {
        if (line != null) {
            if (!this.line.isEmpty()) {
                println();
            }
            line.setY(cy);
            cy += line.getHeight();
            prints.add(line);
        }
    }

    @Override
    public void movePage(int off) {
        cy += off;
    }

    @Override
    public void setY(int my) {
        if (this.line.size() > 0) println();
        // The cursor only moves down: with inity 20 and my 50, a cy of 40 becomes 70, but a cy of
        // 100 stays as it is.
        this.cy = Math.max(this.cy, inity + my);
    }

    @Override
    public void println(String text, float fs, int h, int align, Color color, int style) {
        if (text != null && !text.isEmpty()) {
            line.add(new PrintText(text, h, cy, fs, color, style));
        }
        mGravity = align;
        mFontSize = fs;

        println();
    }

    public void println() {
        // Widths are summed in scaled pixels; an overflowing line is split, its first part is
        // placed, and the recursive call lays out the remainder.
        int lenSum = 0;
        for (int i = 0, j = line.size(); i < j; i++) {
            lenSum += line.get(i).getWidth(scale);
        }
        if (lenSum > width * scale) {
            splitLine();
            println();
            return;
        }
        int mx = 0;
        // 居中打印
        if (mGravity == 1) {
            mx = Math.max(0, (width * scale - lenSum) / 2);
        }
        int mh = 0;
        float mfi = 0;
        if (line.isEmpty()) {
            // An empty line still advances by the last font size, which gives blank lines their
            // height.
            mfi += mFontSize;
        }
        for (int i = 0, j = line.size(); i < j; i++) {
            PrintText temp = line.get(i);
            mfi = Math.max(temp.getSize(), mfi);
            int w = temp.getWidth(scale);

            // Items with x 0 follow the running cursor. Items with an explicit x keep it unless
            // they would overlap, in which case they move 3 units past the cursor.
            if (temp.getX() == 0) {
                temp.setX(mx / scale);
            } else {
                if (mx + scale * 3 > temp.getX() * scale) {
                    temp.setX(mx / scale + 3);
                }
                mx = temp.getX() * scale;
            }
            mx += w;
        }
        // The line height is 1.2 times the largest font, truncated, so 24 gives 28; any item's
        // checkSize can raise it further.
        mh = (int) (mfi + mfi / 5);

        for (int i = 0, j = line.size(); i < j; i++) {
            PrintText temp = line.get(i);
            mh = Math.max(mh, temp.checkSize(mfi));
            prints.add(temp);
        }
        cy += mh;
        line.clear();
    }

    private void splitLine() {
        float mfi = mFontSize;
        int mx = 0;
        int w = width * scale;
        PrintText split = null;
        boolean ret = false;
        int last = 0;
        // Finds the first item that crosses the page width, splits it at the remaining width and
        // inserts the remainder right after it.
        for (int i = 0, l = 0; i < line.size(); i++) {
            PrintText temp = line.get(i);
            int len = temp.getWidth(scale);
            if (l + len > w) {
                split = temp.split(w - l, scale);
                line.add(i + 1, split);

                ret = true;
                last = i;
            }
            l += len;

            if (temp.getX() == 0) {
                temp.setX(mx / scale);
            } else {
                if (mx + scale * 3 > temp.getX() * scale) {
                    temp.setX(mx / scale + 3);
                }
                mx = temp.getX() * scale;
            }
            mx += len;

            mfi = Math.max(temp.getSize(), mfi);
            if (ret) {
                break;
            }
        }
        int mh = (int) (mfi + mfi / 5);
        for (int k = 0; k <= last; k++) {
            mh = Math.max(mh, line.get(k).checkSize(mfi));
        }
        for (int k = 0; k <= last; k++) {
            // Moves every item up to and including the split one into prints, always taking index
            // 0 because each removal shifts the list.
            prints.add(line.remove(0));
        }
        cy += mh;
        if (split != null) {
            for (int k = 0; k < line.size(); k++) {
                // The items left on the pending line are moved to the new cursor row.
                line.get(k).setY(cy);
            }
            split.setX(-1);

        }
    }
}
