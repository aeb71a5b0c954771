package com.chen.iui;

import unnamed.Color;
import unnamed.TextStyle;

/**
 * A view that shows a text. Alignment codes: 0 centre, 1 top, 2 left, 3 bottom, 4 right.
 */
public interface ITextView extends IView {

    void setText(String text);

    String getText();

    void setFont(TextStyle font);

    TextStyle getFont();

    /** The same as setForeGround. */
    void setForeground(Color color);

    void setHorizontalAlignment(int alignment);

    void setVerticalAlignment(int alignment);

    boolean requestViewFocus();
}
