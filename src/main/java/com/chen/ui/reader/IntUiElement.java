package com.chen.ui.reader;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;

/**
 * A UI element of a layout: its type code, its attributes (by type code) and its child elements.
 * A missing attribute reads as the default value. Saved, it is the type (short), the attribute
 * count and each attribute's type (short) and value, then the children as a saved array.
 */
public class IntUiElement extends Saveable<IntUiElement> {
    private static final String TAG = "IntUiElement";
    public static final IntUiElement READER = new IntUiElement();
    private short type;
    private IntUiAttr[] attrs;
    private IntUiElement[] childs;

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public IntUiAttr[] getAttrs() {
        return attrs;
    }

    public void setAttrs(IntUiAttr[] attrs) {
        this.attrs = attrs;
    }

    public IntUiElement[] getChilds() {
        return childs;
    }

    public void setChilds(IntUiElement[] childs) {
        this.childs = childs;
    }

    /** The value of the first attribute of the type; null when there is none. */
    public String getStringValue(short attrType) {
        if (attrs != null) {
            for (IntUiAttr attr : attrs) {
                if (attr != null && attr.getType() == attrType) {
                    return attr.getValue();
                }
            }
        }
        return null;
    }

    /** True when the attribute is "true"; false when it is something else or missing. */
    public boolean getBoolValue(short attrType) {
        return getBoolValue(attrType, false);
    }

    public boolean getBoolValue(short attrType, boolean defaultValue) {
        String value = getStringValue(attrType);
        return value == null ? defaultValue : "true".equals(value);
    }

    /** The attribute as an int; the default when it is missing. */
    public int getIntValue(short attrType, int defaultValue) {
        String value = getStringValue(attrType);
        return value == null ? defaultValue : NumTool.atoi(value);
    }

    @Override
    public boolean write(DataOutput out) {
        try {
            out.writeShort(type);
            int size = attrs == null ? 0 : attrs.length;
            out.writeInt(size);
            for (int i = 0; i < size; i++) {
                out.writeShort(attrs[i].getType());
                out.writeUTF(attrs[i].getValue());
            }
            writeSaveableArray(out, childs);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return false;
    }

    @Override
    public boolean read(DataInput in) {
        try {
            type = in.readShort();
            int size = in.readInt();
            attrs = size > 0 ? new IntUiAttr[size] : null;
            for (int i = 0; i < size; i++) {
                IntUiAttr attr = new IntUiAttr();
                attr.setType(in.readShort());
                attr.setValue(in.readUTF());
                attrs[i] = attr;
            }
            childs = READER.readArray(in);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return false;
    }

    /** The attributes as two arrays of the same length: types and values. */
    @Override
    public JsonObject write(JsonObject out) {
        out.put("type", (int) type);
        int size = attrs == null ? 0 : attrs.length;
        int[] types = new int[size];
        String[] values = new String[size];
        for (int i = 0; i < size; i++) {
            types[i] = attrs[i].getType();
            values[i] = attrs[i].getValue();
        }
        out.put("attrTypes", types);
        out.put("attrValues", values);
        out.put("childs", childs);
        return out;
    }

    @Override
    public JsonObject read(JsonObject in) {
        type = (short) in.readInt("type");
        int[] types = in.readIntArray("attrTypes");
        String[] values = in.readStringArray("attrValues");
        int size = types == null || values == null ? 0 : Math.min(types.length, values.length);
        attrs = size > 0 ? new IntUiAttr[size] : null;
        for (int i = 0; i < size; i++) {
            IntUiAttr attr = new IntUiAttr();
            attr.setType((short) types[i]);
            attr.setValue(values[i]);
            attrs[i] = attr;
        }
        childs = in.readSaveableArray("childs", READER);
        return in;
    }
}
