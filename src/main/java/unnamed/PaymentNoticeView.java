/*
 * Popup content announcing a received front-counter QR payment. The constructor plays the reminder
 * sound at once, so every instance plays it even if its view is never shown. getView builds the
 * view on its first call and caches it: a 50 dp title bar with the title and a close button, and
 * below it a content panel holding a label with the channel name and the amount. A click on the
 * close button, the view with id 1, closes the popup through the AutoClosePopup listener.
 */
package unnamed;

public class PaymentNoticeView implements ClickListener3, ViewProvider2 {
    public final PayBill payment;
    public final AutoClosePopup listener;
    public final ModuleRegistry2 uiContext;
    public View2 view;

    public PaymentNoticeView(ModuleRegistry2 uiContext, AutoClosePopup listener, PayBill payment) {
        this.listener = listener;
        this.uiContext = uiContext;
        this.payment = payment;
        // Channel code 7 for "ALIPAY" and 6 for any other channel; the total fee is passed in
        // cents as stored.
        SyncAudioTool.playPaymentReminder(uiContext, "", payment.getTotalFee(), "ALIPAY".equals(payment.getPayChannel()) ? 7 : 6, false, false, false, 97);
    }

    @Override
    public View2 getView() {
        // Built only once; later calls return the same tree, so changes to payment after that are
        // not shown.
        if (view == null) {
            ViewFactory factory = uiContext.getHost();
            PanelBuilder root = factory.createRootPanel();
            root.pack();
            view = root;
            PanelBuilder titleBar = factory.createPanel();
            titleBar.setSpacing(-2894874);
            PanelBuilder content = factory.createPanel();
            titleBar.pack();
            root.insertChild(titleBar, new LayoutParams(-1, factory.dp(50)));
            LayoutParams contentParams = new LayoutParams(-1, 0);
            contentParams.setWeight(1);
            contentParams.setMarginsFrom(factory, 15, 0, 15, 0);
            root.insertChild(content, contentParams);
            Color textColor = new Color(-12040614);
            titleBar.insertChild(factory.createText("前台码支付消息提醒", textColor, 22), new LayoutParams(17));
            SelectableView closeButton = ConfirmDialogView2.createCloseButton(factory);
            View2 closeView = closeButton.getView();
            LayoutParams closeParams = ConfirmDialogView2.closeButtonParams(factory);
            closeParams.setMarginsFrom(factory, 0, 8, 8, 0);
            titleBar.insertChild(closeView, closeParams);
            // This object receives the close click; onClick then checks the id of the clicked
            // view.
            closeButton.setClickListener(this);
            closeButton.setState(1);
            ControllerView label = factory.createLabel(2);
            label.setTextColor(textColor);
            label.setFont(factory.createTextStyle(1, 22));
            String channelName = payment.getPayChannelName();
            // Total fee is stored in cents
            label.setText("收到前台码" + channelName + NumericUtils.formatTwoDecimalsNoNegZero((double)payment.getTotalFee() * 0.01) + "元");
            content.insertChild(label, new LayoutParams(17));
        }

        return view;
    }

    @Override
    public void onClick(View2 clicked) {
        // Clicks on views with any other id are ignored.
        if (clicked.getId() == 1) {
            listener.close();
        }

    }
}
