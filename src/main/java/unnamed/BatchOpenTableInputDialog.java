/*
 * Collects a head count, plus a deposit amount and memo when the shop config enables deposits, for
 * opening several tables in one step. The constructor binds the chosen seat items to table orders
 * and names. buildLayout shows a confirm dialog with this object as its click callback. onClicked
 * either validates the count and adds this object to the client task list, or on the back button
 * reopens the table picker. doTask then opens the tables through the scene host's printer data
 * store, marks them state 1 and posts an area refresh on success, or toasts the error text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class BatchOpenTableInputDialog implements ClickCallback, UpgradeTaskCallback, Runnable {
    public final ModuleRegistry2 host;
    public final AreaPicker tableManager;
    /**
     * Created only in buildLayout; doTask and onClicked both read it, so buildLayout must run
     * before either is reached.
     */
    public NumberStepper countInput;
    public final int personCount;
    /**
     * Holds the waiter id of the last bound item that has a non-empty one; doTask sends "" when it
     * is null or empty.
     */
    public String waiterId;
    /**
     * Deposit and memo fields stay null unless buildDepositFields ran; doTask then sends an amount
     * of 0 and an empty memo.
     */
    public WrapperView depositField;
    public WrapperView memoField;
    /**
     * Holds only the non-null table orders, so its size can be smaller than the item list; it is
     * null when no items were given.
     */
    public ArrayList<TableOrderInfo> tables;
    public PanelBuilder panel;
    public ConfirmDialogView2 dialog;
    /**
     * Taken from the host at confirm time and either handed on with the memo request or run
     * directly in doTask.
     */
    public Runnable onSuccess;
    public int resultCode;
    public List<PageData2> seatItems;
    /**
     * Indexed like the item list; a slot stays null where the item or its table order is null.
     */
    public String[] tableNames;

    public BatchOpenTableInputDialog(ModuleRegistry2 host, List<PageData2> items, int personCount, AreaPicker tableManager, int resultCode) {
        this.host = host;
        this.tableManager = tableManager;
        this.personCount = personCount;
        this.seatItems = items;
        this.resultCode = resultCode;
        // Binding also clears the picker selection of every bound table.
        this.bindTables(items);
    }

    @Override
    public int doTask(ElementFactory sceneHost, int dialogKind) {
        int result;
        String waiter = TextUtils2.isNullOrEmpty(this.waiterId) ? "" : this.waiterId;
        float amount = this.depositField == null ? 0.0f : NumericUtils.parseLeadingFloat(this.depositField.getOwnerText());
        String remark = this.memoField == null ? "" : this.memoField.getOwnerText();
        // A non-blank memo is sent as a "depositMemo" request together with onSuccess; if dispatch
        // is refused the method returns -1 before the dialog closes or any table is opened.
        if (StringUtils.isNotBlank(remark)) {
            AuditClientRequest request = AuditClientRequest.builder().fieldName("depositMemo").value(remark).dicType(null).build();
            if (!this.host.getPorsche().tryDispatch(this.onSuccess, request)) {
                return -1;
            }
        } else if (this.onSuccess != null) {
            this.onSuccess.run();
        }
        // The dialog closes before the data store call, so a failing result is shown only as a
        // toast.
        if (this.dialog != null) {
            this.dialog.close();
        }
        // The stepper value is truncated to an int, so 2.9 becomes 2 people.
        int personNum = (int) this.countInput.getValue();
        result = sceneHost.getPrinterDataStore().addEntries(this.tableNames, personNum, waiter, amount, remark);
        // Codes the scene host reports as supported return at once, with no state change, toast or
        // later posting of this object.
        if (sceneHost.isSupportedCode(result)) {
            return result;
        }
        if (result == 0) {
            AppLog.debugFormat("BatchOpenTableInputDialog", "openAndJoinTables '%s' %d '%s' %f '%s' ok", this.tables.toString(), personNum, waiter, Float.valueOf(amount), remark);
            if (this.tables != null) {
                int i = 0;
                while (i < this.tables.size()) {
                    TableOrderInfo gc = this.tables.get(i);
                    // Every bound table moves to state 1 locally once the open call returns 0.
                    gc.setState(1);
                    ++i;
                }
            }
            // The area refresh is posted to the view factory instead of running here.
            this.host.getHost().post(new Runnable() {

                @Override
                public void run() {
                    if (BatchOpenTableInputDialog.getTableManager(BatchOpenTableInputDialog.this) != null && BatchOpenTableInputDialog.getTableManager(BatchOpenTableInputDialog.this).getMoreView() != null && BatchOpenTableInputDialog.getTableManager(BatchOpenTableInputDialog.this).getMoreView().getView() != null) {
                        ControllerView dropdown = BatchOpenTableInputDialog.getTableManager(BatchOpenTableInputDialog.this).getMoreView().getView();
                        if (dropdown != null) {
                            // If the dropdown shows the literal caption, the other area is
                            // selected directly; any other caption means a sub-area is showing, so
                            // the dropdown is clicked instead.
                            if (TextUtils2.equalsNullSafe(dropdown.getText(), "\u66f4\u591a")) {
                                BatchOpenTableInputDialog.getTableManager(BatchOpenTableInputDialog.this).getOtherArea().select();
                            } else {
                                dropdown.performClick();
                            }
                        }
                    } else if (BatchOpenTableInputDialog.getTableManager(BatchOpenTableInputDialog.this) != null && BatchOpenTableInputDialog.getTableManager(BatchOpenTableInputDialog.this).getOtherArea() != null) {
                        BatchOpenTableInputDialog.getTableManager(BatchOpenTableInputDialog.this).getOtherArea().select();
                    }
                }
            });
        } else {
            // Any other non-zero code is turned into its message text and toasted.
            String message = ErrorMessages.getErrorMessage(result);
            this.host.getMainView().showToast(message);
        }
        this.host.getHost().post(this);
        return result;
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            int personNum = (int) this.countInput.getValue();
            // Rejects a count below 1 and keeps the dialog open.
            if (personNum < 1) {
                this.host.getMainView().showToast("\u4eba\u6570\u9700\u5927\u4e8e0!");
                return false;
            }
            // The limit is the table count times the stepper maximum, so with 3 tables and a
            // maximum of 12 a count of 36 passes and 37 is rejected.
            if (personNum > (int) ((double) this.tables.size() * this.countInput.getMaxValue())) {
                this.host.getMainView().showToast("\u5e73\u5747\u4eba\u6570\u8d85\u8fc7\u5355\u684c\u4eba\u6570\u6700\u5927\u9650\u5236\uff1a" + (int) this.countInput.getMaxValue() + "\u4eba!");
                return false;
            }
            this.onSuccess = this.host.getPorsche().takeTask();
            this.host.getClientTask().addItem(this);
            // Each confirm path returns false; the actual work is left to doTask through the
            // client task list.
            return false;
        }
        // The back path rebuilds the list of tables that can be picked: state 0 and a name not
        // starting with "P".
        TableOrderInfo[] orders = this.host.getTable().getTables();
        ArrayList<TableOrderInfo> canSelect = new ArrayList<TableOrderInfo>();
        ArrayList<String> seatNames = new ArrayList<String>();
        if (this.seatItems != null) {
            for (PageData2 d : this.seatItems) {
                seatNames.add(d.getOrderInfo().getName());
            }
        }
        if (orders != null) {
            for (int i = 0; i < orders.length; ++i) {
                if (orders[i].getState() != 0 || orders[i].getName().startsWith("P")) continue;
                // Tables that were in this batch are selected again, undoing the clearing done in
                // bindTables.
                if (seatNames.contains(orders[i].getName())) {
                    orders[i].setSelected(true);
                }
                canSelect.add(orders[i]);
            }
        }
        // A fresh picker of kind 0 is shown at the stored result code, and true is returned only
        // on this path.
        BatchOpenTableDialog batchTable = new BatchOpenTableDialog(this.host, 0, this.tableManager, canSelect.toArray(new TableOrderInfo[canSelect.size()]));
        batchTable.showDialogAt(this.resultCode);
        return true;
    }

    @Override
    public void onCancelUpgradePermission(int result) {
    }

    /**
     * Fills tables and tableNames from the seat items and clears each bound table's selection,
     * replacing both fields even when items is null.
     */
    public final void bindTables(List<PageData2> items) {
        String[] names;
        ArrayList<TableOrderInfo> temp = null;
        if (items != null) {
            int count = items.size();
            names = new String[count];
            temp = new ArrayList<TableOrderInfo>(count);
            for (int i = 0; i < count; ++i) {
                TableOrderInfo orderInfo;
                PageData2 item = items.get(i);
                // Null items are skipped, leaving their name slot null.
                if (item == null) continue;
                TableOrderInfo order = item.getTableOrder();
                if (order != null) {
                    temp.add(order);
                    names[i] = order.getName();
                }
                // Assumes each item has order info; a later item with a waiter id overwrites an
                // earlier one.
                if (TextUtils2.isNotEmpty((orderInfo = item.getOrderInfo()).getWaiterId())) {
                    this.waiterId = orderInfo.getWaiterId();
                }
                // The table leaves the picker's selection; the back path selects it again.
                if (order != null) {
                    order.setSelected(false);
                }
            }
        } else {
            names = null;
        }
        this.tables = temp;
        this.tableNames = names;
    }

    /**
     * Widens the shared label params to the widest caption seen so far, so every row's label
     * column lines up; with a start width of 10 and a caption 72 wide the width becomes 72, and a
     * later narrower caption leaves it at 72.
     */
    public final ControllerView createCaptionView(String text, LayoutParams params) {
        ControllerView label = this.host.getHost().createLabel(text, Color.DARK_GRAY, 18);
        params.width = Math.max(params.width, label.getPreferredSize().width);
        return label;
    }

    /**
     * Adds two rows: a deposit editor checked by a range validator from 0 up to its big maximum,
     * and a memo editor capped at 64 characters.
     */
    public final void buildDepositFields(PanelBuilder host, LayoutParams labelParams, int rowHeight) {
        ViewFactory factory = this.host.getHost();
        TextStyle textStyle = factory.textStyle(18);
        InputField edit = WrapperView.createEditor(factory, textStyle);
        this.depositField = new WrapperView(factory, textStyle, 10, edit);
        this.depositField.setListener(new RangeValidator(2, 0.0, RangeValidator.MAX_VALUE_BIG));
        PanelBuilder row = factory.createRow();
        ControllerView label = this.createCaptionView("\u62bc\u3000\u3000\u91d1", labelParams);
        row.insertChild(label, labelParams);
        View2 depositView = this.depositField.getView();
        // Width 0 with weight 1 lets the editor take the row space left after the label.
        LayoutParams paramsEdit = new LayoutParams(0, rowHeight);
        paramsEdit.setMargins(20, 0, 20, 0);
        paramsEdit.setWeight(1);
        row.insertChild(depositView, paramsEdit);
        LayoutParams paramsRow = new LayoutParams(-1, -2);
        paramsRow.setMargins(0, 20, 0, 0);
        host.insertChild(row, paramsRow);
        // The memo row reuses the same text style and label params, so both captions share one
        // column width.
        InputField memoEditor = WrapperView.createEditor(factory, textStyle);
        this.memoField = new WrapperView(factory, textStyle, 10, memoEditor);
        this.memoField.setListener(new MaxLengthValidator(64));
        row = factory.createRow();
        label = this.createCaptionView("\u62bc\u91d1\u5907\u6ce8", labelParams);
        row.insertChild(label, labelParams);
        depositView = this.memoField.getView();
        paramsEdit = new LayoutParams(0, rowHeight);
        paramsEdit.setMargins(20, 0, 20, 0);
        paramsEdit.setWeight(1);
        row.insertChild(depositView, paramsEdit);
        paramsRow = new LayoutParams(-1, -2);
        paramsRow.setMargins(0, 20, 0, 0);
        host.insertChild(row, paramsRow);
    }

    public void buildLayout() {
        ViewFactory factory = this.host.getHost();
        // The dialog height starts at dp(320) and grows by two row heights when the deposit rows
        // are added.
        int minMax = factory.dp(320);
        int rowHeight = factory.dp(50);
        this.panel = factory.createRootPanel();
        PanelBuilder row = factory.createRow();
        LayoutParams labelParams = new LayoutParams(10, -2);
        labelParams.setGravity(16);
        labelParams.setMargins(0, 0, 13, 0);
        ControllerView label = this.createCaptionView("\u4eba    \u6570", labelParams);
        row.insertChild(label, labelParams);
        InputField edit = factory.createEditText(String.valueOf(this.personCount));
        LayoutParams editParams = new LayoutParams(factory.dp(150), rowHeight);
        editParams.setGravity(16);
        editParams.setMarginsFrom(factory, 20, 0, 20, 0);
        // The stepper wraps the edit text, which starts with the person count passed to the
        // constructor.
        this.countInput = new NumberStepper(factory, edit, editParams, true, factory.dp(40), 0);
        PanelBuilder inputGroup = this.countInput.getContainer();
        LayoutParams paramsGroup = new LayoutParams();
        paramsGroup.setMarginsFrom(factory, 20, 0, 20, 0);
        row.insertChild(inputGroup, paramsGroup);
        this.countInput.setMin(0.0);
        // The range 0 to 999 here and in the validator bounds what a user can type.
        this.countInput.setValue(999.0);
        edit.setValidator(new RangeValidator(0, 0.0, 999.0));
        PanelBuilder container = factory.createContainer();
        container.add(row);
        // The deposit rows appear only when the shop config says deposits are on.
        if (this.host.getSet().getShopConfig().getDeposit()) {
            this.buildDepositFields(container, labelParams, rowHeight);
            minMax += rowHeight * 2;
        }
        this.panel.insertChild(container, new LayoutParams(17));
        edit.setStyle(factory.textStyle(20));
        edit.setAlignment(0);
        edit.setSingleLine(true);
        // The buttons are back and confirm; onClicked receives false for back and true for
        // confirm.
        this.dialog = new ConfirmDialogView2(this.host.getMainView(), "\u9009\u62e9\u4eba\u6570", this.panel);
        this.dialog.setPadding(factory.dp(30));
        this.dialog.setButtonTexts("\u4e0a\u4e00\u6b65", "\u786e\u5b9a");
        // Shows the dialog dp(600) wide with the computed height and this object as the callback.
        this.dialog.show(factory.dp(600), minMax, this);
        edit.selectAll();
        edit.setPadding(0, edit.getText().length());
    }

    @Override
    public void run() {
    }

    /**
     * Static accessor used by the posted refresh runnable to reach the table picker.
     */
    public static AreaPicker getTableManager(BatchOpenTableInputDialog instance) {
        return instance.tableManager;
    }

}
