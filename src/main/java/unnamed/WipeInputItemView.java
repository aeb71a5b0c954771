/*
 * Pay-list item where the user types a round-off amount that is taken off the bill. onReset builds
 * the amount panel once and shows it with the current limit and consumed total. onResult vets each
 * edit, and onClicked applies a confirmed value. The limit comes from computeMaxMoney; an amount
 * above it goes through an UpgradePreCheckTask, whose run applies the money once permission
 * passes. Rejected edits are undone by posting this object, whose run restores lastValue.
 */
package unnamed;

public class WipeInputItemView extends PayOptionItem implements ClickCallback, TextHandler, ViewCallback, Runnable {
    /**
     * Last accepted editor text: onReset seeds it with the formatted money, onResult advances it
     * only on valid input, and run writes it back over rejected text.
     */
    public String lastValue;
    public ControllerView label;
    public WrapperView inputView;
    public PanelBuilder container;

    public WipeInputItemView() {
    }

    public static void refreshHint(WipeInputItemView view) {
        view.refreshHint();
    }

    @Override
    public void onReset() {
        IdRegistry.registryEntry096.track();
        // Keeps the consumed-amount hint in the dialog current when other payments on the list
        // change.
        this.getPayList().addPayChangeListener(new PayChangeListener() {
            @Override
            public void onPayChanged() {
                WipeInputItemView.refreshHint(WipeInputItemView.this);
            }
        });
        String title = WipeInputItemView.this.buildLimitText();
        // The panel is built only on the first reset; later resets reuse it and just refresh the
        // limit text and the value below.
        if(this.container == null) {
            ViewFactory factory = this.getBillModel().getViewFactory();
            PanelBuilder row = factory.createContainer();
            row.insertChild(factory.createLabel("金额", Color.WHITE, 20), new LayoutParams(16));
            TextStyle style = factory.createStyle(24);
            this.inputView = new WrapperView(factory, style, 10, WrapperView.buildEditor(factory, style));
            this.inputView.getEditor().setListener(this);

            View2 pickerView = this.inputView.getView();
            LayoutParams inputParams = new LayoutParams(factory, 280, 70);
            inputParams.setMarginsFrom(factory, 20, 0, 20, 0);
            row.insertChild(pickerView, inputParams);
            this.label = factory.createLabel(title, Color.LIGHT_GRAY, 14);
            LayoutParams titleParams = new LayoutParams();
            titleParams.setGravity(16);
            titleParams.setWeight(1);
            row.insertChild(this.label, titleParams);
            PanelBuilder wrapper = factory.createContainer();
            LayoutParams wrapperParams = new LayoutParams();
            wrapperParams.setGravity(17);
            wrapper.insertChild(row, wrapperParams);
            this.container = wrapper;
        }

        this.label.setText(title);
        // Prefills the current money with two decimals and stores it as lastValue, so confirming
        // it unchanged applies nothing in onClicked.
        this.inputView.setText(this.lastValue = NumericUtils.formatDoubleTwoDecimals(this.getMoney()));
        this.getPayList().showDialogPanel(this, this.container, "抹零", this.buildConsumedText());
        this.getPayList().setTextHandler(this);
        this.inputView.getEditor().setPadding(0, this.lastValue.length());
        this.inputView.getEditor().selectAll();
    }

    @Override
    public void checkAndPay() {
        if(this.checkEditable() && this.checkNoOtherDiscount()) {
            super.checkAndPay();
        }

    }

    @Override
    public double getDefaultMoney() {
        return super.getMoney();
    }

    /** A round-off takes off the bill and pays none of it. */
    @Override
    public double getPaidMoney() {
        return 0.0;
    }

    /**
     * A negative result means no limit. Starting from the shop maximum, a negative value stays
     * unlimited. Otherwise, when a permission task with upgrade info exists, a negative user value
     * makes it unlimited and any other user value can only raise it. Example: shop 5 with user 20
     * gives 20; shop 5 with user 2 gives 5; shop 5 with user -1 gives -1.
     */
    public final double computeMaxMoney() {
        double limitVal = this.getBillModel().getSet().getShopConfig().getMaxWipe();
        if(!(limitVal < 0.0D)) {
            PermissionTask permissionTask = this.task;
            if(permissionTask != null && permissionTask.getUpgradePermissionInfo() != null) {
                double calcLimit = this.getBillModel().getUser().getDoubleValue(this.task.getUpgradePermissionInfo().getName());
                if(calcLimit < 0.0D) {
                    return calcLimit;
                }

                limitVal = Math.max(calcLimit, limitVal);
            }
        }

        return limitVal;
    }

    public final void refreshHint() {
        this.getPayList().setAmountText(this.buildConsumedText());
    }

    @Override
    public boolean onClicked(boolean confirmed) {
        if(confirmed) {
            IdRegistry.registryEntry099.track();
            double wipeMoney = NumericUtils.parseLeadingDouble(this.inputView.getOwnerText());
            // Only a changed amount is applied; re-entering the current money falls through to
            // return true without touching the pay list.
            if(NumericUtils.isSignificant(wipeMoney - this.getMoney())) {
                double maxMoney = this.computeMaxMoney();
                // The round-off may not exceed the consumed amount (0.001 tolerance); a larger
                // entry clears the editor and returns false.
                if(wipeMoney <= this.getPayList().getPayState().getConsumeMoney() + 0.001D) {
                    // Above the wipe limit: a permission upgrade is needed first
                    if(!(maxMoney < 0.0D) && !(wipeMoney < maxMoney + 0.0001D)) {
                        // Reached only when a limit exists and the entry is at least limit +
                        // 0.0001: with a limit of 10.00, 10.00 is applied directly but 10.01
                        // starts the permission check.
                        this.startPermissionCheck(this.getFlags(), wipeMoney);
                        return false;
                    }

                    super.setMoney(wipeMoney);
                    this.getPayList().setFlagPay(true);
                    this.getPayList().refresh();
                } else {
                    this.inputView.setText(this.lastValue = "");
                    return false;
                }
            }
        } else {
            IdRegistry.registryEntry098.track();
        }

        // Reached on cancel and on any confirm that was applied or left the amount unchanged.
        IdRegistry.registryEntry097.track();
        return true;
    }

    @Override
    public void run() {
        // Posted from onResult so that a rejected edit is replaced by the last accepted text.
        this.inputView.setText(this.lastValue);
    }

    @Override
    public void applyPayments(OrderParams billArg, boolean flag) {
        // Loads the round-off from the order's wipe value; writeTo stores it back as a float, so
        // digits beyond float precision do not survive the round trip.
        this.setMoney(billArg.getWipe());
    }

    public final String buildLimitText() {
        double maxMoney = this.computeMaxMoney();
        StringBuilder sb = new StringBuilder().append("(抹零上限：");
        // A negative maximum shows the no-limit label instead of a currency amount.
        return sb.append(maxMoney < 0.0D ? "无限制" : "￥" + NumericUtils.formatTwoDecimalsNoNegZero(maxMoney)).append(")").toString();
    }

    @Override
    public void writeTo(OrderBuilder builder) {
        builder.getOrder().setWipe(((float) this.getMoney()));
    }

    public final void startPermissionCheck(int[] flags, final double money) {
        // Replaces this.task, which computeMaxMoney also reads, so once the check passes the
        // user's upgraded value can raise later limits.
        this.task = new UpgradePreCheckTask(this.getBillModel(), flags) {
            @Override
            public boolean checkPermission(CallbackHost session, String[] permissions) {
                boolean allowed = true;
                if(super.checkPermission(session, permissions)) {
                    double calcLimit = WipeInputItemView.this.getBillModel().getUser().getDoubleValue(this.getUpgradePermissionInfo().getName());
                    // Grants only when the user's value is negative (unlimited) or exceeds money
                    // by at least 0.0001, mirroring the test in onClicked.
                    if(!(calcLimit < 0.0D) && !(money < calcLimit + 0.0001D)) {
                        allowed = false;
                    }

                    return allowed;
                }

                return false;
            }

            @Override
            public void run() {
                super.run();
                // Applies the money directly, bypassing the limit test in onClicked, then closes
                // the dialog and refreshes the pay list.
                WipeInputItemView.this.taskDone = true;
                WipeInputItemView.this.setMoney(money);
                WipeInputItemView.this.getPayList().clearPayDialog();
                WipeInputItemView.this.getPayList().setFlagPay(true);
                WipeInputItemView.this.getPayList().refresh();
            }
        };
        this.task.doTask();
    }

    public final String buildConsumedText() {
        return "(消费金额：￥" + NumericUtils.formatTwoDecimalsNoNegZero(this.getPayList().getPayState().getConsumeMoney()) + ")";
    }

    @Override
    public void handleText(String s) {
        if (inputView != null) {
            TextInputUtil.insertText(this.inputView.getEditor(), s);
        }
    }

    @Override
    public void onResult(InputField editText) {
        String text = inputView.getOwnerText();
        // Empty and unchanged text are left alone, so clearing the field is never reverted here.
        if(!this.lastValue.equals(text) && !text.isEmpty()) {
            // Text must pass isNumericWithDecimals(text, 2) and parse to at most 999999; for
            // example 1000000 fails and is reverted on the posted run.
            if(NumericUtils.isNumericWithDecimals(text, 2) && !(NumericUtils.parseLeadingDouble(text) > 999999.0D)) {
                this.lastValue = text;
            } else {
                AppLog.debugFormat("WipeInputItemView", "%s checkFail", new Object[]{text});
                this.getBillModel().getViewFactory().post(this);
            }

        }
    }

    @Override
    public String formatMoney(double money) {
        // Shown with a leading minus because the amount reduces the bill.
        return "(-￥" + NumericUtils.formatTwoDecimalsNoNegZero(money) + ")";
    }

    @Override
    public boolean onDiscountChanged(BillCalcResult result) {
        // Always false: the round-off amount does not react to discount recalculation.
        return false;
    }

    @Override
    public int[] getFlags() {
        // A new one-element array on each call; onClicked passes it to startPermissionCheck.
        return new int[]{711};
    }
}
