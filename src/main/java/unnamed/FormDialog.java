package unnamed;

/**
 * A form shown in a ConfirmDialogView2 (FoodSelectView's table, card and people forms): it can show
 * the close button and keep a touch outside the form from closing it.
 */
public class FormDialog extends ConfirmDialogView2 {
    /** Whether a touch on the mask around the form closes it; ConfirmDialogView2's dialogs do. */
    public boolean canceledOnTouchOutside = true;

    public FormDialog(ActivityHost host, String title, View2 content) {
        super(host, title, content);
    }

    public void setShowClose(boolean showClose) {
        setShowCloseButton(showClose);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Shows the form centred, 600 dp wide and height dp high, as showWithHeight does. The popup is
     * passed as cancelable when a touch outside must not close it: ClientMainView closes a popup
     * on a touch of its mask only when it is not cancelable.
     */
    public void show(int height, ClickCallback callback) {
        this.clickListener = callback;
        ViewFactory factory = this.host.getUiContext();
        buildView(null);
        this.contentParams = new LayoutParams(factory.dp(600), factory.dp(height));
        this.contentParams.setGravity(17);
        this.host.showPopup(this.view, this.contentParams, !this.canceledOnTouchOutside, false);
        showOnScreen();
    }
}
