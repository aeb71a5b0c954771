package com.px.more.view;

import com.chen.iui.IFrameLayout;

/**
 * A page of the "more" screen: its title, shown in the given frame, and told when it is left.
 */
public interface BottomView {

    String getTitle();

    void showOn(IFrameLayout bottom);

    void onClose();
}
