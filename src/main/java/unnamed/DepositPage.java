/*
 * Dialog for editing a bill's deposit amount and memo. show builds the two input rows and opens a
 * confirm dialog with this object as its click callback. On confirm, onClicked takes a pending
 * action and queues this object as a client task. Its doTask runs or audits that action, closes
 * the dialog and writes the amount to the reader device, then reloads the bill page on success or
 * shows a toast on failure.
 */
package unnamed;

public class DepositPage implements ClickCallback, UpgradeTaskCallback {
    public final ServerOrder bill;
    public final ModuleRegistry2 host;
    public WrapperView amountView;
    public WrapperView memoView;
    /**
     * Taken from host.getPorsche().takeTask() when the user confirms; doTask either passes it
     * along with the memo audit request or runs it directly.
     */
    public Runnable pendingAction;
    public ConfirmDialogView2 dialog;
    /** The bill page the deposit is set from, which shows it once saved. */
    public BaseJoinView page;

    public DepositPage(ModuleRegistry2 host, ServerOrder bill) {
        this.host = host;
        this.bill = bill;
    }

    /**
     * labelLp is the one LayoutParams object given to both label rows, so raising its width to
     * each new label's width leaves both columns as wide as the widest label.
     */
    public final ControllerView createLabel(String text, LayoutParams labelLp) {
        ViewFactory vf = host.getHost();
        ControllerView label = vf.createText(text, Color.DARK_GRAY, 18);
        labelLp.width = Math.max(labelLp.width, label.getLayout().width);
        return label;
    }

    public void show() {
        IdRegistry.registryEntry173.send();

        ViewFactory vf = host.getHost();
        PanelBuilder root = vf.createLayout();

        LayoutParams labelLp = new LayoutParams(10, -2);
        labelLp.setGravity(16);
        labelLp.setMarginsFrom(vf, 0, 0, 13, 0);

        ModeView container = vf.createModeView();
        buildLayout(container, labelLp);

        LayoutParams containerLp = new LayoutParams(-1, -2);
        containerLp.setGravity(17);
        containerLp.setMarginsFrom(vf, 30, 0, 30, 0);
        root.insertChild(container, containerLp);

        this.dialog = new ConfirmDialogView2(host.getMainView(), "押  金", root);
        this.dialog.setSpacing(40);
        this.dialog.showWithHeight(340, this);
    }

    public final void buildLayout(ModeView container, LayoutParams labelLp) {
        ViewFactory vf = host.getHost();
        TextStyle style = vf.createTextStyle(18);

        amountView = new WrapperView(vf, style, 10, WrapperView.create(vf, style));
        memoView = new WrapperView(vf, style, 10, WrapperView.create(vf, style));

        amountView.setText(NumericUtils.formatTwoDecimalsNoNegZero(bill.getDepositMoney()));

        String memo = "";
        if (bill.getDeposit() != null) {
            memo = bill.getDeposit().getMemo();
            // For a joined table only the text after the first full-width colon is kept, and only
            // when that colon is not the last character: "A：B" becomes "B", while "A：" stays as it
            // is. Without a deposit the memo is empty.
            if (bill.isJoinTable() && TextUtils2.isNotBlank(memo)) {
                int idx = memo.indexOf("：");
                if (idx > -1 && idx < memo.length() - 1) {
                    memo = memo.substring(idx + 1);
                }
            }
        }
        memoView.setText(memo);

        PanelBuilder row = vf.createRow();
        row.insertChild(createLabel("押金", labelLp), labelLp);

        LayoutParams contentLp = new LayoutParams(vf, 0, 50);
        contentLp.setMarginsFrom(vf, 20, 0, 20, 0);
        contentLp.setWeight(1);
        row.insertChild(amountView.getView(), contentLp);

        LayoutParams rowLp = new LayoutParams(-1, -2);
        rowLp.setMarginsFrom(vf, 0, 20, 0, 0);
        container.insertChild(row, rowLp);

        // The memo accepts at most 64 characters; the amount is bounded from 0 up to
        // RangeValidator.MAX_VALUE_BIG.
        memoView.setValidator(new MaxLengthValidator(64));
        amountView.setValidator(new RangeValidator(2, 0.0D, RangeValidator.MAX_VALUE_BIG));

        amountView.getEditor().setObserver(new ObserverRegistry() {
            @Override
            public void removeObserver(View2 v) {
                IdRegistry.registryEntry176.send();
            }

            @Override
            public void addObserver(View2 v) {
            }
        });
        memoView.getEditor().setObserver(new ObserverRegistry() {
            @Override
            public void removeObserver(View2 v) {
                IdRegistry.registryEntry177.send();
            }

            @Override
            public void addObserver(View2 v) {
            }
        });

        PanelBuilder memoRow = vf.createRow();

        memoRow.insertChild(createLabel("备注", labelLp), labelLp);
        LayoutParams memoLp = new LayoutParams(vf, 0, 50);
        memoLp.setMarginsFrom(vf, 20, 0, 20, 0);
        memoLp.setWeight(1);
        memoRow.insertChild(memoView.getView(), memoLp);

        LayoutParams memoRowLp = new LayoutParams(-1, -2);
        memoRowLp.setMarginsFrom(vf, 0, 20, 0, 0);
        container.insertChild(memoRow, memoRowLp);
    }

    /**
     * Returns -1 when the audit dispatch is refused, a code that isSupportedCode accepts
     * unchanged, or otherwise the reader device's result, with 0 meaning the deposit was saved.
     */
    @Override
    public int doTask(ElementFactory el, int taskId) {
        // Before show has run both views are null, giving amount 0 and an empty memo.
        float amount = amountView == null ? 0.0F : NumericUtils.parseLeadingFloat(amountView.getOwnerText());
        String memo = memoView == null ? "" : memoView.getOwnerText();

        if (StringUtils.isNotBlank(memo)) {
            AuditClientRequest.AuditClientRequestBuilder auditBuilder = AuditClientRequest.builder();
            auditBuilder.fieldName("depositMemo");
            auditBuilder.value(memo);
            auditBuilder.dicType(null);
            AuditClientRequest auditRequest = auditBuilder.build();
            // A non-blank memo goes to tryDispatch as an audit request for the depositMemo field,
            // together with the pending action; if dispatch fails the task stops with -1 before
            // the dialog is closed or the amount written.
            if (!host.getPorsche().tryDispatch(pendingAction, auditRequest)) {
                return -1;
            }
        } else {
            IoUtils2.runSafely(pendingAction);
        }

        IoUtils2.closeQuietly(dialog);

        // Joined tables use the join table's main table, which holds its deposit. Reopened bills add
        // the "-反结" suffix to the table name.
        String tableName = bill.isJoinTable() && bill.getJoinTableInfo() != null ? bill.getJoinTableInfo().getMainTableName() : (bill.isReopt() ? bill.getTableName() + "-反结" : bill.getTableName());
        int taskResult = el.getReaderDevice().updateAmount(tableName, amount, memo);
        // Codes that isSupportedCode accepts go straight back to the caller, with no toast and no
        // page reload.
        if (el.isSupportedCode(taskResult)) {
            return taskResult;
        }

        // Any other non-zero result is shown as a toast built from ErrorMessages; a zero result
        // reloads the page only when page has been set.
        if (taskResult != 0) {
            host.getMainView().showToast("修改押金失败," + ErrorMessages.getErrorMessage(taskResult));
        } else if (page != null) {
            // the bill page reads the order again, its 押金 row showing the new deposit
            page.loadOrder();
        }

        return taskResult;
    }

    /**
     * Confirm sends one registry event, takes the pending action and queues this page as a client
     * task, returning false; cancel sends another event and returns true. doTask closes the dialog
     * later.
     */
    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            IdRegistry.registryEntry174.send();
            pendingAction = host.getPorsche().takeTask();
            host.getClientTask().addItem(this);
            return false;
        }
        IdRegistry.registryEntry175.send();
        return true;
    }

    @Override
    public void onCancelUpgradePermission(int taskResult) {
    }
}
