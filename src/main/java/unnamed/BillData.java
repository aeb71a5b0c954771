package unnamed;

/**
 * One row of the bill list (BillListPage), shown by BillView: the bill's column texts and the
 * row's actions, each run through the client task under its code (1 detail, 3 reprint, 4 invoice,
 * 5 call number), as the 2.28 BillData does; the reverse settlement opens ReoptOrder behind
 * permission 0x2c0.
 */
public class BillData implements UpgradeTaskCallback {
    public final BillListPage billPanel;
    public final ModuleRegistry2 context;
    public final BillInfo bill;
    public final int index;
    public final StringArrayWriter writer;

    public BillData(BillListPage billPanel, BillInfo bill, int index, StringArrayWriter writer) {
        this.billPanel = billPanel;
        this.context = billPanel.getContext();
        this.bill = bill;
        this.index = index;
        this.writer = writer;
    }

    public BillInfo getBill() {
        return bill;
    }

    public int getIndex() {
        return index;
    }

    public BillListPage getBillPanel() {
        return billPanel;
    }

    /**
     * The row's column texts. In snack mode (BillView's split layout) the flow number, the card
     * column when cards are used, the bill or take-out number, receivable, received, invoice, pay
     * methods, cashier and settle time. Otherwise the table number comes first, and after the
     * settle time come the table number and the table name again, which share the first column.
     */
    public String[] getTableNames() {
        writer.reset();
        boolean snack = context.getSet().getShopConfig().getSnack();
        writer.writeString(snack ? NumericUtils.padLeftZeros(bill.getSerialId(), 4) : bill.getTableNo());
        if (snack && context.getSet().getShopConfig().getUseCard()) {
            writer.writeString(bill.getCardId());
        }
        writer.writeString(snack && bill.isOut() ? bill.getOutOrderId() : bill.getBillNo());
        writer.writeString(bill.getNeedBill());
        writer.writeString(bill.getTotalBill());
        // Bit 64 of the invoice flags marks an issued invoice.
        writer.writeString((bill.getItemCount() & 64) == 64 ? "已开发票" : "未开发票");
        writer.writeString(TextUtils2.isNotEmpty(bill.getPayMethods()) ? bill.getPayMethods() : "无付款");
        writer.writeString(bill.getRemark());
        writer.writeTime(bill.getEndTime());
        if (!snack) {
            writer.writeString(bill.getTableNo());
            writer.writeString(TextUtils2.isNotEmpty(bill.getTableName()) ? bill.getTableName() : bill.getTableNo());
        }
        return writer.getValues();
    }

    public void showDetail() {
        // The codes must match the cases in doTask.
        context.getClientTask().insertItem(this, 1);
    }

    public void printBill() {
        context.getClientTask().insertItem(this, 3);
    }

    public void issueInvoice() {
        context.getClientTask().insertItem(this, 4);
    }

    public void callNumber() {
        context.getClientTask().insertItem(this, 5);
    }

    @Override
    public int doTask(ElementFactory factory, int action) {
        // An unknown action does nothing and returns 0.
        switch (action) {
            case 1:
                return showDetail(factory);
            case 3:
                return printBill(factory);
            case 4:
                return issueInvoice(factory);
            case 5:
                return callNumber(factory);
            default:
                return 0;
        }
    }

    @Override
    public void onCancelUpgradePermission(int action) {
    }

    public final int showDetail(ElementFactory factory) {
        ServerOrder order = factory.getDataRepository().findTableByName(bill.getBillNo());
        int code = factory.getCount();
        // A permission code goes back to the task unchanged; anything else is shown here.
        if (factory.isSupportedCode(code)) {
            return code;
        }
        if (order == null) {
            context.getMainView().showToast("获取账单信息失败，" + ErrorMessages.getErrorMessage(code));
        } else {
            new BillPrintTask(context, order).show();
        }
        return 0;
    }

    public final int printBill(ElementFactory factory) {
        int code = factory.getDataRepository().countByName(bill.getBillNo());
        if (factory.isSupportedCode(code)) {
            return code;
        }
        if (code != 0) {
            context.getMainView().showToast("补打账单失败，" + ErrorMessages.getErrorMessage(factory.getCount()));
        } else {
            context.getMainView().showToast("补打账单成功！");
        }
        return 0;
    }

    public final int issueInvoice(ElementFactory factory) {
        if ((bill.getItemCount() & 64) == 64) {
            context.getMainView().showToast("该账单已经开发票，不能重复开发票。");
        } else if (bill.getTotalBill() != null && NumericUtils.parseLeadingDouble(bill.getTotalBill()) <= 0.0D) {
            context.getMainView().showToast("实收为零,不能开发票。");
        } else if (bill.getEndTime() + 2592000000L - Clock.now() < 0L) {
            context.getMainView().showToast("该账单已超过30天，不能补开发票。");
        } else {
            int code = factory.getDataRepository().modifyBillInvoiceInfo(bill.getBillNo());
            if (factory.isSupportedCode(code)) {
                return code;
            }
            if (code != 0) {
                context.getMainView().showToast("补开发票失败，" + ErrorMessages.getErrorMessage(factory.getCount()));
            } else {
                // The local bill is marked at once, so the list redraws without a new query.
                bill.setItemCount(64);
                context.getMainView().showToast("补开发票成功！");
                billPanel.updateView();
            }
        }
        return 0;
    }

    public final int callNumber(ElementFactory factory) {
        CallNumberResult result = factory.getDataRepository().findOneByName(bill.getBillNo());
        if (result == null) {
            context.getMainView().showToast("叫号失败，服务器错误！");
        } else if (result.isSuccess()) {
            // Bit 128 of the call flags marks the number as called; BillView hides the red point.
            bill.setDiscountCount(128);
            context.getMainView().showToast("叫号成功！");
            billPanel.updateView();
        } else {
            context.getMainView().showToast("叫号失败，" + result.getErrorMsg());
        }
        // Errors are shown here, so the task always reports 0.
        return 0;
    }

    /**
     * Opens the reverse-settlement reason dialog behind permission 0x2c0, unless checkReopt names
     * a reason against it.
     */
    public void reSettle() {
        String error = checkReopt(context, bill);
        if (error != null) {
            context.getMainView().showToast(error);
            return;
        }
        new UpgradePreCheckTask(context, 0x2c0) {
            @Override
            public void run() {
                super.run();
                new ReoptOrder(context, bill, this).initView();
            }
        }.doTask();
    }

    /**
     * A message that blocks reopening, or null. Only snack mode checks: a bill settled on another
     * till ("P" tables), or a reopened bill not yet settled again on this till's "-反结" table or on
     * the last reopened table's.
     */
    public static String checkReopt(ModuleRegistry2 context, BillInfo billInfo) {
        if (context.getSet().getShopConfig().getSnack()) {
            String uuid = context.getSet().getUuid();
            if (!TextUtils2.equalsNullSafe(billInfo.getTableNo(), uuid) && billInfo.getTableNo() != null
                    && billInfo.getTableNo().startsWith("P")) {
                return "只能反结此电脑结账的账单！";
            }
            String pending = "有未处理的反结账单！";
            if (isOrder(context.getTable().findByName(uuid + "-反结"))) {
                return pending;
            }
            String lastReoptTable = context.getSet().getString("lastReoptTable");
            if (TextUtils2.isNotEmpty(lastReoptTable) && isOrder(context.getTable().findByName(lastReoptTable + "-反结"))) {
                return pending;
            }
        }
        return null;
    }

    /**
     * Table states 2 and 3 hold an order; no table counts as free.
     */
    public static boolean isOrder(TableOrderInfo table) {
        return table != null && (table.getState() == 2 || table.getState() == 3);
    }
}
