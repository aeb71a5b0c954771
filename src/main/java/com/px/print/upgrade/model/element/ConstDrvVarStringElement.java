/*
 * A driver variable string with type code 18 that carries one extra int, endOff, appended after
 * all parent fields in both read and write.
 */
package com.px.print.upgrade.model.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

public class ConstDrvVarStringElement extends DrvVarStringElement {
    public static final String TAG = "ConstDrvVarStringElement";

    public int endOff = 0;

    public int getEndOff() {
        return endOff;
    }

    @Override
    public int getType() {
        return 18;
    }

    @Override
    public boolean read(DataReader in) {
        // endOff is read only once the parent read succeeds; a failure reading it returns false
        // with the parent fields already filled.
        if (super.read(in)) {
            try {
                endOff = in.readInt();
            } catch (Throwable e) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setEndOff(int endOff) {
        this.endOff = endOff;
    }

    @Override
    public boolean write(DataWriter2 out) {
        if (super.write(out)) {
            try {
                out.writeInt(endOff);
            } catch (Throwable e) {
                return false;
            }
            return true;
        }
        return false;
    }


}
