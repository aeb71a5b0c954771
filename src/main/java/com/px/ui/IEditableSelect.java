package com.px.ui;

import com.chen.iui.ITextField;
import com.px.view.uis.SelectItemData;

/**
 * An entry of a select list that is typed rather than picked: its content is the text of its
 * input.
 */
public interface IEditableSelect extends SelectItemData {

    void setText(String text);

    ITextField getCurrentInput();
}
