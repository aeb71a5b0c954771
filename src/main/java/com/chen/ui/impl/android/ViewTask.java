package com.chen.ui.impl.android;

import android.view.View;

import com.chen.iui.UiBuilder;
import com.chen.ui.impl.android.layout.BaseLayout;

/**
 * Refreshes an Android view on the UI thread: 1 redraws it, 2 asks for a new layout, 3 lays a
 * toolkit layout out again at once. Off the UI thread the refresh is posted.
 * unnamed.ViewRefreshTask is the same in the program's version.
 */
public class ViewTask implements Runnable {
    private final View view;
    private final int action;

    public ViewTask(View view, int action) {
        this.view = view;
        this.action = action;
    }

    public static void runTask(UiBuilder ui, View view, int action) {
        if (ui.isUiThread()) {
            doTask(view, action);
        } else {
            ui.invokeLater(new ViewTask(view, action));
        }
    }

    private static void doTask(View view, int action) {
        if (action == 1) {
            view.invalidate();
        } else if (action == 2) {
            view.requestLayout();
        } else if (action == 3 && view instanceof BaseLayout) {
            ((BaseLayout) view).doLayout();
        }
    }

    @Override
    public void run() {
        doTask(view, action);
    }
}
