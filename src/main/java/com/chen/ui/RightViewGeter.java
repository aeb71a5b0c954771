package com.chen.ui;

import com.chen.iui.IView;

/**
 * A screen shown in the main frame's right part: onShow when it is put up, onClose when it is
 * taken down; reLoad gives the screen to show when it is chosen again.
 */
public interface RightViewGeter {

    IView getView();

    void onShow();

    void onClose();

    RightViewGeter reLoad();
}
