/*
 * A bitmap element, type code 5, holding width, height, a mode value and the image bytes. setImage
 * takes dimensions that must be multiples of 8, checks them and stores them divided by 8. read and
 * write move width, height and mode as single unsigned bytes, then a 16-bit length and the bytes,
 * all after the parent fields.
 */
package com.px.print.upgrade.model.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

public class ImageElement extends PrintElement {

    /**
     * These limits apply to the divided-by-8 values kept in width and height and to their product.
     */
    public static final int MAX_HEIGHT = 48;
    public static final int MAX_WIDTH = 255;
    public static final int MAX_SIZE = 912;
    public static final String TAG = "ImageElement";
    public int width = 0;
    public int height = 0;
    public byte[] img = null;
    public int mode = 0;

    @Override
    public int getHeight() {
        return height;
    }

    public byte[] getImg() {
        return img;
    }

    public int getMode() {
        return mode;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public boolean read(DataReader in) {
        if (super.read(in)) {
            try {
                width = in.readUnsignedByte();
                height = in.readUnsignedByte();
                mode = in.readUnsignedByte();
                int size = in.readUnsignedShort();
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

    public void setImage(int width, int height, byte[] img) {
        boolean valid = false;
        do {
            // The do-while(false) lets each failed check break to one shared throw; fields are
            // assigned only after every check passes, so a rejected call, including a null img,
            // leaves the element unchanged.
            if (width % 8 != 0 || height % 8 != 0) {
                break;
            }
            if (img == null) {
                break;
            }
            // Example: 384 by 64 becomes 48 by 8, product 384, accepted; 2048 by 8 becomes 256 by
            // 1 and is rejected for width over 255.
            width /= 8;
            height /= 8;
            if (width > MAX_WIDTH || height > MAX_HEIGHT) {
                break;
            }
            if (width * height > MAX_SIZE) {
                break;
            }
            valid = true;
        } while (false);
        if (valid == false) {
            throw new RuntimeException("invalid argument");
        }
        this.width = width;
        this.height = height;
        this.img = img;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean write(DataWriter2 out) {
        if (super.write(out)) {
            try {
                out.write(width);
                out.write(height);
                out.write(mode);
                if (img != null) {
                    out.writeShort(img.length);
                    out.write(img);
                } else {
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
