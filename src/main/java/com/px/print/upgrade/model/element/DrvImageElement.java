/*
 * An image positioned by x and y, type code 15; after the parent fields it serializes x and y as
 * 16-bit values, then a 16-bit length and the image bytes.
 */
package com.px.print.upgrade.model.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

public class DrvImageElement extends PrintElement {

    public static final String TAG = "DrvImageElement";
    public byte[] img = null;
    public int x = 0;
    public int y = 0;

    public byte[] getImg() {
        return img;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public int getType() {
        return 15;
    }

    @Override
    public boolean read(DataReader in) {
        if (super.read(in)) {
            try {
                x = in.readUnsignedShort();
                y = in.readUnsignedShort();
                int size = in.readUnsignedShort();
                // A zero length allocates nothing and leaves img as it was, so reading into a
                // reused element keeps any earlier image.
                if (size > 0) {
                    img = new byte[size];
                    in.readFully(img);
                }
            } catch (Throwable e) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the array reference itself, so later changes to that array show up in what write
     * emits.
     */
    public void setImage(int x, int y, byte[] img) {
        this.x = x;
        this.y = y;
        this.img = img;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public boolean write(DataWriter2 out) {
        if (super.write(out)) {
            try {
                out.writeShort(x);
                out.writeShort(y);
                if (img != null) {
                    out.writeShort(img.length);
                    out.write(img);
                } else {
                    // A null image is written as length 0, which read turns back into no
                    // allocation.
                    out.writeShort(0);
                }
            } catch (Throwable e) {
                return false;
            }
            return true;
        }
        return false;
    }

}
