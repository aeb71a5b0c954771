/*
 * Dialog for marking a food as sold out with a remaining quantity. buildLayout creates the count
 * stepper, the option checkbox and the hint, then shows the confirm dialog with this object as its
 * callback. On confirm, onClicked converts the stepper value to count and queues this object on
 * the client task list. doTask later saves the change, then either marks the food sold out or
 * shows a failure message. buildLayout must run before onClicked, because it creates numberInput.
 */
package unnamed;

public class SoldOutDialog implements ClickCallback, UpgradeTaskCallback {

    /**
     * Taken from the food at construction, and supplies the host view factory, the main view and
     * the client task list.
     */
    public final ModuleRegistry2 context;
    public final Border food;
    public NumberStepper numberInput;
    /**
     * Mirrors the checkbox. Seeded true when the food is already checked, and passed to saveOrder
     * and setRecommended.
     */
    public boolean selected;
    /**
     * Whole-number count taken from the stepper on confirm.
     */
    public int count;

    public SoldOutDialog(Border food) {
        this.context = food.getContext();
        this.food = food;
    }

    /**
     * Static setter that returns its argument, used by the checkbox listener.
     */
    public static boolean setSelected(SoldOutDialog soldOutDialog, boolean value) {
        soldOutDialog.selected = value;
        return value;
    }

    @Override
    public void onCancelUpgradePermission(int i) {
    }

    /**
     * Only a TaskItem is saved. Any other food leaves result at 0 and is marked sold out without a
     * save. A food addition is keyed by its name, anything else by its code. A code accepted by
     * isSupportedCode returns at once, with no log, no marking and no message.
     */
    @Override
    public int doTask(ElementFactory taskContext, int i) {
        boolean isFoodAddition = this.food.isFoodAddition();
        ((BaseFoodItem) this.food).setRecommended(this.selected);
        int result = 0;
        if (this.food instanceof TaskItem) {
            OrderDataSource source = taskContext.getOrderDataSource();
            Border border = this.food;
            result = source.saveOrder(isFoodAddition ? border.getName() : border.getCode(), true, this.count, isFoodAddition, this.selected, border.getName());
        }
        if (taskContext.isSupportedCode(result)) {
            return result;
        }
        if (result == 0) {
            AppLog.debugFormat("SouldOutFoodDialog", "soldOut %s %s %d isFoodAddition =%s ok", this.food.getCode(), this.food.getName(), Integer.valueOf(this.count), isFoodAddition ? "true" : "false");
            this.food.markSoldOut();
        } else {
            PaymentTypes.MC_CONFIG_M.send();
            this.context.getMainView().showMessage("估清失败," + ErrorMessages.getErrorMessage(result));
        }
        return result;
    }

    /**
     * Returns true in both branches. Integer division truncates the stepper value: 129999 gives a
     * count of 12, and anything under 10000 gives 0.
     */
    @Override 
    public boolean onClicked(boolean confirmed) {
        if (confirmed) {
            PaymentTypes.MC_CONFIG_L.send();
            this.count = (int) (this.numberInput.getValueAsLong() / 10000);
            this.context.getClientTask().addItem(this);
            return true;
        }
        return true;
    }

    /**
     * Changes the caller's layoutParams, widening width to at least the label's preferred width.
     */
    public final ControllerView createLabel(String text, LayoutParams layoutParams) {
        ViewFactory host = this.context.getHost();
        ControllerView label = host.createText(text, new Color(-12303292), 18);
        layoutParams.width = Math.max(layoutParams.width, label.getPreferredSize().width);
        return label;
    }

    /**
     * Builds the rows into the root panel, seeds the checkbox and the stepper from the food, and
     * shows the dialog. The checkbox listener is wired last.
     */
    public void buildLayout() {
        ViewFactory host = this.context.getHost();
        PanelBuilder rootPanel = host.newFrameLayout();
        PanelBuilder countPanel = host.createRow();
        PanelBuilder optionPanel = host.createRow();
        LayoutParams titleParams = new LayoutParams(10, -2);
        titleParams.setGravity(16);
        titleParams.setMarginsFrom(host, 0, 0, 13, 0);
        ControllerView title = createLabel("沽清数量", titleParams);
        LayoutParams labelParams = new LayoutParams(-2, -2);
        labelParams.setMarginsFrom(host, 50, 15, 13, 0);
        countPanel.insertChild(title, labelParams);
        CashierScreen checkBox = host.createCheckBox(host.dp(20));
        checkBox.setFont(host.getStyle(14));
        if (this.food.isChecked()) {
            checkBox.setSelected(true);
            this.selected = true;
        }
        LayoutParams checkBoxParams = new LayoutParams(-2, -2);
        checkBoxParams.setMarginsFrom(host, 0, 3, 0, 0);
        optionPanel.insertChild(checkBox, checkBoxParams);
        TextItem hintText = host.createTextItem(2);
        hintText.setFont(host.getStyle(17));
        hintText.setHint("当堂食剩余数量为0时该菜品在外卖平台自动售罄.如需取消沽清,需对堂食和外卖分别取消");
        LayoutParams hintParams = new LayoutParams(-1, -2);
        hintParams.setMarginsFrom(host, 10, 0, 50, 0);
        optionPanel.insertChild(hintText, hintParams);
        // An already sold-out food starts at its remaining count with two decimals; otherwise the
        // field starts at "0".
        String initialValue = this.food.isSoldOut() ? NumericUtils.formatDoubleTwoDecimals(this.food.getRemainingCount()) : "0";
        InputField inputField = host.createInputField(initialValue);
        LayoutParams inputParams = new LayoutParams(host.dp(150), host.dp(50));
        inputParams.setGravity(16);
        inputParams.setMarginsFrom(host, 20, 0, 20, 0);
        this.numberInput = new NumberStepper(host, inputField, inputParams, true, host.dp(40), 0);
        PanelBuilder container = this.numberInput.getContainer();
        LayoutParams stepperParams = new LayoutParams();
        stepperParams.setMarginsFrom(host, 20, 0, 20, 0);
        countPanel.insertChild(container, stepperParams);
        this.numberInput.setMin(0.0d);
        this.numberInput.setValue(999.0d);
        // Both validators allow 0 to 999. Only the first argument depends on isWeight (a weighed food takes two decimals).
        if (this.food.isWeight()) {
            inputField.setInputFilter(new RangeValidator(2, 0.0d, 999.0d));
        } else {
            inputField.setInputFilter(new RangeValidator(0, 0.0d, 999.0d));
        }
        PanelBuilder centerContainer = host.createContainer();
        centerContainer.add(countPanel);
        LayoutParams centerParams = new LayoutParams(-2, -2);
        centerParams.setGravity(1);
        centerParams.setMarginsFrom(host, 0, 40, 0, 0);
        rootPanel.insertChild(centerContainer, centerParams);
        LayoutParams bottomParams = new LayoutParams(-1, -2);
        bottomParams.setGravity(80);
        bottomParams.setMarginsFrom(host, 90, 0, 50, 25);
        rootPanel.insertChild(optionPanel, bottomParams);
        inputField.setStyle(host.getStyle(20));
        inputField.setSingleLine(true);
        inputField.setInputType(0);
        ConfirmDialogView2 dialog = new ConfirmDialogView2(this.context.getMainView(), "沽  清", rootPanel);
        dialog.setSpacing(40);
        // Shows the dialog at 600 by 380, with this object as the click callback and the food name
        // as its message.
        dialog.showSizedWithMessage(600, 380, this, this.food.getName());
        inputField.requestFocus();
        // Selects the initial text.
        inputField.setPadding(0, initialValue.length());
        checkBox.setSelectChangeListener(new SelectChangeListener() {

            
            @Override 
            public void onSelectChange(int index, int state) {
                // State 1 counts as selected; any other state clears it.
                SoldOutDialog.setSelected(SoldOutDialog.this, state == 1);
            }
        });
    }
}
