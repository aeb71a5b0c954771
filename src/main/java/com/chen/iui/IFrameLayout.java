/*
 * A layout with a flow switch and a call to update one child view's layout.
 */
package com.chen.iui;

public interface IFrameLayout extends ILayout {
    void setFlow(boolean flow);

    void updateLayout(IView v);
}
