package com.chen.iui;

import com.chen.iui.listener.EditFilter;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.FocusListener;

import unnamed.Color;

/**
 * A one-line text input. The default value is the hint shown while it is empty; input types are
 * those of android.text.InputType.
 */
public interface ITextField extends IControl {

    boolean isEnable();

    void setEditable(boolean editable);

    void setEmptyBackGround(boolean empty);

    void setEmptyColor(Color color);

    String getDefaultValue();

    void setDefaultValue(String value);

    EditFilter getEditFilter();

    void setEditFilter(EditFilter filter);

    void addEditListener(EditListener listener);

    void removeEditListener(EditListener listener);

    void addFocusListener(FocusListener listener);

    void setSelection(int start, int end);

    int getSelectionStart();

    int getSelectionEnd();

    void setInputType(int type);

    void setRawInputType(int type);

    /** Only the given characters can be typed, with the given input type. */
    void setDigits(int inputType, char[] digits);

    void enableInputMethods(boolean enable);

    /** The platform's own input widget. */
    Object getInput();
}
