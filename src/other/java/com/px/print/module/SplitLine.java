/*
 * Paints a black horizontal rule across the page, inset by border on each side, drawn solid or,
 * when whiteWidth is positive, as dashes.
 */
package com.px.print.module;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.px.print.element.PaintElement;

public class SplitLine implements PaintElement {
    private static final String TAG = "SplitLine";
    private int y;
    private final int height;//实际高度
    private final int lineHeight;//线条高度
    private final int border;//边框
    private final int blackWidth;//黑色宽度
    private final int whiteWidth;//白色宽度


    public SplitLine(int height, int lineHeight, int border, int blackWidth, int whiteWidth) {
        this.height = height;
        this.lineHeight = lineHeight;
        this.border = border;
        this.blackWidth = blackWidth;
        this.whiteWidth = whiteWidth;
    }


    @Override
    public void paint(Graphics g, int pageWidth, int scale) {
        g.setColor(Color.BLACK);
        // Centers the line in its band: y 100, height 10 and lineHeight 2 give row 104, which
        // becomes 208 at scale 2.
        final int yoff = (this.y + (this.height - this.lineHeight) / 2) * scale;
        final int xoff = this.border * scale;
        final int xend = pageWidth * scale - xoff;
        final int h = this.lineHeight * scale;
        if (this.whiteWidth > 0) {
            final int add = (this.blackWidth + this.whiteWidth) * scale;
            final int pw = this.blackWidth * scale;
            // Each period is one dash plus one gap; min clips the last dash at the right inset so
            // it never runs past xend.
            for (int off = xoff; off < xend; off += add) {
                g.fillRect(off, yoff, Math.min(pw, xend - off), h);
            }
        } else {
            g.fillRect(xoff, yoff, xend - xoff, h);
        }
    }


    @Override
    public int getWidth() {
        return 0;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getHeight() {
        return height;
    }
}
