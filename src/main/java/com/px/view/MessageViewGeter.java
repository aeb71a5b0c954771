package com.px.view;

import com.chen.iui.IView;
import com.chen.iui.listener.ClickListener;

/**
 * A message shown in the client's message box: its view, and what a click on it does.
 */
public interface MessageViewGeter extends ClickListener {

    IView getView();
}
