/*
 * Deposit editing dialog for one table: show builds a two-row form (amount and memo) inside a
 * confirm dialog titled with the table name, prefilled from the table's current deposit.
 * Confirming queues this object on the client task list, whose doTask sends the amount and memo
 * through updateAmount, shows a success or failure toast and refreshes the table view; cancelling
 * only refreshes. amountField and memoField are created by buildFormRows, so they stay null until
 * show has run, a case doTask treats as 0 and an empty memo.
 */
package unnamed;

/**
 * 修改桌台押金的弹出框
 */
public class DepositDialog implements ClickCallback, UpgradeTaskCallback {
    public WrapperView amountField;
    public WrapperView memoField;
    public final ModuleRegistry2 context;
    public final PageData2 target;

    public DepositDialog(ModuleRegistry2 context, PageData2 target) {
        this.context = context;
        this.target = target;
    }

    public final ControllerView createLabel(String text, LayoutParams params) {
        ControllerView label = context.getHost().createTextLabel(text, Color.DARK_GRAY, 18);
        // The label width is raised to at least params.width.
        params.width = Math.max(params.width, label.getPreferredSize().width);
        return label;
    }

    public void show() {
        ViewFactory factory = context.getHost();
        int height = factory.getDimen(340);
        PanelBuilder panel = factory.createLayoutHolder();

        // Both labels are added with this one params object, which createLabel widens in place to
        // fit each label's preferred width.
        LayoutParams labelParams = new LayoutParams(10, -2);
        labelParams.setGravity(16);
        labelParams.setMargins(0, 0, factory.getDimen(13), 0);

        ModeView form = factory.createModeView();
        buildFormRows(form, labelParams, factory.getDimen(50));

        LayoutParams formParams = new LayoutParams(factory.getDimen(400), -2);
        formParams.setGravity(17);
        panel.insertChild(form, formParams);

        ConfirmDialogView2 dialog = new ConfirmDialogView2(context.getMainView(), "押  金", panel);
        dialog.setSpacing(40);
        dialog.showWithTitle(factory.getDimen(600), height, this, "台号:  " + target.getInfo().getName());
    }

    @Override
    public int doTask(ElementFactory taskContext, int retryCount) {
        String tableId = target.getInfo().getName();
        float amount = amountField == null ? 0.0F : NumericUtils.parseLeadingFloat(amountField.getOwnerText());
        String memo = memoField == null ? "" : memoField.getOwnerText();
        int result = taskContext.getTableOperations().updateAmount(tableId, amount, memo);
        // Codes that taskContext calls supported are handed back untouched, with no toast and no
        // refresh; any other code ends the task: 0 logs the values and shows the success toast,
        // anything else shows the failure toast with the ErrorMessages text, and both paths
        // refresh the table view.
        if (taskContext.isSupportedCode(result)) {
            return result;
        } else {
            if (result == 0) {
                AppLog.debugFormat("DepositDialog", "modifyDeposit '%s'  %f '%s' ok",
                        new Object[]{tableId, amount, memo});
                context.getMainView().showToast(tableId + "修改押金成功！");
            } else {
                context.getMainView().showToast(
                        tableId + "修改押金失败, " + ErrorMessages.getErrorMessage(result));
            }
            navigateBack();
            return result;
        }
    }

    @Override
    public boolean onClicked(boolean confirmed) {
        // Returns true in both branches; a cancel skips the server update and only refreshes the
        // table view.
        if (confirmed) {
            context.getClientTask().addItem(this);
        } else {
            navigateBack();
        }
        return true;
    }

    @Override
    public void onCancelUpgradePermission(int upgradeCode) {
    }

    public final void buildFormRows(ModeView form, LayoutParams labelParams, int fieldHeight) {
        ViewFactory factory = context.getHost();
        TextStyle textStyle = factory.getTextStyle(18);
        amountField = new WrapperView(factory, textStyle, 10, WrapperView.createEditor(factory, textStyle, 8194));
        amountField.setValidator(new RangeValidator(2, 0.0D, RangeValidator.MAX_VALUE_BIG));

        PanelBuilder row1 = factory.createRow();
        row1.insertChild(createLabel("押　　金", labelParams), labelParams);
        View2 amountFieldView = amountField.getView();
        // Width 0 with weight 1 lets the field take the row width left after the label and its
        // margins; the memo row repeats this layout.
        LayoutParams amountFieldParams = new LayoutParams(0, fieldHeight);
        amountFieldParams.setMargins(20, 0, 20, 0);
        amountFieldParams.setWeight(1);
        row1.insertChild(amountFieldView, amountFieldParams);
        LayoutParams row1Params = new LayoutParams(-1, -2);
        row1Params.setMargins(0, 20, 0, 0);
        form.insertChild(row1, row1Params);

        memoField = new WrapperView(factory, textStyle, 10, WrapperView.createEditor(factory, textStyle));
        memoField.setValidator(new MaxLengthValidator(64));

        PanelBuilder row2 = factory.createRow();
        row2.insertChild(createLabel("押金备注", labelParams), labelParams);
        View2 memoFieldView = memoField.getView();
        LayoutParams memoFieldParams = new LayoutParams(0, fieldHeight);
        memoFieldParams.setMargins(20, 0, 20, 0);
        memoFieldParams.setWeight(1);
        row2.insertChild(memoFieldView, memoFieldParams);
        LayoutParams row2Params = new LayoutParams(-1, -2);
        row2Params.setMargins(0, 20, 0, 0);
        form.insertChild(row2, row2Params);

        // Prefill from the table's existing deposit, e.g. money 50 is shown as "50.00"; with no
        // deposit the fields are left as created.
        Deposit deposit = target.getInfo().getDeposit();
        if (deposit != null) {
            amountField.setText(NumericUtils.formatDoubleTwoDecimals(deposit.getMoney()));
            memoField.setText(deposit.getMemo());
        }

        // Selecting the amount text means typing replaces the prefilled value instead of appending
        // to it.
        amountField.getEditor().selectAll();
    }

    /**
     * Back from the deposit (押金信息) screen: the table map shows the tables again, with the new
     * deposit.
     */
    public void navigateBack() {
        context.getHost().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.getTableView().refresh();
            }
        });
    }

}
