/*
 * A checkable control with separate icons for normal, checked and disabled states, plus a
 * selection-change listener that can be set and read back.
 */
package com.chen.iui;

import com.chen.iui.listener.SelectChangeListener;
import com.chen.swing.Icon;
import com.chen.ui.ISelectButton;

public interface ICheckBox extends IControl,ISelectButton {

    SelectChangeListener getSelectChangeListener();

    void setSelectChangeListener(SelectChangeListener listener);

    void setNormalImg(Icon icon);

    void setCheckedImg(Icon icon);

    void setDisableImg(Icon icon);

    boolean isChecked();

    void setChecked(boolean checked);
}
