/*
 * Shows a QR code for a text in a popup on the main view, with a title, an optional tip line and a
 * close button. show posts run to the UI thread. There the panel is built, the current key
 * dispatcher is swapped for a ConfirmKeyDispatcher, and the panel is shown; close reverses both
 * steps. A click on the QR image, which listens only when cancelable is set, opens the text as a
 * URL. Any other click, or onAction, closes the dialog.
 */
package unnamed;

public class QrCodeDialog implements Runnable, ClickListener3, ActionListener {

    public ItemMatcher popupHandle;
    public View2 rootView;
    /**
     * Read only inside run, so it must be set before the posted run executes.
     */
    public boolean cancelable = false;

    public final ModuleRegistry2 context;
    public final String title, qrCodeText, tip;


    public QrCodeDialog(ModuleRegistry2 context, String codeText, String title, String qrCodeTip) {
        this.context = context;
        this.title = title;
        qrCodeText = codeText;
        this.tip = qrCodeTip;
        AppLog.debugFormat("QrCodeView", "\ntitle=%s\nqrcode=%s", title, codeText);
    }

    public QrCodeDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Restores the key dispatcher saved in popupHandle and closes the panel. Both are set in run
     * before the panel is shown.
     */
    public final void close() {
        this.context.getMainView().setKeyEventDispatcher(popupHandle);
        this.context.getMainView().closePopup(this.rootView);
    }

    @Override
    public void onAction(boolean z) {
        close();
    }

    @Override
    public void onClick(View2 view2) {
        // A null view is treated like any non-image click and closes the dialog.
        if (view2 != null && view2.getId() == 999888) {
            this.context.getHost().openUrl(qrCodeText);
        } else {
            this.close();
        }
    }

    public void run() {
        int dimen;
        LayoutParams layoutParams;
        ViewFactory host = this.context.getHost();
        PanelBuilder newPanel = host.newPanel();
        newPanel.setVisible(false);
        newPanel.setLayoutParams(host.loadImage("/img/bill/paper.png"));
        PanelBuilder newContentPanel = host.createColumn();
        int dimen2 = host.dimen(20);
        layoutParams = new LayoutParams(-1, -1);
        // A dimen(20) margin on every side insets the content column inside the outer panel.
        layoutParams.setMargins(dimen2, dimen2, dimen2, dimen2);
        newPanel.insertChild(newContentPanel, layoutParams);
        PanelBuilder newPanel2 = host.newPanel();
        newPanel2.insertChild(host.createLabel(this.title, host.textStyle(1, 28)), new LayoutParams(17));
        SelectableView createCloseButton = ConfirmDialogView2.createCloseButton(host);
        newPanel2.insertChild(createCloseButton.getView(), ConfirmDialogView2.closeButtonParams(host));
        createCloseButton.setClickListener(this);
        newContentPanel.insertChild(newPanel2, new LayoutParams(-1, -2));
        // The popup height starts at dimen(430) and grows by dimen(30) when a tip is shown, so a
        // tip plus a code gives dimen(430) + dimen(30). A failed code replaces the sum with
        // dimen(300) even when the tip was added. The width is fixed at dimen(400) in showView.
        dimen = host.dimen(430);
        if (TextUtils2.isNotEmpty(this.tip)) {
            View2 createLabel = host.createLabel(this.tip, host.textStyle(1, 18));
            layoutParams = new LayoutParams(1);
            layoutParams.setMargins(0, host.dimen(10), 0, 0);
            newContentPanel.insertChild(createLabel, layoutParams);
            dimen += host.dimen(30);
        }
        LayoutHolder newPanel3 = host.newPanel();
        // Empty text or a failed encoding shows a retry message instead of an image.
        BitmapHolder createQrCode = qrCodeText.isEmpty() ? null : QrCodeUtil.createQrCode(this.qrCodeText, host.dimen(300));
        if (createQrCode == null) {
            newContentPanel.insertChild(host.createLabel("二维码生成失败，请确认网络正常后，进行重试", host.textStyle(16)), new LayoutParams(17));
            dimen = host.dimen(300);
        } else {
            newPanel3.setImage(new CachedImage("", createQrCode));
            if (this.cancelable) {
                newPanel3.setClickListener(this);
                newPanel3.setId(999888);
                newPanel3.setMode(12);
            }
            newPanel3.pack();
            // The image is laid out at the bitmap's own pixel size, which QrCodeUtil was asked to
            // make at dimen(300).
            layoutParams = new LayoutParams(createQrCode.getWidth(), createQrCode.getHeight());
            layoutParams.setGravity(1);
            layoutParams.setMargins(0, host.dimen(20), 0, 0);
            newContentPanel.insertChild(newPanel3, layoutParams);
        }
        // The previous key dispatcher is saved before this dialog's is set, and rootView is set
        // before showView, so close() can reach both.
        this.popupHandle = this.context.getMainView().getKeyEventDispatcher();
        this.context.getMainView().setKeyEventDispatcher(new ConfirmKeyDispatcher(this.context.getMainView().getEntries(), this, this.title));
        ActivityHost mainView = this.context.getMainView();
        newPanel.pack();
        this.rootView = newPanel;
        mainView.showView(newPanel, host.dimen(400), dimen);
    }

    public void show() {
        // run builds views, so show hands it to the UI thread instead of calling it directly.
        this.context.getHost().postToUi(this);
    }
}
