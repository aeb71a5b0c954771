/*
 * A one-pass cursor over argTypes: each next call returns args.get for the next type, masked to
 * 0..255, and null once all are used; with types {2, 5} it yields args.get(2), args.get(5), then
 * null.
 */
package com.px.print.upgrade.model.element;

import com.px.print.module.PrintArgument;

import unnamed.Cursor2;

public class PrintArgumentGetter implements Cursor2 {

    public static final String TAG = "PrintArgumentGetter";
    public final PrintArgument args;
    public final byte[] argTypes;
    public int off;

    public PrintArgumentGetter(PrintArgument args, byte[] argTypes) {
        this.args = args;
        this.argTypes = argTypes;
        off = 0;
    }

    @Override
    public Object next() {
        int i = off++;
        if (i < argTypes.length) {
            return args.get(argTypes[i] & 0xFF);
        }
        return null;
    }

}
