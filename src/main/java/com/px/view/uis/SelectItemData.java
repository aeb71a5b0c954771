package com.px.view.uis;

import com.chen.iui.CImage;
import com.chen.iui.IView;
import com.chen.ui.ViewItem;

/**
 * One choice of a select list: its text, whether it is chosen, whether it can be chosen (a
 * disabled one shows the disable image), an optional view of its own in place of the text, and
 * what a click on it does.
 */
public interface SelectItemData {

    String getContent();

    boolean isSelected();

    boolean isEnable();

    CImage getDisableImage();

    /** The choice's own view, or null to show its text. */
    IView getView();

    /** A second text shown beside the content. */
    String getState();

    void onClicked(ViewItem<SelectItemData> item);
}
