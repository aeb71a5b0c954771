/*
 * Mouse wheel handler that consumes each wheel event and then asks the ScrollControlView to
 * refresh its scroll control.
 */
package com.px.print.view;

import com.px.print.view.model.ScrollControlView;

import unnamed.DataSession;
import unnamed.MouseWheelHandler;
import unnamed.WheelEvent;

public class ScrollMouseWhellListener extends MouseWheelHandler {
    public static final String TAG = "ScrollMouseWhellListener";
    public final DataSession scroll;
    public final ScrollControlView scrollControlView;

    public ScrollMouseWhellListener(DataSession scroll, ScrollControlView scrollControlView) {
        this.scroll = scroll;
        this.scrollControlView = scrollControlView;
    }

    @Override
    public void mouseWheelMoved(WheelEvent event) {
        event.consume();
        scrollControlView.updateScrollControlView();
    }
}
