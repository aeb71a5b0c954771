/*
 * Runs a dialog that sets a discount on one order item. The discount is either a percentage chosen
 * from presets 100 to 40 or typed in a field, or a replacement price typed in a second input.
 * Typing in one of these clears the other. After confirmation, doTask audits a non-empty reason or
 * goes straight to onPass. ApplyDiscountTask checks the reason and either applies an unchanged
 * discount at once or runs UpgradePermissionCheck. That check adds a group discount limit to the
 * base permission, and UpgradeRefreshTask then applies the discount and closes the dialog.
 */
package unnamed;

import com.px.client.message.MessageCenter;

import java.util.ArrayList;

public class DiscountFoodAction extends TableItemHolder implements Counter, TaskHandler, PassListener {

    /**
     * 100 means no discount. It is set to 0 while the price input holds text, and getCount and
     * setCount expose it.
     */
    public int discountPercent;
    /**
     * Filled by loadPermissionData in buildDiscountInfo, and given the privilege name after an
     * upgrade.
     */
    public OperationLogEntry discountHolder = new OperationLogEntry();
    public InputField percentField;
    public DataListView2<BaseItemView, ViewData> percentList;
    public ComboInputView reasonInput;                                           //原因
    public WrapperView discountInput;
    public ConfirmDialogView2 discountDialog;
    /**
     * Set from the upgrade permission info in UpgradePermissionCheck.onUpgradePermissionOk.
     */
    public CallbackHost permissionInfo = null;
    /**
     * Comes from takeTask in onClicked; doTask runs it when no audit is needed, or passes it along
     * with the audit request.
     */
    public Runnable loadingDialog;


    public DiscountFoodAction(ModuleRegistry2 app, ServerOrder order, OrderItemData orderItemData, TableOrderInfo orderInfo) {
        super(app, order, orderItemData, orderInfo);
    }

    /**
     * 获取折扣数据
     */
    public final DiscountDetail buildDiscountInfo() {
        // discountInput stays null for weighed items, so they always take the percentage branch.
        // reasonInput is used without a check, so show must have run first.
        String discountPrice = discountInput == null ? null : discountInput.getText();
        String discountReason = reasonInput.getDisplayText();
        // An empty price text means a percentage discount; any text means a price override at 100
        // percent with isPrice set.
        if (TextUtils2.isNullOrEmpty(discountPrice)) {
            //打折
            DiscountFoodAction2.loadPermissionData(app, discountHolder);
            DiscountDetail discount = new DiscountDetail();
            discount.setDetailId("");
            discount.setDiscount(discountPercent);
            discount.setDiscountReason(discountReason);
            discount.setFoodOpInfo(discountHolder);
            return discount;
        } else {
            //改价
            DiscountDetail discount = new DiscountDetail();
            discount.setDiscount(100);     //原价
            discount.setIsPrice(true);     //金额
            discount.setPrice(NumericUtils.parseCents(discountPrice));     //改价后价格
            discount.setDiscountReason(discountReason);
            DiscountFoodAction2.loadPermissionData(app, discountHolder);
            discount.setFoodOpInfo(config.getOrderItem().getDiscountOpInfo());
            discount.setFoodOpInfo(discountHolder);
            return discount;
        }
    }

    /**
     * With withholding set, it stores the task from takeTask, registers this object as a
     * client-task listener and returns false. Otherwise it only sends a metric and returns true.
     */
    @Override
    public boolean onClicked(boolean withholding) {
        if (withholding) {
            IdRegistry.registryEntry069.send();
            loadingDialog = app.getPorsche().takeTask();
            app.getClientTask().addListener(this);
            return false;
        } else {
            IdRegistry.registryEntry068.send();
            return true;
        }
    }

    @Override
    public void onPass() {
        // The apply step is posted to the host instead of run inline.
        app.getHost().post(new ApplyDiscountTask(this));
    }

    /**
     * Two nulls count as equal, and null never equals a non-null discount. Reasons must match
     * first, then the mode. Price mode compares prices; percentage mode compares percentages.
     * Example: 80 percent with reason "a" on both sides is equal, but the same 80 with one side in
     * price mode is not.
     */
    public final boolean isSameDiscount(DiscountDetail current, DiscountDetail picked) {
        if (current == null) {
            return (picked == null);
        } else {
            if (picked == null) {
                return false;
            } else {
                if (!TextUtils2.equalsNullSafe(picked.getDiscountReason(), current.getDiscountReason())) {
                    return false;
                }
                if (current.isPrice() == picked.isPrice()) {
                    if (picked.isPrice()) {
                        return !(picked.getPrice() != current.getPrice());
                    } else {
                        return (picked.getDiscount() == current.getDiscount()) && picked.getDiscountReason().equals(current.getDiscountReason());
                    }
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Gives the effective percentage. Price mode divides the new price by the item price, both in
     * cents. Example: 800 over 1000 gives 80.0. A zero item price or a null discount gives 100,
     * which also avoids division by zero.
     */
    public final double calculateRate(final DiscountDetail discount, final OrderItemData orderItemData) {
        if (discount == null) {
            return 100;
        } else if (discount.isPrice()) {
            if (NumericUtils.parseCents(orderItemData.getPriceText()) == 0) {
                return 100;
            } else {
                return (100 * (double) discount.getPrice()) / (double) NumericUtils.parseCents(orderItemData.getPriceText());
            }
        } else {
            return discount.getDiscount();
        }
    }

    /**
     * A lower rate means a deeper discount, so a group allows any rate at or above its limit.
     * Example: with limit 80, a rate of 79.9995 passes because of the 0.001 margin, but 79 fails.
     * The name "root" in any case, or a name with no user record, always passes. A user whose
     * group list is null fails.
     */
    public static boolean hasDiscountPermission(ModuleRegistry2 app, String name, double rate) {
        if (!"root".equalsIgnoreCase(name)) {
            User userInfo = app.getUser().findByName(name);
            if (userInfo != null) {
                long[] userGroups = userInfo.getGroups();
                if (userGroups != null) {
                    for (int i = 0; i < userGroups.length; ++i) {
                        UserGroup group = app.getUser().getAt(userGroups[i]);
                        if (group.getDiscountLimit() <= rate + 0.001) {
                            return true;
                        }
                    }
                }
            } else {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * An empty reason skips the audit: the stored task runs and onPass follows at once. Otherwise
     * the reason is sent for audit under dictionary type 9, the same type show loads its reason
     * choices from.
     */
    @Override
    public void doTask(ElementFactory view) {
        //检查折扣原因是否为空
        DiscountDetail discount = buildDiscountInfo();
        if (discount == null || (!StringUtils.isNotEmpty(discount.getDiscountReason()))) {
            IoUtils2.runSafely(loadingDialog);
            onPass();
        } else {
            AuditClientRequest.AuditClientRequestBuilder builder = AuditClientRequest.builder();
            builder.fieldName("discountReasons");
            builder.value(discount.getDiscountReason());
            builder.dicType(9);
            AuditClientRequest request = builder.build();
            app.getPorsche().dispatch(this, loadingDialog, request);
        }
    }


    /**
     * Holds its owner explicitly, but reads app from the enclosing instance.
     */
    public class ApplyDiscountTask implements Runnable {

        private final DiscountFoodAction owner;

        public ApplyDiscountTask(DiscountFoodAction owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            IdRegistry.registryEntry069.send();
            // Read before anything is applied, so it can be compared against the newly built
            // discount.
            DiscountDetail originDiscount = owner.config.getSelectedDiscount();//点击前折扣
            DiscountDetail discount = owner.buildDiscountInfo();//点击后折扣
            // A reason is required for any price override or any percentage other than 100. A
            // plain 100 percent with no reason passes.
            if ((discount.isPrice() || discount.getDiscount() != 100) && TextUtils2.isNullOrBlank(discount.getDiscountReason())) {
                app.getMainView().showMessage("折扣原因不能为空");
                return;
            }
            double rate = owner.calculateRate(discount, owner.config);
            // Only a changed discount needs the permission check. An unchanged one is applied
            // right here, and its reason becomes the item's subtitle.
            if (!owner.isSameDiscount(originDiscount, discount)) {
                UpgradePermissionCheck upgradeTask = new UpgradePermissionCheck(this, app, 705, rate, discount);
                upgradeTask.doTask();
            } else {
                owner.config.setDiscount(discount, null);
                owner.config.getOrderItem().setSubtitle(discount.getDiscountReason());
                MessageCenter.dispatch(new DiscountChangedMessage());
                // Unlike the permission path, this path also broadcasts DiscountChangedMessage.
                IoUtils2.closeQuietly(owner.discountDialog);
            }
        }
    }

    /**
     * Wraps the base permission task so each permission check also checks the group discount limit
     * for the computed rate.
     */
    public class UpgradePermissionCheck extends PermissionTask {

        private final DiscountFoodAction.ApplyDiscountTask task;
        private final double rate;
        private final DiscountDetail discount;

        public UpgradePermissionCheck(DiscountFoodAction.ApplyDiscountTask task, ModuleRegistry2 context, int loseDelay, double rate, DiscountDetail discount) {
            super(context, loseDelay);
            this.task = task;
            this.rate = rate;
            this.discount = discount;
        }

        /**
         * When the flag is true, the upgraded user's info is stored and that user's name goes into
         * discountHolder. In both cases the apply step is posted afterwards.
         */
        @Override
        public void onUpgradePermissionOk(ElementFactory taskContext, boolean cancelled) {
            if (cancelled) {
                clearPermission(taskContext);
                task.owner.permissionInfo = super.getUpgradePermissionInfo();
                if (task.owner.permissionInfo != null) {
                    task.owner.discountHolder.setPrivilegeName(task.owner.permissionInfo
                            .getName());
                }
            }
            context.getHost().post(new UpgradeRefreshTask(this));
        }

        /**
         * Checks the session user, not the logged-in user. The rate check runs only when the base
         * check passes.
         */
        @Override
        public boolean checkPermission(CallbackHost session, String[] permissions) {
            boolean hasPermission = super.checkPermission(session, permissions);
            if (hasPermission) {
                return hasDiscountPermission(context, session.getName(), rate);
            }
            return hasPermission;
        }

        /**
         * Cancelling leaves the dialog open and the item's discount unchanged.
         */
        @Override
        public void onCancelUpgradePermission() {

        }

        /**
         * Checks the logged-in user's name; && skips the rate check when the base check fails.
         */
        @Override
        public boolean checkPermission() {
            return super.checkPermission()
                    && hasDiscountPermission(context, context.getSet().getUserName(), rate);
        }
    }

    public class UpgradeRefreshTask implements Runnable {

        private final UpgradePermissionCheck upgradeCheck;

        public UpgradeRefreshTask(UpgradePermissionCheck task) {
            this.upgradeCheck = task;
        }

        /**
         * The permission info passed here may be null if no upgrade took place.
         */
        @Override
        public void run() {
            upgradeCheck.task.owner.config.setDiscount(upgradeCheck.discount, upgradeCheck.getUpgradePermissionInfo());
            upgradeCheck.task.owner.config.getOrderItem().setSubtitle(upgradeCheck.discount.getDiscountReason());
            upgradeCheck.task.owner.discountDialog.close();
        }
    }

    /**
     * Builds the price row. percentField must already exist, because this input's validator writes
     * to it; show creates the field before calling here.
     */
    public final PanelBuilder buildDiscountInput(ViewFactory input, DiscountDetail discount) {

        PanelBuilder discountBox = input.newLinearPanel();
        TextStyle style = input.createTextStyle(18);
        discountBox.insertChild(input.createLabel("改 价", style), new LayoutParams(16));
        this.discountInput = new WrapperView(input, style, 10, WrapperView.create(input, style, 8194));
        this.discountInput.setEditorHint("改价输入框");
        this.discountInput.setListener(new RangeValidator(2, 0, RangeValidator.MAX_VALUE_BIG) {
            // Returns false for unchanged text. When the base check accepts non-empty text, the
            // percentage is reset to 0 and the custom field emptied, so the price wins.
            @Override
            public boolean checkChange(String old, String content) {
                if (TextUtils2.equalsNullSafe(old, content)) {
                    return false;
                }
                boolean success = super.checkChange(old, content);
                if (success) {
                    if (content.length() > 0) {   //如果文本框不为空
                        discountPercent = 0;
                        percentField.setText("");
                        percentList.notifyDataChanged();
                        percentList.repaint();
                    }
                }
                return success;
            }
        });
        discountInput.getView().addObserver(new ObserverRegistry() {
            @Override
            public void addObserver(View2 v) {
            }

            @Override
            public void removeObserver(View2 v) {
                IdRegistry.registryEntry072.send();
            }
        });
        LayoutParams params;
        discountBox.insertChild(discountInput.getView(), params = new LayoutParams(0, -1));
        params.setWeight(1);
        params.setMarginsFrom(input, 20, 0, 14, 0);
        discountBox.insertChild(input.createLabel("元", style), new LayoutParams(16));
        // Prefilled only when the current discount is in price mode.
        if (!(discount == null || !discount.isPrice())) {
            discountInput.setText(NumericUtils.formatTwoDecimalsNoNegZero(discount.getPrice()));
        }

        return discountBox;
    }

    /**
     * Builds and shows the dialog. The starting percentage is that of the current discount, or 100
     * when there is none or it is in price mode.
     */
    public void show() {
        IdRegistry.registryEntry067.send();
        ViewFactory factory = app.getHost();
        PanelBuilder container = factory.newLinearPanel();
        GridRenderer style = new GridRenderer(factory);

        container.addChild(factory.createLabel("折 扣", factory.createTextStyle(18)));
        percentList = factory.createListView(style);

        DiscountDetail discount = config.getSelectedDiscount();
        this.discountPercent = discount == null || discount.isPrice() ? 100 : discount.getDiscount();

        LayoutParams params;
        container.insertChild(percentList, params = new LayoutParams(0, -1));
        params.setWeight(1);
        params.setMarginsFrom(factory, 20, 0, 0, 0);

        ArrayList<ViewData> viewDatas = new ArrayList<ViewData>();
        // Seven presets, 100, 90, down to 40, then one custom entry with percent 0 that holds the
        // input field.
        for (int percent = 100; percent >= 40; percent -= 10) {
            //40~100的折扣标签
            viewDatas.add(new PercentItem(percent, this));
        }

        PanelBuilder input = factory.createBox();                               //折扣输入框容器
        PanelBuilder inputSide = factory.createBox();
        inputSide.setTitle("/img/input+.png");                               //输入框+字符
        inputSide.setAlpha((byte) 1);
        this.percentField = factory.createInputField();
        params = new LayoutParams(factory, 80, -2);                              //输入框宽高
        params.setGravity(17);
        params.setMarginsFrom(factory, 0, 5, 0, 5);
        inputSide.insertChild(percentField, params);
        inputSide.setSpacing(Color.WHITE.getArgb());
        inputSide.pack();
        input.insertChild(inputSide, new LayoutParams(-1, -1));
        viewDatas.add(new PercentItem(0, this, input));

        percentField.setStyle(factory.createStyle(1, 20));
        percentField.setCursorPosition(0);
        percentField.setSingleLine(true);
        percentField.setText(String.valueOf(discountPercent));            //初始折扣率
        percentField.setGravity3(8194);


        percentField.setValidator(new RangeValidator(0, 0, 100) {
            @Override
            public boolean checkChange(String old, String content) {
                if (TextUtils2.equalsNullSafe(old, content)) {
                    return false;
                }
                boolean success = super.checkChange(old, content);
                if (success) {
                    if (discountInput != null) {
                        discountInput.setText("");
                    }
                    discountPercent = NumericUtils.parseLeadingInt(content);
                    percentList.notifyDataChanged();
                    percentList.repaint();
                }
                return success;
            }
        });
        percentField.addObserver(new ObserverRegistry() {
            @Override
            public void addObserver(View2 v) {
            }

            @Override
            public void removeObserver(View2 v) {
                IdRegistry.registryEntry073.send();
            }
        });

        percentList.setData(viewDatas);

        LayoutHolder dialogContent = factory.createBox();
        PanelBuilder checkout = factory.createRootPanel();
        int boxHeight = factory.toPx(50);
        checkout.insertChild(container, params = new LayoutParams(-1, boxHeight * 2 + factory.toPx(20)));
        // Weighed items get no price row, and the dialog is made shorter to match.
        if (!config.isWeighed()) {
            PanelBuilder discountInput = buildDiscountInput(factory, discount);
            checkout.insertChild(discountInput, params = new LayoutParams(-1, boxHeight));
            params.setMarginsFrom(factory, 0, 20, 303, 0);
        }

        PanelBuilder reasonBox = factory.newLinearPanel();
        reasonBox.addChild(factory.createLabel("原 因", factory.createTextStyle(18)));
        String initReason = discount != null ? discount.getDiscountReason() : "";
        // Reason choices come from dictionary type 9, and the current reason starts in the input.
        NameValuePair[] nvps = app.getDic().getItems(9);

        reasonInput = ComboInputView.create(factory, nvps, initReason, "输入其他折扣原因", 140, 50, 10, 10, false);
        reasonBox.insertChild(reasonInput.getView(), params = new LayoutParams(0, factory.toPx(20) + boxHeight * 2));
        params.setWeight(1);
        params.setMarginsFrom(factory, 20, 0, 0, 0);

        checkout.insertChild(reasonBox, params = new LayoutParams(-1, -2));
        params.setMarginsFrom(factory, 0, 20, 0, 25);

        reasonInput.setItems(nvps);
        reasonInput.setListener(new ReasonInputListener());
        reasonInput.getView().addObserver(new ObserverRegistry() {
            @Override
            public void addObserver(View2 v) {
            }

            @Override
            public void removeObserver(View2 v) {
                IdRegistry.registryEntry070.send();
            }
        });
        checkout.pack();
        dialogContent.insertChild(checkout, params = new LayoutParams(-1, -1));
        params.setMarginsFrom(factory, 30, 20, 30, 25);

        String memberPrice = config.getPriceLabel();
        // For weighed items the member price comes from the combo's VIP price. Any failure,
        // including a cast error on a non-combo item, is logged and the price label is kept.
        try {
            if (config.isWeighed()) {
                memberPrice = NumericUtils.formatCentsAsString(((ComboFood) config.getOrderItem()).getComboInfo().getVipPrice());
            }
        } catch (Throwable ex) {
            AppLog.error("AndroidDiscountFoodAction", ex);
        }
        int height = config.isWeighed() ? 500 : 575;
        discountDialog = new ConfirmDialogView2(app.getMainView(), "折　扣", dialogContent);
        discountDialog.showSizedWithMessage(800, height, this,
                " " + config.getDisplayName() + "　　　单价：" + config.getPriceText() + "　　会员价："
                        + memberPrice);
        dialogContent.refresh();
    }

    /**
     * Only sends a metric when a reason is confirmed.
     */
    public static class ReasonInputListener implements ComboInputView.ConfirmListener {
        public ReasonInputListener() {
            super();
        }

        @Override
        public void onConfirm() {
            IdRegistry.registryEntry071.send();
        }
    }

    @Override
    public int getCount() {
        return discountPercent;
    }

    /**
     * Assigns no field itself; it only rewrites the field's text when the value differs.
     */
    @Override
    public void setCount(int count) {
        IdRegistry.registryEntry074.send();
        if (discountPercent != count) {
            percentField.setText(String.valueOf(count));
        }
    }
}
