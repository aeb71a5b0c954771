/*
 * Vertical blank space of a given height, type code 3, with its own layout: condition, gravity,
 * then height, each read as a single unsigned byte.
 */
package com.px.print.upgrade.model.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

public class BlankElement extends PrintElement {

    public static final String TAG = "BlankElement";
    public int height = 0;

    public BlankElement() {
    }

    /**
     * Unlike setHeight, this constructor stores height without clamping it.
     */
    public BlankElement(int height, int gravity) {
        this.height = height;
        setGravity(gravity);
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getHeightString() {
        return String.valueOf(height);
    }

    @Override
    public String getOffsetString() {
        return "";
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public boolean read(DataReader in) {
        try {
            // The parent read is not called; fields are read directly starting at the condition,
            // since write emits the type code 3 ahead of them.
            super.setCondition(in.readUnsignedByte());
            super.setGravity(in.readUnsignedByte());
            height = in.readUnsignedByte();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void setHeight(int h) {
        // Height is clamped to 0..255 so it reads back as one unsigned byte; for example 300
        // becomes 255 and -4 becomes 0.
        if (h < 0) {
            h = 0;
        }
        if (h > 0xFF) {
            h = 0xFF;
        }
        height = h;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.write(3);
            out.write(getCondition());
            out.write(getGravity());
            out.write(height);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

}
