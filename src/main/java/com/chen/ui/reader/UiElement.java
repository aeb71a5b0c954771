package com.chen.ui.reader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A UI element as a layout is written: its type code, its attributes by name (the names of
 * UiReader.ATTR_NAMES) and its children. UiElementTool turns it into the IntUiElement the layout
 * file holds.
 */
public class UiElement {
    private final short type;
    private final Map<String, String> attrs = new LinkedHashMap<String, String>();
    private final List<UiElement> childs = new ArrayList<UiElement>();

    public UiElement(short type) {
        this.type = type;
    }

    public short getType() {
        return type;
    }

    public Map<String, String> getAttrs() {
        return attrs;
    }

    public List<UiElement> getChilds() {
        return childs;
    }
}
