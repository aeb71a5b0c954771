/*
 * Paints one bitmap at a stored y, choosing the horizontal position from gravity and the drawn
 * size from mode. Mode 0 halves both width and height, mode 1 halves only the height, mode 2
 * halves only the width, and mode 3 keeps both. Any other mode draws nothing.
 */
package com.px.print.module;

import com.px.print.element.PaintElement;

import unnamed.BitmapHolder;
import unnamed.CanvasPainter;

public class PrintImage implements PaintElement {
    /**
     * off is the left offset, used only by gravity 48; y is in unscaled page units.
     */
    public int off, y, mode, gravity;
    public BitmapHolder img;
    public static final String TAG = "PrintImage";

    public PrintImage(int off, int y, BitmapHolder img, int mode, int gravity) {
        this.off = off;
        this.y = y;
        this.img = img;
        this.mode = mode;
        this.gravity = gravity;
    }

    @Override
    public int getWidth() {
        return img.getWidth();
    }

    @Override
    public void paint(CanvasPainter canvas, int width, int scale) {
        int w = img.getWidth(), h = img.getHeight(), sW = scale * w, sH = scale * h;
        int mx = 0, my = scale * y;
        int wBox = width * scale;
        // Gravity 48 places the image at off, 50 against the right edge and 49 centred, each using
        // the drawn width for the mode; other values start at 0. For example, width 290, scale 1
        // and a 100-wide image in mode 3 with gravity 49 lands at x 95.
        switch (gravity) {
            case 48:
                mx = off * scale;
                break;
            case 50:
                switch (mode) {
                    case 0:
                        mx = wBox - sW / 2;
                        break;
                    case 1:
                        mx = wBox - sW;
                        break;
                    case 2:
                        mx = wBox - sW / 2;
                        break;
                    case 3:
                        mx = wBox - sW;
                        break;
                }
                break;
            case 49:
                switch (mode) {
                    case 0:
                        mx = (wBox - sW / 2) / 2;
                        break;
                    case 1:
                        mx = (wBox - sW) / 2;
                        break;
                    case 2:
                        mx = (wBox - sW / 2) / 2;
                        break;
                    case 3:
                        mx = (wBox - sW) / 2;
                        break;
                }
                break;
            default:
                mx = 0;
                break;
        }
        switch (mode) {
            // Destination rectangles are scaled by scale and by the halving for the mode, while
            // the whole source bitmap is used.
            case 0:
                canvas.drawImageRegion(img, mx, my, sW / 2 + mx, my + sH / 2, 0, 0, w, h, null);
                break;
            case 1:
                canvas.drawImageRegion(img, mx, my, sW + mx, my + sH / 2, 0, 0, w, h, null);
                break;
            case 2:
                canvas.drawImageRegion(img, mx, my, sW / 2 + mx, my + sH, 0, 0, w, h, null);
                break;
            case 3:
                canvas.drawImageRegion(img, mx, my, sW + mx, my + sH, 0, 0, w, h, null);
                break;
        }
    }

    @Override
    public String toString() {
        return "PrintImage{" +
                "off=" + off +
                ", y=" + y +
                ", mode=" + mode +
                ", gravity=" + gravity +
                ", img=[" + img.getWidth() + "_" + img.getHeight() + "]" +
                '}';
    }
}
