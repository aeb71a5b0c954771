/*
 * Wraps a nested PrintModel as an element with type code 4, serialized as a condition byte, a
 * presence flag and, when present, the model itself. Reading and writing bypass the parent's field
 * layout, and each has a variant taking sdkver that passes it on to the nested model.
 */
package com.px.print.upgrade.model.element;

import com.px.print.module.PrintModel;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.JsonObject2;

public class ModelElement extends PrintElement {

    public static final String TAG = "ModelElement";
    public PrintModel pm = null;

    public ModelElement() {
    }

    public ModelElement(PrintModel pm) {
        this.pm = pm;
    }

    @Override
    public int getType() {
        return 4;
    }

    public PrintModel getPm() {
        return pm;
    }

    @Override
    public boolean read(DataReader in) {
        try {
            super.setCondition(in.readUnsignedByte());
            // Only flag 1 creates a new model and reads it from the stream; any other flag leaves
            // pm as it was.
            if (in.readUnsignedByte() == 1) {
                pm = new PrintModel();
                pm.read(in);
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataReader in, int sdkver) {
        try {
            super.setCondition(in.readUnsignedByte());
            if (in.readUnsignedByte() == 1) {
                pm = new PrintModel();
                pm.read(in, sdkver);
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    public void setPm(PrintModel pm) {
        this.pm = pm;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            // The type code is written here, ahead of the condition, while read starts at the
            // condition, so whoever reads the stream consumes the code first.
            out.write(4);
            out.write(getCondition());
            if (pm == null) {
                out.write(0);
            } else {
                out.write(1);
                pm.write(out);
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 out, int sdkver) {
        try {
            out.write(4);
            out.write(getCondition());
            if (pm == null) {
                out.write(0);
            } else {
                out.write(1);
                pm.write(out, sdkver);
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        // Adds the model under the key "pm" and then lets the parent add its own fields to the
        // same object.
        json.put("pm", pm);
        return super.write(json);
    }

}
