/*
 * A variable string element with type code 17 that appends one int, endOff, after the parent's
 * serialized fields.
 */
package com.px.print.upgrade.model.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

public class ConstVarStringElement extends VarStringElement {
    public static final String TAG = "ConstVarStringElement";

    public int endOff = 0;

    public int getEndOff() {
        return endOff;
    }

    @Override
    public int getType() {
        return 17;
    }

    @Override
    public boolean read(DataReader in) {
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
    public void setEndOff(int end) {
        endOff = end;
    }

    @Override
    public boolean write(DataWriter2 out) {
        // endOff is written with writeInt, matching readInt in read; if the parent write fails it
        // is skipped and false is returned.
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
