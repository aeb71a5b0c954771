/*
 * A driver string whose content is a template filled from a PrintArgument. argTypes lists, in
 * order, which argument each successive value handed to Strings.formatWith comes from; getContent
 * wraps args and argTypes in a PrintArgumentGetter cursor for that call. In the stream argTypes
 * follows the parent fields as a count and then the raw type bytes.
 */
package com.px.print.upgrade.model.element;

import com.px.print.common.log.PrintLog;
import com.px.print.module.PrintArgument;

import java.util.Arrays;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.Strings;

public class DrvVarStringElement extends DrvStringElement {
    public static final String TAG = "DrvVarStringElement";
    public byte[] argTypes = null;

    public DrvVarStringElement() {
    }

    public DrvVarStringElement(String content, int condition, int... argTypes) {
        super.setCondition(condition);
        super.setContent(content);
        this.setArgTypes(argTypes);
    }

    public byte[] getArgTypes() {
        return argTypes;
    }

    public String getContent(PrintArgument args) {
        String content = super.getContent();
        // With no argument types, or if formatting throws, the unformatted content is returned
        // rather than an error.
        if (argTypes != null && argTypes.length > 0) {
            try {
                return Strings.formatWith(content, new PrintArgumentGetter(args, argTypes));
            } catch (Throwable e) {
            }
        }
        return content;
    }

    @Override
    public int getType() {
        return 14;
    }

    @Override
    public boolean read(DataReader in) {
        if (super.read(in)) {
            try {
                int size = in.readUnsignedByte();
                // A zero count leaves argTypes as it was instead of resetting it to null.
                if (size > 0) {
                    argTypes = new byte[size];
                    in.readFully(argTypes);
                }
            } catch (Throwable e) {
                PrintLog.upgrade("", e);
                return false;
            }
            return true;
        }
        return false;
    }

    public void setArgTypes(byte[] argTypes) {
        this.argTypes = argTypes;
    }

    @Override
    public final void setArgTypes(int[] argTypes) {
        if (argTypes != null) {
            byte[] args = new byte[argTypes.length];
            for (int i = 0; i < argTypes.length; i++) {
                // Each int is narrowed to its low 8 bits, so 300 becomes 44 and 200 is stored as
                // -56; PrintArgumentGetter masks with 0xFF, reading 200 back as 200.
                args[i] = (byte) argTypes[i];
            }
            this.argTypes = args;
        } else {
            this.argTypes = null;
        }
    }

    @Override
    public String toString() {
        return "DrvVarStringElement{argTypes=" + Arrays.toString(argTypes) + "}";
    }

    @Override
    public boolean write(DataWriter2 out) {
        if (super.write(out)) {
            try {
                if (argTypes != null) {
                    out.write(argTypes.length);
                    out.write(argTypes);
                } else {
                    out.write(0);
                }
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }


}
