package com.chen.ui.reader;

/**
 * Gives the UI elements a layout imports by their path.
 */
public interface UiElementReader {

    IntUiElement getElement(String path);
}
