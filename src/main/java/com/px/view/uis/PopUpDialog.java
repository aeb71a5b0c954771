package com.px.view.uis;

import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.ui.LayoutParams;
import com.chen.ui.context.BaseUiContext;

/**
 * A popup shown as a dialog of the UI context with an empty (unshaded) background: initView builds
 * its view on the first show. unnamed.PopUpDialog is the same base in the program's version.
 */
public abstract class PopUpDialog {
    protected final BaseUiContext uiContext;
    private IView view;

    public PopUpDialog(BaseUiContext context) {
        this.uiContext = context;
    }

    public BaseUiContext getContext() {
        return uiContext;
    }

    /** Builds the popup's view. */
    protected abstract ILayout initView();

    public IView getView() {
        if (view == null) {
            view = initView().toJPanel();
        }
        return view;
    }

    public void hideView() {
        if (view != null) {
            uiContext.closeDialog(view);
        }
    }

    public boolean isDialogShowing() {
        return view != null && uiContext.isDialogShowing(view);
    }

    /** Shows the popup placed by the params; canTouchOther lets touches reach what is behind it. */
    public void showView(LayoutParams params, boolean canTouchOther) {
        uiContext.showDialog(getView(), params, true, canTouchOther);
    }

    /** Shows the popup at (left, top) with the size. */
    public void showView(int left, int top, int width, int height) {
        uiContext.showDialog(getView(), new LayoutParams(width, height).setMargins(left, top, 0, 0), true, false);
    }
}
