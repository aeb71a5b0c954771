/*
 * Wraps one bill in a task that queues itself on the client task queue and carries out work when
 * run with a status id. doTask runs queryBillAndShow for id 1 and linkBill for id 2. Both look up
 * the server order by the bill number through the factory's data repository and report the outcome
 * through toasts or popups. buildRowData separately turns the bill into string cells for a table
 * row, and which columns appear depends on the shop config's snack and card flags.
 */
package unnamed;

public class BillUpgradeTask implements UpgradeTaskCallback {
    public final ModuleRegistry2 context;
    public final BillInfo bill;
    public final int requestCode;
    public final StringArrayWriter rowBuilder;
    public final PayBill billLinker;


    public BillUpgradeTask(final ModuleRegistry2 context, final BillInfo bill, final int requestCode, StringArrayWriter rowBuilder, PayBill billLinker) {
        this.context = context;
        this.bill = bill;
        this.requestCode = requestCode;
        this.rowBuilder = rowBuilder;
        this.billLinker = billLinker;
    }

    public void scheduleBillQuery() {
        // Id 2 makes doTask route this run to linkBill.
        context.getClientTask().insertItem(this, 2);
    }

    @Override
    public int doTask(ElementFactory factory, int statusId) {
        // The id comes from the insertItem calls in this class: 2 from scheduleBillQuery and 1
        // from scheduleRefresh. Any other id does nothing and returns 0.
        switch (statusId) {
            case 2:
                return linkBill(factory);

            case 1:
                return queryBillAndShow(factory);

            default:
                return 0;
        }
    }

    public BillInfo getBill() {
        return this.bill;
    }

    public final int queryBillAndShow(ElementFactory factory) {
        ServerOrder order = factory.getDataRepository().findTableByName(this.bill.getBillNo());
        int code = factory.getCount();
        // When the factory treats the count as a supported code, that code is returned and no
        // toast or popup is shown.
        if (factory.isSupportedCode(code)) {
            return code;
        } else {
            // A null order gives a failure toast built from the count; otherwise the found order
            // is shown in a BillPrintTask.
            if (order == null) {
                context.getMainView().showToast("获取账单信息失败，" + ErrorMessages.getErrorMessage(code));
            } else {
                (new BillPrintTask(context, order)).show();
            }

            return 0;
        }
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] buildRowData() {
        // The writer is reused, so it is reset to keep the previous row's cells out of this one.
        rowBuilder.reset();
        // With the snack flag set, the first cell is the serial id passed through padLeftZeros
        // with width 4; otherwise it is the table number.
        rowBuilder.writeString(context.getSet().getShopConfig().getSnack() ? NumericUtils.padLeftZeros(bill.getSerialId(), 4) : bill.getTableNo());
        boolean onlineMode = context.getSet().getShopConfig().getSnack();
        boolean cardMode = context.getSet().getShopConfig().getUseCard();
        // The card id column is added only when both flags are set, so a row has 9 cells instead
        // of 8.
        if (onlineMode && cardMode) {
            rowBuilder.writeString(bill.getCardId());
        }

        // With the snack flag set, an outgoing bill shows its outer order id instead of the bill
        // number.
        rowBuilder.writeString(onlineMode && bill.isOut() ? bill.getOutOrderId() : bill.getBillNo());
        rowBuilder.writeString(bill.getNeedBill());
        rowBuilder.writeString(bill.getTotalBill());
        // Tests bit 64 of getItemCount. For example, 65 has the bit set and 63 does not.
        rowBuilder.writeString((bill.getItemCount() & 64) == 64 ? "已开发票" : "未开发票");
        // An empty pay-method string is shown as "无需付款".
        rowBuilder.writeString(TextUtils2.isNotEmpty(bill.getPayMethods()) ? bill.getPayMethods() : "无需付款");
        rowBuilder.writeString(bill.getRemark());
        rowBuilder.writeTime(bill.getEndTime());
        return rowBuilder.getValues();
    }

    public void scheduleRefresh() {
        context.getClientTask().insertItem(this, 1);
    }

    public final int linkBill(ElementFactory factory) {
        ServerOrder serverOrder = factory.getDataRepository().findTableByName(bill.getBillNo());
        // Attaches the looked-up order, which may be null, before the linker is saved.
        this.billLinker.setAttachment(serverOrder);
        // A nonzero result from saveRecord is treated as failure, but the message comes from the
        // factory's result code.
        if (factory.getDataRepository().saveRecord(billLinker) != 0) {
            context.getMainView().showToast("关联账单失败，" + ErrorMessages.getErrorMessage(factory.getCount()));
        } else {
            context.getMainView().showToast("关联账单成功！");
            // On success, the follow-up handleAction call is posted to the host instead of being
            // run inside this task.
            context.getHost().post(new Runnable() {
                @Override
                public void run() {
                    BillUpgradeTask.getContext(BillUpgradeTask.this).getBillOrderView().handleAction(new UpgradePreCheckTask(BillUpgradeTask.getContext(BillUpgradeTask.this), 503), 1);
                }
            });
        }

        // Returns 0 on both success and failure.
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int code) {
    }

    /**
     * Static accessor that the anonymous Runnable in linkBill uses to reach the context.
     */
    public static ModuleRegistry2 getContext(BillUpgradeTask context) {
        return context.context;
    }
}
