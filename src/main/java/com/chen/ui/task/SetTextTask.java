package com.chen.ui.task;

import com.chen.iui.ITextView;

/**
 * Sets a text view's text when run; given to UiBuilder.invokeLater so that a worker thread can
 * change a text on the UI thread. A null view is skipped.
 */
public class SetTextTask implements Runnable {

    private final ITextView view;
    private final String text;

    public SetTextTask(ITextView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public void run() {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }
}
