package com.chen.iui;

import com.chen.ui.task.SetTextTask;

/**
 * Changes to views asked for from any thread and made on the UI thread.
 */
public final class UiThreadTool {

    private UiThreadTool() {
    }

    /** Sets the view's text on the UI thread. */
    public static void updateText(UiBuilder ui, ITextView view, String text) {
        ui.invokeLater(new SetTextTask(view, text));
    }
}
