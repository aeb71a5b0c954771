package com.chen.ui.reader;

/**
 * A UI element read from a layout file: its type code, its attributes (by type code) and its
 * child elements. A missing attribute reads as the default value.
 */
public class IntUiElement {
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
        return value == null ? defaultValue : com.chen.util.NumTool.atoi(value);
    }
}
