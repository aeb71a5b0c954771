/*
 * Paints a horizontal rule inside a row of the given height. The bar is lineHeight thick, centred
 * vertically, and runs from border to dpi minus border. It is solid when whiteWidth is 0 or less,
 * and otherwise dashed with blackWidth marks and whiteWidth gaps. Every coordinate is scaled by
 * multi.
 */
package com.px.print.module;

import com.px.print.element.PaintElement;

import unnamed.CanvasPainter;
import unnamed.Color;

public class SplitLine implements PaintElement {
    public static final String TAG = "SplitLine";
    public final int height;
    public final int lineHeight;
    public final int border;
    public final int whiteWidth;
    public final int blackWidth;
    public int y;

    public SplitLine(int height, int lineHeight, int border, int blackWidth, int whiteWidth) {
        this.height = height;
        this.lineHeight = lineHeight;
        this.border = border;
        this.blackWidth = blackWidth;
        this.whiteWidth = whiteWidth;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        // The rule reports no intrinsic width, because it always spans the page set by dpi and
        // border.
        return 0;
    }

    public int getY() {
        return y;
    }

    @Override
    public void paint(CanvasPainter g, int dpi, int multi) {
        g.setColor(Color.BLACK);
        // Centres the bar in its row: y 100, height 10 and lineHeight 2 put its top at 104, which
        // multi 2 scales to 208.
        int bottomY = (y + (height - lineHeight) / 2) * multi;
        int leftX = border * multi;
        // dpi serves as the page width in unscaled units here, so the right edge mirrors the left
        // margin.
        int rightX = dpi * multi - leftX;
        int lu = multi * lineHeight;
        if (whiteWidth > 0) {
            int eachWidth = (this.whiteWidth + this.blackWidth) * multi;
            int bw = this.blackWidth * multi;
            for (int x = leftX; x < rightX; x += eachWidth) {
                // Math.min trims the last dash so it stops at rightX instead of running into the
                // right margin.
                g.fillRect(x, bottomY, Math.min(bw, rightX - x), lu);
            }
        } else {
            g.fillRect(leftX, bottomY, rightX - leftX, lu);
        }
    }

    public void setY(int y) {
        this.y = y;
    }

}
