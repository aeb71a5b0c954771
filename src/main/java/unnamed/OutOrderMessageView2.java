/*
 * Builds and handles a popup that reports a change in an out-order's status. The constructor turns
 * the status code and order into a title and message through fillMessage, and getView later builds
 * the panel from those two fields. The message is shown as a clickable label, and onClick closes
 * the popup before handleAction runs. handleAction switches on the same status codes as
 * fillMessage and opens a follow-up dialog or switches the main page. The order and status are
 * fixed at construction, so both switches always see the same values.
 */
package unnamed;

public class OutOrderMessageView2 implements ClickListener3, ViewProvider2 {

    /**
     * The popup that holds this view. Both handled click ids close it.
     */
    public final AutoClosePopup m_popupDialog;

    public final ModuleRegistry2 context;

    public final OutOrderInfo order;

    /**
     * Read by fillMessage to choose the text and by handleAction to choose the follow-up. Codes
     * outside both switches give no text and no follow-up.
     */
    public final int orderStatus;

    /**
     * Stays null until the first getView call and then caches the built panel.
     */
    public View2 m_rootView;

    /**
     * Written only by fillMessage and read by getView when it builds the labels.
     */
    public String message;

    public String title;

    /**
     *
     * @param context
     * @param popupDialog
     * @param order
     * @param orderStatus
     */
    public OutOrderMessageView2(ModuleRegistry2 context, AutoClosePopup popupDialog,
                    OutOrderInfo order, int orderStatus) {
        m_popupDialog = popupDialog;
        this.context = context;
        this.order = order;
        this.orderStatus = orderStatus;
        // Title and message are filled before getView builds the labels. An unknown status leaves
        // both null.
        fillMessage(orderStatus, order);
    }

    /**
     * Uses a multi-line label as a button, so the message can wrap. The given id decides which
     * case in onClick handles the click.
     */
    public final View2 createActionButton(ViewFactory factory, TextStyle style,
                    Color colorValue, String text, int buttonId) {

        ControllerView button = factory.createMultiLineLabel(3);

        button.setText(text);
        button.setFont(style);
        button.setId(buttonId);
        button.setGravity(12);
        // This object handles the button clicks. The message button uses id 2, which runs
        // handleAction.
        button.setListener(this);
        button.setTextColor(colorValue);

        return button;
    }

    @Override
    public View2 getView() {
        // The view is built once and then reused.
        if (m_rootView == null) {
            PanelBuilder title;
            // The host factory creates every view and converts sizes to pixels.
            ViewFactory factory = context.getHost();
            PanelBuilder panel = factory.createColumnPanel();
            panel.applyDefaults();
            // The root is cached before its children are added. It is a column with a full-width
            // title bar 50 units high above a content area.
            m_rootView = panel;
            LayoutParams params = new LayoutParams(
                            -1,
                            factory.toPixels(50));
            title = factory.createPanel();
            PanelBuilder content = factory.createPanel();
            title.setBackgroundColor(new Color(-2894874, true));
            title.applyDefaults();
            panel.addChild(title, params);

            // A height of 0 with weight 1 lets the content area take all the height left below the
            // title bar.
            params = new LayoutParams(
                            -1,
                            0);
            params.setWeight(1);
            panel.addChild(content, params);

            // The title label and the message button share this text color.
            final Color textColor = new Color(-12040614);

            params = new LayoutParams(17);
            title.addChild(factory.createColoredLabel(this.title, textColor, 22), params);

            // The close button comes from ConfirmDialogView2's helpers. Its clicks reach this
            // object's onClick because the listener is set to this.
            SelectableView dialog = ConfirmDialogView2.createCloseButton(factory);
            View2 closeView = dialog.getView();
            params = ConfirmDialogView2.closeButtonParams(factory);
            params.setMarginsFrom(factory, 0, 8, 8, 0);
            title.addChild(closeView, params);
            dialog.setClickListener(this);
            dialog.setState(1);

            TextStyle textStyle = factory.createTypefaceStyle(
                            1,
                            18);
            // The message itself is shown as the clickable action button.
            View2 button = createActionButton(factory,
                            textStyle, textColor, message, 2);
            // The message button wraps its width, fills the content height and is centered with
            // margins of 10, 10, 10 and 20.
            params = new LayoutParams(
                            -2,
                            -1);
            params.setMarginsFrom(factory, 10, 10, 10, 20);
            params.setGravity(17);
            content.addChild(button, params);
        }

        return m_rootView;
    }

    /**
     * Clicks on any id other than 1 or 2 are ignored.
     */
    @Override
    public void onClick(View2 v) {
        switch (v.getId()) {
            case 1:
                m_popupDialog.close();
                break;

            case 2:
                // The popup is closed first, then the follow-up for the status runs.
                m_popupDialog.close();
                handleAction();
                break;

            default:
                break;
        }
    }

    public final void handleAction() {

        // The statuses here match those in fillMessage, and other values do nothing.
        switch (orderStatus) {
            case 30112:
                // 响应配送费用变更
                new DeliveryOptionDialog(context, order).showDeliveryDialog();
                break;
            case 30108:
                new RiderOrderedView(context, order).show();
                break;
            case 30109:
                // 无人接单
                order.setRequestSendTime(0L);
                new DeliveryView(context, order).show();
                break;

            case 30110:
            case 30111:
                // 自动处理失败 处理
                TrackingKeys.AUTO_PROCESS.track();
                context.getMainView().switchPage(2,
                        2);
                break;
            case 30106:
                // 订单取消
                if (order.getState() == 7) {
                    context.getMainView().switchPage(2,
                            3);
                } else {
                    context.getMainView().switchPage(2,
                            4);
                }
                break;
            case 30101:
                // 新订单
                context.getMainView().switchPage(2,
                            3);
                break;
            default:
                break;
        }
    }

    /**
     * 填充提示标题与内容
     *
     * @param orderStatus
     *            订单状态
     */
    public final void fillMessage(int orderStatus, OutOrderInfo order) {
        // Both start as null, and only a matching case assigns them.
        String dialogTitle = null;
        String dialogMessage = null;
        switch (orderStatus) {
            case 30101:
                dialogMessage = "收到一单来自" + order.getTypeName() + "的订单,请及时处理!";
                dialogTitle = "收到订单";
                break;
            case 30106:
                // 订单取消
                int currentState = order.getState();
                if (currentState == 7) {
                    // 退单
                    dialogTitle = "外卖退单";

                    dialogMessage = "您有一单退单申请,请及时处理！";
                } else {
                    dialogTitle = "取消订单";
                    // The type name and order id are joined with no separator. For example, type
                    // name A and order id 12 give "您的A12号订单被取消。原因：" followed by the cancel reason.
                    dialogMessage =
                            "您的" + order.getTypeName() + order.getOrderId() + "号订单被取消。原因：" + order.getCancelReason();
                }
                break;
            case 30112:
                dialogTitle = "配送价格变更";
                RechargeRecord sendMoneyChange = order.getSendMoneyChange();
                // A missing change is logged and replaced with PROTOTYPE so the message can still
                // be built.
                if (sendMoneyChange == null) {
                    AppLog.error("OutOrderMessageView",
                                    "OUT_ORDER_SEND_MONEY_CHANGE sendMoneyChange is null");
                    sendMoneyChange = RechargeRecord.PROTOTYPE;
                }
                // The old and new delivery fees are each formatted by
                // NumericUtils.formatDoubleTwoDecimals before they are joined into the text.
                dialogMessage =
                                "您的" + order.getTypeName() + order.getOrderId()
                                                + "号订单配送价格由"
                                                + NumericUtils.formatDoubleTwoDecimals(sendMoneyChange.getOldSendMoney())
                                                + "元变更为"
                                                + NumericUtils.formatDoubleTwoDecimals(sendMoneyChange.getSendMoney())
                                                + "元,请点击处理。";
                break;
            case 30108:
                dialogTitle = "骑手接单";
                OrderInfo3 senderRecieve = order.getSenderRecieve();
                // A missing receiver is logged and replaced with EMPTY so the fee text can still
                // be built.
                if (senderRecieve == null) {
                    AppLog.error("OutOrderMessageView",
                                    "OUT_ORDER_SENDER_RECIEVE senderRecieve is null");
                    senderRecieve = OrderInfo3.EMPTY;
                }
                dialogMessage =
                                "您的" + order.getTypeName() + order.getOrderId()
                                                + "号订单,骑手已接单,运费"
                                                + NumericUtils.formatDoubleTwoDecimals(senderRecieve.getMoney()) + "元";
                break;
            case 30109:
                dialogTitle = "无人接单";
                dialogMessage =
                                "您的" + order.getTypeName() + order.getOrderId()
                                                + "号订单无人接单。请重新发起配送或通过其他方式配送。";
                break;
            case 30110:
            case 30111:
                dialogTitle = "异常提醒";
                // The order's distance value is shown here as the count of orders that failed in
                // the last three minutes.
                dialogMessage =
                                "您外卖设置了自动接单/自动配送，最近三分钟已经有" + order.getDistance() + "笔订单多次尝试后仍处理失败，请检查网络及您的签约权限。";
                break;
            default:
                break;
        }
        // Both fields are written after the switch, so any earlier title and message are replaced.
        this.title = dialogTitle;
        this.message = dialogMessage;
    }
}
