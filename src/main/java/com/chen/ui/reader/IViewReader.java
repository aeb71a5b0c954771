/*
 * Gives readers color parsing, the UiBuilder, recursive view reading and lookup of a reader by
 * element type.
 */
package com.chen.ui.reader;

import unnamed.Color;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;

public interface IViewReader {
    public Color getColor(String value);
    public UiBuilder getUi();
    public IView readView(IntUiElement uiElement, UiReaderArg arg);
    UiReader findUiReader(short type);
}
