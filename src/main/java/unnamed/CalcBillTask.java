package unnamed;

/**
 * One bill calculation on the server for the pay screen (type 155, the server's calc of the bill),
 * queued on the client task runner. A permission error lets each pay item's task raise its
 * permission and the calculation runs again. A result goes back to the pay screen on the UI
 * thread unless the screen moved on to another order meanwhile. A failure is retried once for
 * 10108 and 10193, otherwise shown as a toast.
 */
public class CalcBillTask implements UpgradeTaskCallback {
    private static final String TAG = "PayInputView";

    public final PayInputView view;
    public final PayState payState;
    public final ServerOrder order;
    public OrderParams billArg;
    public boolean init;
    public boolean recalc;
    public int errCode;
    public boolean retried;

    public CalcBillTask(PayInputView view, PayState payState, ServerOrder order) {
        this.view = view;
        this.payState = payState;
        this.order = order;
    }

    public void setBillArg(OrderParams billArg) {
        this.billArg = billArg;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setRecalc(boolean recalc) {
        this.recalc = recalc;
    }

    @Override
    public int doTask(ElementFactory factory, int payFlag) {
        String billId = this.order.getBillId();
        BillCalcResult result = factory.getReaderDevice().calculateBill(billId, this.billArg, 1, this.init);
        this.errCode = factory.getCount();
        if (factory.isSupportedCode(this.errCode)) {
            PayOptionItem[] items = this.view.payMethods;
            for (int i = 0; items != null && i < items.length; i++) {
                PayOptionItem item = items[i];
                if (item != null && item.getTask() != null) {
                    item.getTask().upgradePermission(factory);
                    result = factory.getReaderDevice().calculateBill(billId, this.billArg, 1, this.init);
                    this.errCode = factory.getCount();
                    if (!factory.isSupportedCode(this.errCode)) {
                        break;
                    }
                }
            }
        }
        if (factory.isSupportedCode(this.errCode)) {
            return this.errCode;
        }
        if (result != null) {
            AppLog.debugFormat(TAG, "calcResult=%s", result);
            final BillCalcResult calcResult = result;
            this.view.context.getHost().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CalcBillTask.this.payState.getServerOrder() == CalcBillTask.this.order) {
                        CalcBillTask.this.view.onBillResult(calcResult, CalcBillTask.this.billArg, CalcBillTask.this.recalc);
                    }
                }
            });
        } else {
            int err = factory.getCount();
            if ((err == 10108 || err == 10193) && !this.retried) {
                this.retried = true;
                AppLog.errorFormat(TAG, "calcFail %s recalc", ErrorMessages.getErrorMessageWithCode(err));
                return this.doTask(factory, payFlag);
            }
            AppLog.errorFormat(TAG, "calcFail %s", ErrorMessages.getErrorMessageWithCode(err));
            this.view.context.getUi().showToast(ErrorMessages.getErrorMessage(err));
        }
        return 0;
    }

    /**
     * 10159: the manual wipe is not allowed; the wipe item is cleared and the bill calculated again.
     */
    @Override
    public void onCancelUpgradePermission(int reason) {
        if (this.errCode == 10159) {
            PayOptionItem wipe = this.view.findPayItem(3);
            if (wipe != null) {
                wipe.reset();
                this.retried = true;
                this.view.refreshAfterPay();
            }
        }
    }
}
