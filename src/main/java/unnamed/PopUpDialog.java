/*
 * Builds a dialog's content once through the subclass's initView, packs it and caches it in view,
 * then shows, hides or queries it through the ViewHost2 given at construction. Each showView form
 * asks the host to add the cached view with a layout; the positioned forms place it non-modally at
 * the given left and top margins.
 */
package unnamed;

/**
 * Class for create and maintain a view as a dialog.
 */
public abstract class PopUpDialog {
    public static final String TAG = "PopUpDialog";
    public View2 view = null;
    public final ViewHost2 uiContext;

    public PopUpDialog(ViewHost2 ctx) {
        this.uiContext = ctx;
    }

    public ViewHost2 getContext() {
        return uiContext;
    }

    public View2 getView() {
        // Built on first call only; hideView and isDialogShowing read the field directly, so
        // before any getView or showView they pass null to the host.
        if (view == null) {
            PanelBuilder root = initView();
            root.pack();
            view = root;
        }
        return view;
    }

    public abstract PanelBuilder initView();

    public final void hideView() {
        uiContext.closeDialog(view);
    }

    public final boolean isDialogShowing() {
        return uiContext.isDialogShowing(view);
    }

    public final void showView(LayoutParams params, boolean modal) {
        uiContext.addViewWith(getView(), params, true, modal);
    }

    public final void showView(int left, int top, int width, int height) {
        View2 content = getView();
        LayoutParams params = new LayoutParams(width, height);
        params.setMargins(left, top, 0, 0);
        uiContext.addViewWith(content, params, true, false);
    }

    public final void showView(int left, int top, int width, int height, Runnable callback) {
        View2 content = getView();
        LayoutParams params = new LayoutParams(width, height);
        params.setMargins(left, top, 0, 0);
        uiContext.addViewWithCallback(content, params, true, false, callback);
    }
}
