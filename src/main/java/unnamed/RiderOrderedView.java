/*
 * Shows a popup for an order a rider has accepted, with the rider's name, phone, waiting time and
 * fee, plus a button that cancels delivery. show() creates the popup, then buildLayout() fills the
 * panel and hands this object to ThreadTool. run() refreshes the waiting label every 500 ms until
 * the popup closes. Cancelling is queued on the client task, which reports failures through the
 * main view.
 */
package unnamed;

import android.view.Gravity;

public class RiderOrderedView extends DeliveryView implements Runnable{
    public ControllerView statusText;

    public RiderOrderedView(ModuleRegistry2 context, OutOrderInfo order) {
        super(context, order);
    }

    @Override
    public void show() {
        // popup must be assigned before buildLayout(), which registers it as the click listener
        // and starts run(), which polls popup.isClosed().
        popup = new ReceiveInfoView(context.getMainView(), "骑手已接单", panel, order);
        buildLayout();
        popup.showWithHeight(370, this);
    }

    public final String formatWaitingText() {
        OrderInfo3 senderRecieve = order.getSenderRecieve();
        // With no receive info the subtracted term is 0; otherwise, for example, now 61000 and
        // receive time 1000 give 60000, which goes to formatDuration.
        long waitTime = Clock.now()
                - (senderRecieve == null ? 0:senderRecieve
                .getSenderReceiveTime());
        return "已等待：" + Clock.formatDuration(waitTime);
    }

    public final void cancelOrder() {
        final OrderCancelInfo info = new OrderCancelInfo();
        info.setCancel(true);
        info.setOrderId(order.getOrderId());
        context.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory factory, int attempts) {
                final CallNumberResult result = factory.getDataSource().cancelOrder(info);
                int code = factory.getCount();
                // A code that isSupportedCode accepts is returned at once, with no failure
                // message; every other path returns 0.
                if(factory.isSupportedCode(code))
                    return code;
                if(result == null || !result.isSuccess()) {
                    RiderOrderedView.this.context.getMainView().showMessage(
                            "取消配送失败，"
                            + (result == null ? ErrorMessages
                            .getErrorMessage(code):result
                            .getMessage()));
                }

                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int retryCount) {

            }
        });
    }

    @Override
    public boolean onClicked(boolean isRight) {
        // Only a right-side click cancels, and every click is reported as handled.
        if(isRight)
            cancelOrder();
        return true;
    }

    @Override
    public void run() {
        // statusText is assigned in buildLayout() before this runnable is submitted, so the label
        // exists on every pass.
        while(!popup.isClosed()) {
            IoUtils.sleepQuietly(500);
            statusText.setText(formatWaitingText());
        }
    }

    public final void buildLayout() {
        ViewFactory factory = context.getHost();
        PanelBuilder mainPanel = factory.createMainPanel();

        OrderInfo3 info = order.getSenderRecieve();
        // Missing receive info falls back to OrderInfo3.EMPTY so the labels below can still be
        // built.
        if(info == null)
            info = OrderInfo3.EMPTY;
        PanelBuilder panel1 = factory.createPanel();
        PanelBuilder panel2 = factory.createPanel();

        LayoutParams lp = new LayoutParams(-1, -2);
        lp.setMargins(factory, 20, 10, 30, 0);
        mainPanel.insertChild(panel1, lp);
        lp = new LayoutParams(-1, -2);
        lp.setMargins(factory, 20, 10, 30, 0);
        mainPanel.insertChild(panel2, lp);
        TextStyle bodyStyle = factory.textStyle(20);

        // This one LayoutParams object is shared by all four labels in both rows, each with zero
        // base width and weight 1.
        lp = new LayoutParams(0, -2);
        lp.setWeight(1);
        lp.setMargins(factory, 10, 0, 0, 0);
        panel1.insertChild(factory.createLabel("骑手：" + info.getName(), bodyStyle), lp);
        panel1.insertChild(factory.createLabel("电话：" + info.getPhone(), bodyStyle), lp);

        statusText = factory.createLabel(formatWaitingText(), bodyStyle);
        panel2.insertChild(statusText, lp);

        panel2.insertChild(factory.createLabel("运费：" + NumericUtils.formatTwoDecimalsNoNegZero(info.getMoney()) + "元", bodyStyle), lp);

        LayoutHolder right = factory.createHolder();
        right.addView(factory.createLabel("取消配送（可能产生额外费用）", factory.textStyle(22)), new LayoutParams(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL));

        right.setBackground(new Color(-12500647));
        right.setClickListener(popup);
        right.setId(2);
        right.build();
        lp = new LayoutParams(factory, 380, 60);
        lp.setGravity(Gravity.CENTER_HORIZONTAL);
        lp.setMargins(factory, 0, 65, 0, 0);
        mainPanel.insertChild(right, lp);

        lp = new LayoutParams(-1, -1);
        lp.setMargins(factory, 0, 0, 0, 10);
        panel.refresh4();
        panel.insertChild(mainPanel, lp);
        panel.refreshLayout();
        panel.repaint();
        AppLog.info("RiderOrderedView-excute", "showSenderRecieve() - this");
        // Submitted last so that statusText and popup are already set when run() starts.
        ThreadTool.executeRunnable(this);
    }
}
