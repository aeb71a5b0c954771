package com.chen.ui.reader;

/**
 * One attribute of a UI element read from a layout file: its type code and its text value.
 */
public class IntUiAttr {
    private short type;
    private String value;

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
