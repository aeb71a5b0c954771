/*
 * Adds bar-code sizing to a variable string element: bar width, bar height and a print mode are
 * read and written as three unsigned-byte fields after whatever the parent class serializes, and
 * the element reports type code 7.
 */
package com.px.print.upgrade.model.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

public class BarCodeElement extends VarStringElement {
    public static final String TAG = "BarCodeElement";
    public static final int MODE_NORMAL = 0;
    public static final int MODE_DOUBLE_WIDTH = 1;
    public static final int MODE_DOUBLE_HEIGHT = 2;
    /**
     * MODE_DOUBLE is the two single flags combined: MODE_DOUBLE_WIDTH | MODE_DOUBLE_HEIGHT = 1 | 2
     * = 3.
     */
    public static final int MODE_DOUBLE = 3;
    public int mode = MODE_NORMAL;
    public int barHeight = 0;
    public int barWidth = 0;

    public int getBarHeight() {
        return barHeight;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public boolean read(DataReader in) {
        // Parent fields come first; the width, height, mode order here must match write, or every
        // later field in the stream shifts.
        if (super.read(in)) {
            try {
                barWidth = in.readUnsignedByte();
                barHeight = in.readUnsignedByte();
                mode = in.readUnsignedByte();
            } catch (Throwable e) {
                return false;
            }
            return true;
        }
        return false;
    }

    public void setBarHeight(int h) {
        barHeight = h;
    }

    public void setBarWidth(int w) {
        barWidth = w;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean write(DataWriter2 out) {
        if (super.write(out)) {
            try {
                out.write(barWidth);
                out.write(barHeight);
                out.write(mode);
            } catch (Throwable e) {
                return false;
            }
            return true;
        }
        return false;
    }

}
