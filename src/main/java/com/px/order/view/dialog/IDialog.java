/*
 * Content for a dialog shown by DialogTool: it supplies the view, is refreshed through updateView
 * after showing, and receives the confirm result as a ConfirmListener.
 */
package com.px.order.view.dialog;

import com.chen.iui.IView;
import com.px.view.uis.ConfirmListener;

public interface IDialog extends ConfirmListener {
    IView getView();
    void updateView();
}
