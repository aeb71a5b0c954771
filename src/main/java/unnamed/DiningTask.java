/*
 * Changes the diner count and waiter of one table, or of a group of tables, through a confirm
 * dialog. buildView builds the dialog with a number stepper and a waiter spinner and registers
 * this object as its click callback. onClicked checks the count, hands this task to the pre-check
 * handler and, on OK, adds it to the client task list, from where doTask submits the change. The
 * second constructor turns on multi-table mode. That mode changes the count shown, the checks made
 * on OK, the call that submits the change and whether the local table is updated. buildView must
 * run before onClicked or doTask, because both read button and waiterList.
 */
package unnamed;

public class DiningTask implements ClickCallback, UpgradeTaskCallback {
    public final UpgradePreCheckTask taskHandler;
    public final ModuleRegistry2 context;
    public final TableOrderInfo table;
    /**
     * Set only by the multi-table constructor, so it is null in single-table mode.
     */
    public TableOrderInfo[] tables;
    public boolean multiTable;
    public long tableId;
    public NumberStepper button;
    public CategorySpinner waiterList;
    public final BaseJoinView page;

    public DiningTask(ModuleRegistry2 context, TableOrderInfo tableInfo, UpgradePreCheckTask handler, BaseJoinView page) {
        this.context = context;
        this.table = tableInfo;
        this.taskHandler = handler;
        this.page = page;
    }

    /** Creates a label and widens the given layout params to at least the label's width. */
    public final ControllerView createLabel(String text, LayoutParams layoutParams) {
        ControllerView textView = context.getHost().createText(text, Color.DARK_GRAY, 18);
        layoutParams.width = Math.max(layoutParams.width, textView.getPreferredSize().width);
        return textView;
    }

    @Override
    public int doTask(ElementFactory context, int index) {
        // The permission upgrade runs first, on the factory passed in, before any value is read.
        this.taskHandler.upgradePermission(context);
        int adultCount = (int) this.button.getValue();
        String waiterCode = this.waiterList.getSelectedCode();
        int errorCode;
        if (this.multiTable) {
            errorCode = context.getPrinterDataStore().addRecord(this.tableId, adultCount, waiterCode);
        } else {
            errorCode = context.getReaderDevice().updateCount(this.table.getName(), adultCount, waiterCode);
        }
        if (context.isSupportedCode(errorCode)) {
            return errorCode;
        }
        if (errorCode == 0 && !this.multiTable) {
            // the bill page's header shows the new count and waiter, and the page the order as the
            // server now holds it
            this.table.setUseNum(adultCount);
            this.table.setWaiter(this.waiterList.getSelectedName());
            this.page.loadOrder();
        }
        ModuleRegistry2 appContext = this.context;
        // For code 0 the toast shows the task title followed by a success suffix; for any other
        // code it shows the text ErrorCodes maps that code to.
        String message = errorCode == 0 ? getTitle() + "成功！" : ErrorCodes.getErrorMessage(errorCode);
        appContext.getMainView().showToast(message);
        return 0;
    }


    @Override
    public void onCancelUpgradePermission(int errorCode) {
    }


    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            IdRegistry.registryEntry005.record();
            if (((int) this.button.getValue()) < 1) {
                this.context.getMainView().showToast("人数需大于0!");
                return false;
            } else if (this.multiTable && ((int) this.button.getValue()) < ArrayUtils3.sizeOfObjects(this.tables)) {
                this.context.getMainView().showToast("客人数少于桌数！");
                return false;
            }
        } else {
            IdRegistry.registryEntry065.record();
        }
        // The handler gets the task and the outcome on both OK and cancel. Only OK queues this
        // task, which is how doTask later runs.
        this.taskHandler.setTask(this);
        this.taskHandler.setOk(ok);
        this.taskHandler.setEnd(true);
        if (ok) {
            this.context.getClientTask().addItem(this);
        }
        return true;
    }

    public void buildView() {
        final ViewFactory viewFactory = this.context.getHost();
        PanelBuilder root = viewFactory.createContainer();
        PanelBuilder contentContainer = viewFactory.createRow();

        // One params object serves both labels. createLabel widens its width to the wider label,
        // so the count row and the waiter row end up with the same label width.
        LayoutParams paramNumberLabel = new LayoutParams(10, -2);
        paramNumberLabel.setGravity(16);
        paramNumberLabel.setMarginsFrom(viewFactory, 0, 0, 13, 0);
        contentContainer.insertChild(createLabel("就餐人数", paramNumberLabel), paramNumberLabel);
        InputField numberEditText = viewFactory.createEditText(String.valueOf(getPeopleCount()));
        LayoutParams paramNumber = new LayoutParams(viewFactory, 150, 50);
        paramNumber.setGravity(16);
        paramNumber.setMarginsFrom(viewFactory, 20, 0, 20, 0);
        // The anonymous subclass records one registry entry for id 1 and another for any other id.
        // It then steps, passing true to applyStep only for id 1.
        button = new NumberStepper(viewFactory, numberEditText, paramNumber, true, viewFactory.dimen(40), 0) {
            @Override
            public void onClick(View2 view) {
                if (view.getId() == 1) {
                    IdRegistry.registryEntry051.record();
                } else {
                    IdRegistry.registryEntry057.record();
                }
                super.applyStep(view.getId() == 1);
            }
        };
        // A registry entry is triggered when removeObserver is called on the text field;
        // addObserver does nothing.
        button.getTextField().setObserver(new ObserverRegistry() {
            @Override
            public void addObserver(View2 view) {
            }

            @Override
            public void removeObserver(View2 view) {
                IdRegistry.registryEntry059.trigger();
            }
        });

        PanelBuilder amountContainer = button.getContainer();
        LayoutParams paramB = new LayoutParams();
        paramB.setMarginsFrom(viewFactory, 20, 0, 20, 0);
        contentContainer.insertChild(amountContainer, paramB);
        // The stepper's minimum is 0, and typed input is bounded by a validator from 0.0 to 999.0.
        button.setMin(0.0);
        button.setValue(999.0);
        numberEditText.setValidator(new RangeValidator(0, 0.0, 999.0));

        PanelBuilder stub2Column = viewFactory.createColumn();
        stub2Column.add(contentContainer);

        // waiterList is created only here, so doTask and onClicked depend on buildView having run
        // first.
        waiterList = new CategorySpinner(context);
        PanelBuilder waiterListContainer = viewFactory.createRow();
        ControllerView waiterLabel = createLabel("服 务 员", paramNumberLabel);
        waiterListContainer.insertChild(waiterLabel, paramNumberLabel);
        View2 spinnerView = this.waiterList.getView();
        LayoutParams paramA = new LayoutParams(viewFactory, 0, 50);
        paramA.setMarginsFrom(viewFactory, 20, 0, 20, 0);
        paramA.setWeight(1);
        waiterListContainer.insertChild(spinnerView, paramA);

        LayoutParams paramWaiterContainer = new LayoutParams(-1, -2);
        paramWaiterContainer.setMarginsFrom(viewFactory, 0, 20, 0, 0);

        stub2Column.insertChild(waiterListContainer, paramWaiterContainer);

        root.insertChild(stub2Column, new LayoutParams(17));

        numberEditText.setStyle(viewFactory.createTextStyle(20));
        numberEditText.setPadding(0);
        numberEditText.setSingleLine(true);

        ConfirmDialogView2 dialog = new ConfirmDialogView2(this.context.getMainView(), getTitle(), root);
        dialog.setSpacing(40);
        // The dialog is 600 by 360. The message names the table through a lookup by tableId in
        // multi-table mode, or by the stored table's name otherwise.
        dialog.showSizedWithMessage(600, 360, this, "操作" + (this.multiTable ? "桌台：" : "台号：") + (this.multiTable ? this.context.getTable().getNameById(this.tableId) : this.table.getName()));
    }

    /**
     * Keeps the single-table info from the base constructor but marks the task as multi-table. In
     * this mode doTask submits through addRecord with tableId and never updates the local table.
     */
    public DiningTask(ModuleRegistry2 context, TableOrderInfo tableInfo, UpgradePreCheckTask handler, TableOrderInfo[] tables, long tableId, BaseJoinView page) {
        this(context, tableInfo, handler, page);
        this.tables = tables;
        this.multiTable = true;
        this.tableId = tableId;
    }

    /**
     * In single mode, or when the array is null, this returns the table's own count. Otherwise it
     * adds up every table's count: tables with 2, 3 and 4 diners give 9.
     */
    public final int getPeopleCount() {
        if (!this.multiTable || this.tables == null) {
            return this.table.getUseNum();
        }
        int peopleCount = 0;
        for (int i = 0; i < ArrayUtils3.sizeOfObjects(this.tables); i++) {
            peopleCount += this.tables[i].getUseNum();
        }
        return peopleCount;
    }

    /**
     * A fixed string, used as the dialog title and as the start of the success toast.
     */
    public final String getTitle() {
        return "改抬头";
    }
}
