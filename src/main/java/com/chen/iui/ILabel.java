/*
 * A text view with an icon, tooltip, label width, opacity and an EditFilter; the int constants
 * name CENTER and the four sides.
 */
package com.chen.iui;

import com.chen.iui.listener.EditFilter;
import com.chen.swing.Icon;

public interface ILabel extends ITextView {
    int CENTER = 0;
    int TOP = 1;
    int LEFT = 2;
    int BOTTOM = 3;
    int RIGHT = 4;

    void setEditFilter(EditFilter filter);

    void setLabelWidth(int labelWidth);

    void setToolTipText(String tip);

    void setIcon(Icon icon);

    void setOpaque(boolean opaque);
}
