/*
 * A raw element reporting type code 9; count and time are plain fields with no serialization here.
 */
package com.px.print.upgrade.model.element;

public class BeepElement extends RawElement {

    public static final String TAG = "BeepElement";
    public int count = 0;
    public int time = 0;
    @Override
    public int getType() {
        return 9;
    }

}
