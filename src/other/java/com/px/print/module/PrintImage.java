/*
 * Paints an image built by PageView.printImg at a stored y, multiplied by the page scale, aligned
 * by gravity and sized by mode. Modes 0 and 2 draw at half width and modes 0 and 1 at half height;
 * mode 3 draws at full size.
 */
package com.px.print.module;

import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.px.print.element.PaintElement;

public class PrintImage implements PaintElement {

    private static final String TAG = "PrintImage";

    /**
     * Left offset in unscaled units, used only with gravity 0x30.
     */
    int off;

    int y;

    BufferedImage img;
    int mode;
    int gravity;

    public PrintImage(int x, int y, BufferedImage img, int mode, int gravity) {
        this.off = x;
        this.y = y;
        this.img = img;
        this.mode = mode;
        this.gravity = gravity;
    }

    @Override
    public void paint(Graphics g, int width, int scale) {
        int iw = img.getWidth();
        int ih = img.getHeight();
        int pw = iw * scale;
        int ph = ih * scale;
        int x = width * scale;
        int moff = 0;
        switch (gravity) {
            case 0x30:
                moff = off * scale;
                break;
            case 0x31:

                switch (mode) {
                    case 0:
                    case 2:
                        moff = (x - pw / 2) / 2;
                        break;
                    case 1:
                    case 3:
                        moff = (x - pw) / 2;
                        break;
                }
                break;
            case 0x32:
                switch (mode) {
                    case 0:
                    case 2:
                        moff = x - pw / 2;
                        break;
                    case 1:
                    case 3:
                        moff = x - pw;
                        break;
                }
                break;
        }
        int my = y * scale;

        switch (mode) {
            case 0:
                g.drawImage(img, moff, my, moff + pw / 2, my + ph / 2, 0, 0,
                        iw, ih, null);
                break;
            case 1:
                g.drawImage(img, moff, my, moff + pw, my + ph / 2, 0, 0, iw,
                        ih, null);
                break;
            case 2:
                g.drawImage(img, moff, my, moff + pw / 2, my + ph, 0, 0, iw,
                        ih, null);
                break;
            case 3:
                g.drawImage(img, moff, my, moff + pw, my + ph, 0, 0, iw, ih,
                        null);
                break;
        }
    }

    @Override
    public int getWidth() {
        return this.img.getWidth();
    }

    @Override
    public String toString() {
        return "PrintImage{" +
                "off=" + off +
                ", y=" + y +
                ", mode=" + mode +
                ", gravity=" + gravity +
                ", img=["+img.getWidth()+"_"+img.getHeight()+"]"+
                '}';
    }
}
