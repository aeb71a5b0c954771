package com.chen.ui.bind;

import com.chen.iui.IView;

/**
 * Binds a value to a view read from a layout file: bind shows the value on the view.
 */
public interface IBind {

    void bind(Object data);

    IView getView();

    /** The kind of binding. */
    int getType();
}
