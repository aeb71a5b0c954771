/*
 * Implements a payment option that requests a pay or refund QR code, shows it on the bill's
 * display state and reacts to completion events. checkAndPay picks pay or refund mode from
 * isEmptyAmount and calls fetchQrCode, which submits a request task to the bill's task queue. On a
 * reply, bindCallbacks registers a listener for event 156 whose codes 40003 and 40004 call
 * openPayment, and openPayment reloads the order through the PayInputView context. onRefresh shows
 * in label the amount already paid with this type and rebuilds the item layout. applyPayments may
 * start a GetPayUrlTask once per reset.
 */
package unnamed;

public class PayQrPanel extends PayOptionItem {

    public ViewFactory host;
    public PayInputView context;
    public ControllerView label;
    /**
     * Set at construction and by reset; the first applyPayments after either clears it.
     */
    public boolean needsRefresh;
    /**
     * The listener currently registered for event 156, kept so it can be unregistered before a new
     * one replaces it.
     */
    private DataChangeListener qrListener;

    public PayQrPanel() {
        this.needsRefresh = true;
    }

    /**
     * Static accessor used by the anonymous classes below to reach context.
     */
    public static PayInputView getContext(final PayQrPanel payQrPanel) {
        return payQrPanel.context;
    }

    public final void openPayment(final String payName) {
        // The work is posted to the UI thread. The completion runnable given to `reloadOrder`
        // calls `onPaid` and reapplies the pay name.
        this.context.getModuleRegistry().getHost().post(new Runnable() {
            @Override
            public void run() {
                getContext(PayQrPanel.this).reloadOrder(payName, new Runnable() {
                    @Override
                    public void run() {
                        getContext(PayQrPanel.this).onPaid(PayQrPanel.this);
                        getContext(PayQrPanel.this).applyPayName(getContext(PayQrPanel.this).readPayName());
                    }
                });
                // Runs once `reloadOrder` returns, whether or not its completion runnable has run
                // yet.
                getContext(PayQrPanel.this).clearPayDialog();
            }
        });
    }

    @Override
    public void checkAndPay() {
        // payMode is true unless isEmptyAmount holds; false selects the refund request.
        final boolean payMode = !this.isEmptyAmount();
        // In pay mode the call stops when checkNotInUse fails or the context is busy. The refund
        // path skips both checks.
        if (payMode && !this.checkNotInUse()) {
            return;
        }
        if (this.context.isBusy() && payMode) {
            return;
        }
        this.fetchQrCode(payMode);
    }

    @Override
    public void reset() {
        // Setting needsRefresh lets the next applyPayments start a pay-URL task again.
        super.reset();
        this.needsRefresh = true;
        this.label.setVisibility(4);
    }

    public void layoutForAmount(final double value) {
        // Both branches build the same three children and differ only in the QR view's top margin:
        // 5 above 0.008 and 10 otherwise. For example, 0.01 gives 5 and 0.005 gives 10.
        if (value > 0.008) {
            this.itemView.refresh();
            final PanelBuilder child = this.itemView;
            final PanelBuilder layoutQrView = this.layoutQrView(this.host);
            final LayoutParams layoutParams = new LayoutParams(1);
            layoutParams.setMarginsFrom(this.host, 0, 5, 0, 0);
            child.insertChild(layoutQrView, layoutParams);
            final PanelBuilder child2 = this.itemView;
            final ControllerView controllerView = this.label;
            final LayoutParams layoutParams2 = new LayoutParams(-1, -2);
            layoutParams2.setGravity(16);
            child2.insertChild(controllerView, layoutParams2);
            final PanelBuilder child3 = this.itemView;
            final ControllerView moneyLabel = this.getMoneyLabel();
            final LayoutParams layoutParams3 = new LayoutParams(-1, -2);
            layoutParams3.setGravity(80);
            layoutParams3.setMarginsFrom(this.host, 0, 0, 0, 6);
            child3.insertChild(moneyLabel, layoutParams3);
            this.itemView.layout();
        } else {
            this.itemView.refresh();
            final PanelBuilder child4 = this.itemView;
            final PanelBuilder layoutQrView2 = this.layoutQrView(this.host);
            final LayoutParams layoutParams4 = new LayoutParams(1);
            layoutParams4.setMarginsFrom(this.host, 0, 10, 0, 0);
            child4.insertChild(layoutQrView2, layoutParams4);
            final PanelBuilder child5 = this.itemView;
            final ControllerView controllerView2 = this.label;
            final LayoutParams layoutParams5 = new LayoutParams(-1, -2);
            layoutParams5.setGravity(16);
            child5.insertChild(controllerView2, layoutParams5);
            final PanelBuilder child6 = this.itemView;
            final ControllerView moneyLabel2 = this.getMoneyLabel();
            final LayoutParams layoutParams6 = new LayoutParams(-1, -2);
            layoutParams6.setGravity(80);
            layoutParams6.setMarginsFrom(this.host, 0, 0, 0, 6);
            child6.insertChild(moneyLabel2, layoutParams6);
            this.itemView.layout();
        }
    }

    public void bindCallbacks() {
        // Unregistering the previous listener means at most one listener per panel stays
        // registered for event 156, however many replies arrive.
        if (this.qrListener != null) {
            this.getBillModel().getEvent().unregister(156, this.qrListener);
        }
        this.qrListener = new DataChangeListener() {

            @Override
            public void dataChanged(final int n, final int n2, final int n3, final Saveable2<? extends Saveable2<?>> o) {
                // Events with a null object, or codes other than 40003 and 40004, are ignored.
                // Each of the two codes passes its own fixed message to openPayment.
                if (o != null) {
                    switch (n2) {
                        case 40003: {
                            openPaymentWith(PayQrPanel.this, "\u7a7a\u95f4\u652f\u4ed8\u6210\u529f");
                            break;
                        }
                        case 40004: {
                            openPaymentWith(PayQrPanel.this, "\u7a7a\u95f4\u9000\u6b3e\u6210\u529f");
                            break;
                        }
                    }
                }
            }
        };
        this.getBillModel().getEvent().register(156, this.qrListener);
    }

    @Override
    public boolean isCardPay() {
        // True while the context is busy or while the paid-amount label has visibility 0.
        return this.context.isBusy() || this.label.getVisibility() == 0;
    }

    public boolean isEmptyAmount() {
        // Combines the parent's isCardPay, not the override above, with the label's visibility.
        return super.isCardPay() || this.label.getVisibility() == 0;
    }

    public static void openPaymentWith(final PayQrPanel payQrPanel, final String payName) {
        payQrPanel.openPayment(payName);
    }

    @Override
    public void initItem(final ViewFactory host, final PayInputView context, final int n, final String s, final boolean b) {
        // `context` is set before `super.initItem`, so overrides here that read it have a value if
        // `super.initItem` reaches them.
        this.context = context;
        super.initItem(host, context, n, s, b);
        // host and label are assigned after super.initItem, so they are still unset while the
        // parent's setup runs.
        this.host = host;
        this.label = host.createLabel(" ", PayOptionItem.PAY_COLOR_CARD, 12);
        this.label.setAlignment(0);
        this.label.setVisibility(4);
        final PanelBuilder child = this.itemView;
        final ControllerView controllerView = this.label;
        final LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.setGravity(16);
        layoutParams.setEndMargin(host.createPadding(2));
        child.insertChild(controllerView, layoutParams);
    }

    public final void fetchQrCode(final boolean payMode) {
        // The amount is converted once and shared by the messages and the request, so all of them
        // use the same value.
        final int scaleDoubleToInt = NumericUtils.scaleDoubleToInt(this.getDefaultMoney());
        this.context.showMessage(Color.WHITE, "\u83b7\u53d6\u7a7a\u95f4" + (payMode ? "\u652f\u4ed8" : "\u9000\u6b3e") + "\u4e8c\u7ef4\u7801\u4e2d" + (payMode ? ",\u91d1\u989d\u4e3a" + NumericUtils.formatCentsAsString(scaleDoubleToInt) + "\u5143" : " "));
        this.getBillModel().getTaskQueue().submit(new TaskHandler() {
            @Override
            public void doTask(final ElementFactory elementFactory) {
                // The request carries the pay name, the fixed value 16, the converted amount and
                // the mode. A non-null result rebinds the event listener before it is examined.
                final ApiResult3 requestQr = elementFactory.getApi().requestQr(getPayName(), 16, scaleDoubleToInt, payMode);
                if (requestQr != null) {
                    PayQrPanel.this.bindCallbacks();
                    // Success needs both the success flag and a non-empty URL. With no display
                    // state, the QR code is dropped without any message.
                    if (requestQr.isSuccess() && TextUtils2.isNotEmpty(requestQr.getUrl())) {
                        final ViewHost display = getBillModel().getViewHost().getDisplayState();
                        if (display != null) {
                            display.setCallback(QrCodeUtil.createQrCode(requestQr.getUrl(), 256));
                            getContext(PayQrPanel.this).showMessage(Color.LIME, "\u83b7\u53d6\u7a7a\u95f4" + (payMode ? "\u652f\u4ed8" : "\u9000\u6b3e") + "\u4e8c\u7ef4\u7801\u4e2d" + (payMode ? ",\u91d1\u989d\u4e3a" + NumericUtils.formatCentsAsString(scaleDoubleToInt) + "\u5143" : " "));
                        }
                    } else {
                        final String msg = requestQr.getMsg();
                        // When the reply message contains the fixed text tested here, the panel
                        // message is blanked, but the view host still shows the full failure text.
                        getContext(PayQrPanel.this).showMessage(Color.RED, msg.contains("\u5df2\u652f\u4ed8") ? " " : ("\u83b7\u53d6\u4e8c\u7ef4\u7801\u5931\u8d25\uff0c" + msg));
                        getBillModel().getViewHost().showMessage("\u83b7\u53d6\u7a7a\u95f4" + (payMode ? "\u4ed8\u6b3e" : "\u9000\u6b3e") + "\u4e8c\u7ef4\u7801\u5931\u8d25\uff0c" + msg);
                    }
                } else {
                    // A null result takes its error text from ErrorMessages, using the factory's
                    // count.
                    getContext(PayQrPanel.this).showMessage(Color.RED, "\u83b7\u53d6\u4e8c\u7ef4\u7801\u5931\u8d25\uff0c" + ErrorMessages.getErrorMessage(elementFactory.getCount()));
                    getBillModel().getViewHost().showMessage("\u83b7\u53d6\u7a7a\u95f4" + (payMode ? "\u4ed8\u6b3e" : "\u9000\u6b3e") + "\u4e8c\u7ef4\u7801\u5931\u8d25\uff0c" + ErrorMessages.getErrorMessage(elementFactory.getCount()));
                }
            }
        });
        // These lines run right after submit, without waiting for the task's reply.
        this.context.setSpacePayPending(payMode);
        this.getView().repaint();
    }

    @Override
    public void onRefresh() {
        // Adding 0.0 turns a sum of -0.0 into 0.0.
        final double n = this.getPayList().sumByType(this.getPayTypeCode(), 1) + 0.0;
        this.label.setText("\u5df2\u652f\u4ed8\uff1a" + NumericUtils.formatTwoDecimalsNoNegZero(n));
        // The label gets visibility 0 only when more than 0.008 has been paid, so 0.01 qualifies
        // and 0.005 does not. isCardPay and isEmptyAmount depend on this visibility.
        this.label.setVisibility((n > 0.008) ? 0 : 4);
        this.layoutForAmount(n);
    }

    @Override
    public void layoutChild(final ViewFactory viewFactory) {
        final PanelBuilder child = this.itemView;
        final PanelBuilder layoutQrView = this.layoutQrView(viewFactory);
        final LayoutParams layoutParams = new LayoutParams(1);
        layoutParams.setMarginsFrom(viewFactory, 0, 10, 0, 0);
        child.insertChild(layoutQrView, layoutParams);
    }

    /**
     * Each call makes a fresh panel and inserts the same nameLabel into it.
     */
    public final PanelBuilder layoutQrView(final ViewFactory viewFactory) {
        final PanelBuilder panel = viewFactory.createPanel();
        viewFactory.createLayoutHolder().setVisible(false);
        final ControllerView nameLabel = this.nameLabel;
        final LayoutParams layoutParams = new LayoutParams(16);
        layoutParams.setMarginsFrom(viewFactory, 0, 0, 0, 0);
        panel.insertChild(nameLabel, layoutParams);
        return panel;
    }

    @Override
    public void applyPayments(final OrderParams orderParams, final boolean b) {
        super.applyPayments(orderParams, b);
        // A true b clears the pending flag that fetchQrCode set.
        if (b) {
            this.context.setSpacePayPending(false);
        }
        // The pay URL is fetched only on the first `applyPayments` after construction or `reset()`,
        // which both set `needsRefresh`.
        if (this.needsRefresh) {
            // The flag is cleared before the checks. When the amount, the screen setting or the
            // pay-type rule stops the task, no later call retries until reset.
            this.needsRefresh = false;
            if (this.getMoney() > 0.009 && this.getBillModel().getSet().getSettingsBean().isDoubleScreen()) {
                // Pay type 12 is skipped when the pay list already holds more than 0.009 at index
                // 11.
                if (this.getPayType() == 12 && this.getPayList().getAmountAt(11) > 0.009) {
                    return;
                }
                final GetPayUrlTask getPayUrlTask = new GetPayUrlTask(this, this.getPayList());
                // The task listens to the amount first, then runs on the UI thread.
                this.setDiscountListener(getPayUrlTask);
                this.getBillModel().getHost().runOnUiThread(getPayUrlTask);
            }
        }
    }

}
