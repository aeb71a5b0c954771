package com.chen.ui;

import com.chen.iui.IView;

/**
 * A button that is one of a SelectButtonGroup: selecting it deselects the group's other button.
 */
public interface ISelectButton {

    int getId();

    IView setId(int id);

    void setGroup(SelectButtonGroup group);

    boolean isSelected();

    void setSelected(boolean selected);

    IView getButtonView();
}
