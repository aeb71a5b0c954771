/*
 * Builds and runs a delivery-options popup for an outgoing order, where the user either requests
 * the order's delivery provider or assigns a staff courier. show or showDeliveryView creates the
 * ReceiveInfoView popup around one shared panel, and one of three builders (waiting,
 * self-delivery, staff) then clears and refills that panel. The alternate label (id 100) calls
 * toggleSendWay to swap between the last two. Confirming reaches onClicked, which saves the chosen
 * mode, queues a background sendMoney request and reports the result. The fee lookup and the send
 * request run as queued client tasks and touch the widgets only through runOnUiThread.
 */
package unnamed;

public class DeliveryView implements ClickListener3, ClickCallback {

    public final ModuleRegistry2 context;
    public final OutOrderInfo order;
    /**
     * Provider matched by the order's type; null when none matches, in which case show forces
     * staff mode and the staff view offers no switch text.
     */
    public final SignConfig deliveryProvider;
    public final String providerName;
    /**
     * The single container reused by every builder; each builder clears it before inserting new
     * content, so only one view is present at a time.
     */
    public final PanelBuilder panel;
    /**
     * Must be assigned before any builder runs, because buildActionRow registers it as the confirm
     * button's click listener.
     */
    public ReceiveInfoView popup;
    /**
     * Becomes true after a successful fee lookup and is never reset, so later rebuilds show the
     * fee stored on the order.
     */
    public boolean feeLoaded = false;
    /**
     * Set while a fee lookup is queued, so toggling back and forth does not queue a second one.
     */
    public boolean feeRequested = false;
    /**
     * Replaced on every buildStaffView call and kept after switching to self-delivery, so
     * onClicked still sends its selected code then.
     */
    public CategorySpinner staffSelector;
    /**
     * True means staff delivery (request type 2); false means the provider (type 1).
     */
    public boolean sendByStaff;
    /**
     * Runnable returned by showLoading; the send task runs it when it finishes or is cancelled.
     */
    public Runnable cancelTask;
    /**
     * Labels of the latest self-delivery view, reassigned on each rebuild so a late fee result
     * updates the labels currently shown; volatile because the fee task reads them off the UI
     * thread.
     */
    private volatile ControllerView feeValueLabel;
    private volatile ControllerView feeUnitLabel;

    public DeliveryView(ModuleRegistry2 context, OutOrderInfo order) {
        this.context = context;
        this.order = order;
        this.deliveryProvider = context.getPhoneOrder().getItem(order.getType());
        // Falls back to a generic third-party label when no provider matches.
        this.providerName = (deliveryProvider == null ? "第三方配送" : deliveryProvider.getSendName());
        panel = context.getHost().createPanel();
    }

    /**
     * Shown once delivery has been requested; the fee comes straight from the order with no
     * lookup. Unlike the other builders it invalidates and repaints the panel itself, because the
     * send task calls it while the popup is already visible.
     */
    public final void buildWaitingView() {
        ViewFactory factory = context.getHost();
        PanelBuilder content = factory.createColumn();

        PanelBuilder priceRow = factory.createRow();

        ControllerView hintLabel = factory.createLabel("预估运费：", Color.DARK_GRAY, 24);
        LayoutParams lp = new LayoutParams(-2, -2);
        lp.setGravity(16);
        priceRow.insertChild(hintLabel, lp);

        ControllerView priceValue = factory.createLabel(
                NumericUtils.formatTwoDecimalsNoNegZero(order.getPreSendMoney()), new Color(-1013484), 33);
        lp = new LayoutParams();
        lp.setGravity(16);
        priceRow.insertChild(priceValue, lp);

        ControllerView unitLabel = factory.createLabel("元", new Color(-1013484), 33);
        lp = new LayoutParams();
        lp.setGravity(16);
        priceRow.insertChild(unitLabel, lp);

        lp = new LayoutParams(1);
        lp.setWeight(1);
        content.insertChild(priceRow, lp);

        PanelBuilder waitCard = factory.createPanel();

        View2 waitText = factory.createTextView("请等待骑手接单...", factory.createTextStyle(24));
        waitCard.insertChild(waitText, new LayoutParams(17));
        waitCard.setStyle(new Color(-12500647), factory.dp(2));
        waitCard.pack();

        lp = new LayoutParams(factory, 280, 60);
        lp.setGravity(1);
        content.insertChild(waitCard, lp);

        ControllerView tipLabel = factory.createLabel("退出仍会为您请求配送", new Color(-1013484), 16);
        LayoutParams lpMargin = new LayoutParams(1);
        lpMargin.setMarginsFrom(factory, 0, 15, 0, 0);
        content.insertChild(tipLabel, lpMargin);

        panel.clearChildren();
        LayoutParams rootLp = new LayoutParams(-1, -1);
        rootLp.setMarginsFrom(factory, 0, 0, 0, 10);
        panel.insertChild(content, rootLp);
        panel.invalidateLayout();
        panel.repaint();
    }

    /**
     * The refresh at the end is needed because buildStaffView and buildSelfDeliveryView only
     * replace the panel's children.
     */
    public final void toggleSendWay() {
        sendByStaff = !sendByStaff;
        if (sendByStaff) {
            buildStaffView();
        } else {
            buildSelfDeliveryView();
        }
        panel.invalidateLayout();
        panel.repaint();
    }

    @Override
    public void onClick(View2 view) {
        // Id 100 is given to the alternate label in buildActionRow; all other ids are ignored.
        if (view.getId() == 100) {
            toggleSendWay();
        }
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            cancelTask = context.getMainView().showLoading(null, "请求配送中...");
            // The mode is remembered only when a switch was offered, and written only when it
            // differs from the stored value.
            if (deliveryProvider != null && deliveryProvider.isHaveSender()) {
                PreferenceStore prefs = context.getSet().getSettingsStore();
                if (sendByStaff != prefs.getBoolean("outOrderSendWay", false)) {
                    prefs.putBoolean("outOrderSendWay", sendByStaff);
                    prefs.apply();
                }
            }
            OrderInfo2 request = new OrderInfo2();
            request.setOrderId(order.getOrderId());
            if (staffSelector != null) {
                request.setNumberId(staffSelector.getSelectedCode());
            }
            // Type 1 matches the type used by the fee-only lookup in buildSelfDeliveryView.
            request.setType(sendByStaff ? 2 : 1);
            context.getClientTask().addItem(new UpgradeTaskCallback() {
                @Override
                public int doTask(ElementFactory elementFactory, int taskId) {
                    try {
                        SendMoneyResult result = elementFactory.getDataSource().sendMoney(request);
                        // The factory's code is checked before the result; when isSupportedCode
                        // accepts it, the task returns that code at once, before any message or
                        // cancelTask.
                        taskId = elementFactory.getCount();
                        if (elementFactory.isSupportedCode(taskId)) return taskId;
                        if (result != null && result.isSuccess()) {
                            // Staff delivery ends with a message; provider delivery rebuilds the
                            // panel as the waiting view on the UI thread.
                            if (request.getType() == 2) {
                                context.getMainView().showMessage("请求配送成功");
                            } else {
                                context.getHost().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        buildWaitingView();
                                    }
                                });
                            }
                        } else {
                            // Without a result the text comes from ErrorMessages for the code;
                            // otherwise it is the server's error message.
                            context.getMainView().showMessage("请求配送失败，" +
                                    (result == null ? ErrorMessages.getErrorMessage(taskId) : result.getErrorMsg()));
                        }
                    } catch (Throwable e) {
                        AppLog.error("SendRequestView", e);
                    }
                    // Reached after success, failure and caught exceptions alike.
                    cancelTask.run();
                    return 0;
                }

                @Override
                public void onCancelUpgradePermission(int taskId) {
                    cancelTask.run();
                }
            });
            if (!sendByStaff) return false;
        }
        return true;
    }

    /**
     * Starting mode is the stored preference when the provider has its own sender, otherwise staff
     * delivery. An order with a positive getRequestSendTime skips selection and shows the waiting
     * view.
     */
    public void show() {
        popup = new ReceiveInfoView(context.getMainView(), "配送选项", panel, order);
        if (deliveryProvider != null && deliveryProvider.isHaveSender()) {
            sendByStaff = context.getSet().getSettingsStore().getBoolean("outOrderSendWay", false);
        } else {
            sendByStaff = true;
        }
        if (order.getRequestSendTime() > 0) {
            buildWaitingView();
        } else if (sendByStaff) {
            buildStaffView();
        } else {
            buildSelfDeliveryView();
        }
        popup.showWithHeight(370, this);
    }

    /**
     * Provider option with an estimated fee. Until a lookup succeeds the fee reads as loading and
     * the unit is blank; the first call queues a fee-only request (type 1, getMoneyOnly), and the
     * task writes into whichever labels are stored when it completes.
     */
    public final void buildSelfDeliveryView() {
        ViewFactory factory = context.getHost();
        PanelBuilder content = factory.createColumn();

        PanelBuilder priceRow = factory.createRow();

        ControllerView hintLabel = factory.createLabel("预估运费：", Color.DARK_GRAY, 24);
        LayoutParams lp = new LayoutParams(-2, -2);
        lp.setGravity(16);
        priceRow.insertChild(hintLabel, lp);

        ControllerView priceValue = factory.createLabel(
                feeLoaded ? NumericUtils.formatTwoDecimalsNoNegZero(order.getPreSendMoney()) : "获取中...",
                new Color(-1013484), 33);
        lp = new LayoutParams();
        lp.setGravity(16);
        priceRow.insertChild(priceValue, lp);

        ControllerView unitLabel = factory.createLabel(feeLoaded ? "元" : "", new Color(-1013484), 33);
        feeValueLabel = priceValue;
        feeUnitLabel = unitLabel;
        lp = new LayoutParams();
        lp.setGravity(16);
        priceRow.insertChild(unitLabel, lp);

        panel.clearChildren();
        lp = new LayoutParams(1);
        lp.setWeight(1);
        content.insertChild(priceRow, lp);

        PanelBuilder actionRow = buildActionRow("请求" + providerName,
                "自行配送>");
        content.insertChild(actionRow, new LayoutParams(-1, -2));

        LayoutParams rootLp = new LayoutParams(-1, -1);
        rootLp.setMarginsFrom(factory, 0, 0, 0, 10);
        panel.insertChild(content, rootLp);

        // feeRequested is cleared on normal completion and on cancellation, so a failed lookup is
        // queued again on the next rebuild.
        if (!feeLoaded && !feeRequested) {
            feeRequested = true;
            context.getClientTask().addItem(new UpgradeTaskCallback() {
                @Override
                public int doTask(ElementFactory elementFactory, int taskId) {
                    OrderInfo2 feeRequest = new OrderInfo2();
                    feeRequest.setOrderId(order.getOrderId());
                    feeRequest.setType(1);
                    feeRequest.setGetMoneyOnly(true);
                    SendMoneyResult result = elementFactory.getDataSource().sendMoney(feeRequest);
                    taskId = elementFactory.getCount();
                    if (elementFactory.isSupportedCode(taskId)) return taskId;
                    feeRequested = false;
                    if (result != null && result.isSuccess()) {
                        feeLoaded = true;
                        // Stored on the order so later rebuilds and the waiting view show the same
                        // fee.
                        order.setPreSendMoney(result.getPreSendMoney());
                        updateLabels(feeValueLabel,
                                NumericUtils.formatTwoDecimalsNoNegZero(result.getPreSendMoney()),
                                feeUnitLabel, "元");
                    } else {
                        updateLabels(feeValueLabel, "获取失败", feeUnitLabel, "");
                    }
                    return 0;
                }

                @Override
                public void onCancelUpgradePermission(int taskId) {
                    feeRequested = false;
                    updateLabels(feeValueLabel, "获取失败", feeUnitLabel, "");
                }
            });
        }
    }

    /**
     * Like show, but the caller picks the view; sendByStaff is left unchanged, so onClicked and
     * toggleSendWay start from its current value.
     */
    public void showDeliveryView(boolean staffMode) {
        popup = new ReceiveInfoView(context.getMainView(), "配送选项", panel, order);
        if (staffMode) {
            buildStaffView();
        } else {
            buildSelfDeliveryView();
        }
        popup.showWithHeight(370, this);
    }

    /**
     * Creates a new CategorySpinner for courier choice each time. The switch label to the provider
     * appears only when the provider has its own sender; otherwise its text is empty.
     */
    public final void buildStaffView() {
        ViewFactory factory = context.getHost();
        PanelBuilder content = factory.createColumn();

        staffSelector = new CategorySpinner(context, false, false, "请选择配送员",
                factory.createTextStyle(22));
        staffSelector.setMaxHeight(factory.px(310));

        PanelBuilder selectorRow = factory.createRow();
        ControllerView hintLabel = factory.createHintLabel("选择配送员：", Color.DARK_GRAY, 24);
        LayoutParams lp = new LayoutParams();
        lp.setGravity(16);
        selectorRow.insertChild(hintLabel, lp);

        View2 selectorView = staffSelector.getView();
        lp = new LayoutParams(factory, 300, 65);
        lp.setGravity(16);
        selectorRow.insertChild(selectorView, lp);
        panel.clearChildren();

        lp = new LayoutParams(1);
        lp.setWeight(1);
        content.insertChild(selectorRow, lp);

        String label2Text = "";
        if (deliveryProvider != null && deliveryProvider.isHaveSender()) {
            label2Text = "使用" + providerName + ">";
        }

        PanelBuilder actionRow = buildActionRow("确定配送(将通知用户)", label2Text);
        content.insertChild(actionRow, new LayoutParams(-1, -2));

        LayoutParams rootLp = new LayoutParams(-1, -1);
        rootLp.setMarginsFrom(factory, 0, 0, 0, 10);
        panel.insertChild(content, rootLp);
    }

    /**
     * Image-backed button with centered text; the image is scaled to the button (image mode 1).
     */
    public final View2 buildImageButton(ViewFactory factory, String path, String text,
                                        TextStyle style, Color textColor) {
        LayoutHolder button = factory.createPanel();
        button.setTitle(path);
        button.setImageMode((byte) 1);

        View2 label = factory.createTextView(text, style);
        label.setTextColor(textColor);
        button.insertChild(label, new LayoutParams(17));

        button.setPadding(12);
        button.pack();
        return button;
    }

    /**
     * The confirm button gets id 2 and the popup as its click listener. The alternate label gets id 100 and is
     * handled by onClick. Null texts become "确定" and "".
     */
    public final PanelBuilder buildActionRow(String confirmText, String altText) {
        ViewFactory factory = context.getHost();
        PanelBuilder row = factory.createPanel();

        View2 confirmButton = buildImageButton(factory, "/img/pay_yes.png",
                (confirmText == null ? "确定" : confirmText), factory.createTextStyle(24), Color.WHITE);
        confirmButton.setId(2);
        confirmButton.setClickListener(popup);
        LayoutParams lp = new LayoutParams(factory, 280, 60);
        lp.setGravity(1);
        row.insertChild(confirmButton, lp);

        View2 altLabel = factory.createHintLabel((altText == null ? "" : altText),
                new Color(-1013484), 18);
        altLabel.setId(100);
        altLabel.setClickListener(this);
        lp = new LayoutParams(85);
        lp.setMarginsFrom(factory, 0, 0, 23, 10);
        row.insertChild(altLabel, lp);
        return row;
    }

    /**
     * Posts the change to the UI thread because the fee task's callbacks call it; the panel's
     * layout is invalidated but not repainted.
     */
    public final void updateLabels(final ControllerView valueLabel, final String valueText,
                                   final ControllerView unitLabel, final String unitText) {
        context.getHost().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                valueLabel.setText(valueText);
                unitLabel.setText(unitText);
                panel.invalidateLayout();
            }
        });
    }
}
