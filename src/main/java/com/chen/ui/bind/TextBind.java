package com.chen.ui.bind;

import com.chen.iui.ITextView;
import com.chen.iui.IView;

/**
 * Shows the bound value as the text of a view.
 */
public class TextBind implements IBind {
    private final ITextView view;

    public TextBind(ITextView view) {
        this.view = view;
    }

    @Override
    public void bind(Object data) {
        view.setText(data == null ? "" : String.valueOf(data));
    }

    @Override
    public IView getView() {
        return view;
    }

    @Override
    public int getType() {
        return 1;
    }
}
