package com.chen.ui.reader;

import java.util.HashMap;

/**
 * The layouts of a layout file, by path.
 */
public class UiElementGroup {
    private final HashMap<String, FileUiElement> elements = new HashMap<String, FileUiElement>();

    public void add(FileUiElement element) {
        elements.put(element.getPath(), element);
    }

    /** The layout at the path; null when the file has none. */
    public FileUiElement findIntUiElement(String path) {
        return elements.get(path);
    }
}
