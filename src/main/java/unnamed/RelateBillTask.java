/*
 * Task for binding or unbinding a pay bill. The schedule methods queue this object on the client
 * task with code 1, 2 or 3, and doTask later dispatches on that code. Codes 1 and 2 both post a
 * payment view to the host. Code 3 clears the bill's attachment, saves it and reports the outcome
 * in a toast. getFieldValues renders five bill fields through the printer it was given.
 */
package unnamed;

public class RelateBillTask implements UpgradeTaskCallback {
    public final ModuleRegistry2 context;
    public final StringArrayWriter printer;
    public final PayBill bill;
    public final int requestCode;

    public RelateBillTask(ModuleRegistry2 context, PayBill bill, int requestCode, StringArrayWriter printer) {
        this.context = context;
        this.bill = bill;
        this.requestCode = requestCode;
        this.printer = printer;
    }

    public void scheduleUnbind() {
        context.getClientTask().insertItem(this, 3);
    }

    @Override
    public void onCancelUpgradePermission(int ownerCode) {

    }

    public void scheduleRefresh() {
        context.getClientTask().insertItem(this, 2);
    }

    @Override
    public int doTask(ElementFactory factory, int task) {
        // Refresh (2) takes the same path as bind (1); any other code does nothing and returns 0.
        if (task == 1 || task == 2) {
            return runBind(factory);
        } else if (task == 3) {
            return runUnbind(factory);
        }
        return 0;
    }

    public final int runUnbind(ElementFactory factory) {
        // Clearing the attachment and then saving is what records the unbind. A nonzero saveRecord
        // result selects the toast that includes the error text for factory.getCount(); zero
        // selects the other toast.
        bill.setAttachment(null);
        if (factory.getDataRepository().saveRecord(bill) != 0) {
            context.getMainView().showToast("取消关联失败，" + ErrorMessages.getErrorMessage(factory.getCount()));
        } else {
            context.getMainView().showToast("取消关联成功！");
        }
        return 0;
    }

    public PayBill getBill() {
        return bill;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void scheduleBind() {
        context.getClientTask().insertItem(this, 1);
    }

    public String[] getFieldValues() {
        // The printer is reset before writing. The order of the five writes fixes the array order:
        // bill id, total fee, pay channel, end time, trade state.
        printer.reset();
        printer.writeString(bill.getBillId());
        printer.writeString(bill.getTotalFeeText());
        printer.writeString(bill.getPayChannelName());
        printer.writeString(bill.getTimeEnd());
        printer.writeString(bill.getTradeStateName());
        return printer.getValues();
    }

    public final int runBind(ElementFactory factory) {
        // The view work is posted to the host rather than done inline, so this method returns 0
        // without waiting for the payment view.
        context.getHost().post(new Runnable() {
            @Override
            public void run() {
                RelateBillTask.contextOf(RelateBillTask.this)
                        .getBillOrderView()
                        .showPayment(RelateBillTask.billOf(RelateBillTask.this),
                                new UpgradePreCheckTask(RelateBillTask.contextOf(RelateBillTask.this),
                                        3001));
            }
        });
        return 0;
    }

    /**
     * Static accessors that the anonymous Runnable in runBind uses to reach this task's fields.
     */
    public static PayBill billOf(RelateBillTask task) {
        return task.bill;
    }

    public static ModuleRegistry2 contextOf(RelateBillTask task) {
        return task.context;
    }
}
