/*
 * A divider at a vertical position y, type code 16; y is serialized after the parent fields as a
 * 16-bit value.
 */
package com.px.print.upgrade.model.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

public class DrvDivElement extends PrintElement {
    public static final String TAG = "DrvDivElement";

    public int y = 0;

    public DrvDivElement() {
    }

    public DrvDivElement(int y) {
        this.y = y;
    }

    @Override
    public int getType() {
        return 16;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean read(DataReader in) {
        if (super.read(in)) {
            try {
                // Read as unsigned, so y always comes back in the range 0 to 65535.
                y = in.readUnsignedShort();
            } catch (Throwable e) {
                return false;
            }
            return true;
        }
        return false;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "DrvDivElement{y=" + y + "}";
    }

    @Override
    public boolean write(DataWriter2 out) {
        // False is returned both when the parent write fails and when writing y throws.
        if (super.write(out)) {
            try {
                out.writeShort(y);
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }
}
