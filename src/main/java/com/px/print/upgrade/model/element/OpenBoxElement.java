/*
 * An element with no fields of its own, type code 8: write emits just the code, and read consumes
 * nothing and always succeeds.
 */
package com.px.print.upgrade.model.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

public class OpenBoxElement extends PrintElement {
    public static final String TAG = "OpenBoxElement";

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public boolean read(DataReader in) {
        return true;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.write(8);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }



}
