/*
 * Shows a dialog for changing an ordered item's weight and sends the new value. When the scale's
 * reweigh setting is on, show starts a thread that copies the converted scale reading into the
 * input every 200 ms. It keeps doing so until the stop toggle is checked, which also opens the
 * input for typing. A dialog button calls onClicked, which sets isCancelled so the thread ends
 * and, on confirm, queues this object on the client task. doTask parses the input text as the new
 * weight, so it depends on show having created weightInput.
 */
package unnamed;

import com.px.client.message.MessageCenter;

/**
 * A weight-change dialog for an ordered config. The value comes from the scale when it is online,
 * otherwise from manual entry.
 */
public class ModifyFoodNumAction extends TableItemHolder {

    /**
     * Created in show; doTask reads its text, and the scale thread writes readings into its
     * editor.
     */
    public WrapperView weightInput;

    /**
     * Volatile because onClicked sets it while the scale thread polls it to decide when to stop.
     */
    public volatile boolean isCancelled = false;

    public ModifyFoodNumAction(ModuleRegistry2 registry, ServerOrder order, OrderItemData fd,
                               TableOrderInfo tableOrder) {
        super(registry, order, fd, tableOrder);
    }

    @Override
    public int doTask(ElementFactory neezCallback, int neezCallbackCode) {
        // Joined tables send the weight to the printer data store by bill id and spec, other
        // tables to the order service by table name and combo key; both parse only the leading
        // number of the input text.
        int returnCode;
        if (store.isJoinTable()) {
            returnCode = neezCallback.getPrinterDataStore().addEntry(
                    store.getBillId(), config.getSpec(), NumericUtils.parseLeadingFloat(weightInput.getOwnerText()));
        } else {
            returnCode = neezCallback.getOrderService().modifyNum(getTableName(),
                    config.getComboKey(), NumericUtils.parseLeadingFloat(weightInput.getOwnerText()));
        }
        // Codes the callback reports as supported go back to the caller untouched; any other
        // non-zero code is shown as a toast and then reported as 0.
        if (neezCallback.isSupportedCode(returnCode)) {
            return returnCode;
        }
        if (returnCode != 0) {
            super.app.getMainView().showToast("改重量失败，" + ErrorMessages.getErrorMessage(returnCode));
        }
        return 0;
    }

    @Override
    public boolean onClicked(boolean confirm) {
        // Set on both confirm and cancel, so the scale thread stops whenever the dialog is closed
        // through a button.
        isCancelled = true;

        if (confirm) {
            super.app.getClientTask().addItem(this);
        }
        // The refresh message is registered on both paths, after any queueing.
        MessageCenter.register(new RefreshOrderMessage());
        return true;
    }

    public void show() {

        final ViewFactory host = super.app.getHost();
        final ScaleSettings scaleSettings = super.app.getDevice().getSortSpec();
        final boolean isOnline = scaleSettings.isReweighEnabled();
        // Three decimals are allowed only when the scale is online and set to three decimals;
        // otherwise the validator allows two.
        final boolean isStable = isOnline && scaleSettings.isThreeDecimals();

        final String unit = config.getUnit();
        final PanelBuilder dialogPanel = host.newLinearPanel();
        final byte textSize = 22;
        TextStyle textStyle = host.createTextStyle(textSize);

        // 重量
        ControllerView nameText = host.createLabel("重量", textStyle);
        LayoutParams params1 = new LayoutParams(16);
        params1.setMarginsFrom(host, 0, 0, 20, 0);
        dialogPanel.insertChild(nameText, params1);
        InputField numberInputEdit = WrapperView.createInputField(host, textStyle);
        weightInput = new WrapperView(host, textStyle, 10, numberInputEdit);
        weightInput.setText(MoneyUtils.format(config.getCount()));
        weightInput.setTextColor(host.getDefaultColor());
        weightInput.setUnit(unit);
        final double minWeight = WeightConverter.convertToKilogram(unit, 99.0D);
        // The upper limit is config.getCount() / 10000 but never below minWeight; a count of 50000
        // gives 5.0 when minWeight is smaller.
        final double maxWeight = Math.max(minWeight, config.getCount() / 10000D);
        weightInput.setValidator(new RangeValidator(
                isStable ? 3 : 2
                , 0, maxWeight)
        );
        LayoutParams params5 = new LayoutParams(0, -1);
        params5.setWeight(1);
        dialogPanel.insertChild(weightInput.getView(), params5);

        if (isOnline) {
            final CashierScreen cashier = host.createButton(host.dpToPx(26));
            cashier.setText("停止读取");
            cashier.setFont(textStyle);
            cashier.setTextColor(host.getDefaultColor());
            LayoutParams params6 = new LayoutParams(16);
            params6.setMarginsFrom(host, 10, 0, 0, 0);
            dialogPanel.insertChild(cashier, params6);
            // While the scale is being read the field is locked; checking the toggle unlocks it
            // and unchecking locks it again.
            weightInput.setEnabled(false);
            cashier.setSelectChangeListener(new SelectChangeListener() {

                @Override
                public void onSelectChange(int currentState, int nextState) {
                    weightInput.setEnabled(cashier.isChecked());
                }
            });

            super.app.getRuntime().newThread(new BaseRunTask() {

                @Override
                public void execute() {
                    StringBuilder weightBuilder = new StringBuilder();
                    // stopped belongs to the task, so the loop ends on cancellation or a task
                    // stop; while the toggle is checked, readings are skipped but the 200 ms sleep
                    // still runs.
                    while (!isCancelled && !stopped) {
                        if (!cashier.isChecked()) {
                            weightBuilder.setLength(0);
                            // A reading is used only if appendTo succeeds and the text is
                            // non-empty; its leading number is converted for the item's unit, then
                            // cut to four decimals in three-decimal mode or rounded to two
                            // otherwise.
                            boolean stabled = scaleSettings.isThreeDecimals();
                            if (ModifyFoodNumAction.super.app.getDevice().appendTo(weightBuilder, !scaleSettings.isThreeDecimals())) {
                                String weightText = weightBuilder.toString();
                                if (TextUtils2.isNotEmpty(weightText)) {
                                    double sourceWeight = NumericUtils.parseLeadingDouble(weightText);
                                    double convertedWeight = WeightConverter.convertWeightBoxed(unit, sourceWeight);
                                    weightBuilder.setLength(0);
                                    weightBuilder.append(convertedWeight);
                                    if (stabled) {
                                        WeightConverter.truncateFourDecimals(weightBuilder);
                                    } else {
                                        WeightConverter.roundToTwoDecimals(weightBuilder);
                                    }
                                    weightText = weightBuilder.toString();
                                    // The text is handed to the host to set on the input's editor
                                    // rather than set from this background thread.
                                    host.postTask(new StringCallTask(weightInput.getEditor(), weightText));
                                }
                            }
                        }

                        IoUtils.sleepQuietly(200L);
                    }

                    AppLog.debug("ModifyFoodNumAction", "end read num");
                }

                @Override
                public String getTaskName() {

                    return "读取电子秤数据线程";
                }
            });
        }

        PanelBuilder nameHPanel = host.createPanelBuilder();

        int itemHeight = host.dpToPx(64);
        LayoutParams params2 = new LayoutParams(-1,
                itemHeight);
        params2.setMarginsFrom(host, 70, 20, 70, 25);
        params2.setGravity(16);
        nameHPanel.insertChild(dialogPanel, params2);

        ActivityHost hostActivity = super.app.getMainView();

        ConfirmDialogView2 dialogView = new ConfirmDialogView2(hostActivity, "改重量", nameHPanel);
        // Passing this as the callback makes the dialog buttons call onClicked; the message line
        // shows the item name and its price per unit.
        dialogView.showSizedWithMessage(600, 340, this,
                " " + config.getDisplayName() + "\u3000\u3000\u3000  " +
                        "单价：￥" + config.getPriceText() + "/" + config.getUnit());
    }
}
