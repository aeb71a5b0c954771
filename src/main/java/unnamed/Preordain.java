/*
 * Wraps one pre-order bundle for a list view. The bundle holds the reservation, its server bill
 * and an optional phone order, and this class supplies text for display. doTask calls countOf with
 * the bill id and shows a failure toast on a nonzero code. confirmArrival, for a pending
 * reservation only, queues a callback that calls hashOf with the bill id. run and notifyListener
 * ask the ThirdPreOrderView to refresh, so this object can be posted as a Runnable.
 */
package unnamed;

public class Preordain implements TaskHandler ,Runnable {
    public final ModuleRegistry2 context;
    /**
     * The list index, set by setPosition.
     */
    public int position;
    public final PreOrder orderBundle;
    public final ServerOrder billInfo;
    public final H5Order phoneOrder;
    public final ThirdPreOrderView listener;

    public Preordain(ModuleRegistry2 context, PreOrder orderBundle,
                     ThirdPreOrderView listener) {
        this.listener = listener;
        this.orderBundle = orderBundle;
        this.context = context;
        this.billInfo = orderBundle.getOrder();
        this.phoneOrder = orderBundle.getPhoneOrder();
    }


    public int getPeopleCount() {
        // The count is at least 1, so a reservation with 0 people counts as 1.
        return Math.max(1, orderBundle.getPreOrdain().getPeople());
    }

    public String getPaidAmountText() {
        // Empty text when the bundle has no phone order.
        return phoneOrder == null ? "" : NumericUtils.formatTwoDecimalsNoNegZero(phoneOrder
                .getPaidAmount());
    }


    public String getMemo3() {
        return orderBundle.getPreOrdain().getMemo();
    }

    public String getNote() {
        return orderBundle.getPreOrdain().getPhone();
    }

    public String getOrderNo() {
        // Falls back to the server bill id when there is no phone order.
        return phoneOrder == null ? billInfo.getBillId() : phoneOrder
                .getOrderNo();
    }

    @Override
    public void doTask(ElementFactory taskContext) {
        try {
            int ret = taskContext.getItemQueryService().countOf(
                    this.billInfo.getBillId());
            if (ret != 0) {
                this.context.getMainView().showToast(
                        "取消手机点餐失败，" + ErrorCodes.getErrorMessage(ret));
            }
        } catch (Throwable ex) {
            // Catches Throwable, so any failure is logged and not passed up the task queue.
            AppLog.error("MDPreordainData", ex);
        }
    }

    public String getName6() {
        return this.orderBundle.getPreOrdain().getName();
    }

    public void confirmArrival() {
        // Only a reservation in state 1 is confirmed. For any other state, nothing is queued.
        if (!this.isPending())
            return;

        this.context.getClientTask().addItem(new UpgradeTaskCallback() {

            @Override
            public int doTask(ElementFactory taskContext, int retryCount) {

                // Reaches the outer fields through the static accessors bundleOf and contextOf.
                int ret = taskContext.getColumnIndex()
                        .hashOf(Preordain.bundleOf(Preordain.this).getOrder()
                                .getBillId());

                // 检查是否需要重试
                if (taskContext.isSupportedCode(ret))
                    return ret;

                if (ret != 0) {
                    Preordain.contextOf(Preordain.this).getMainView().showToast(
                            "确任顾客到店失败，" + ErrorCodes.getErrorMessage(ret));
                }

                // Any other result, including a failure already shown as a toast, ends the task
                // with 0.
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int aReqPermission) {
            }

        });
    }

    public PreOrder getOrderBundle() {
        return this.orderBundle;
    }

    public String getFormattedTime() {
        return (DateUtils.formatDay(this.orderBundle.getPreOrdain()
                .getTime(), true, true));
    }

    public void showDetailClick() {
        AppLog.debugFormat("MDPreordainData", "点击 预定单 %s", this.getOrderNo());
        if (listener != null) {
            listener.showDetail(this);
        }
    }

    public void notifyListener() {
        if (listener != null) {
            listener.refresh();
        }
    }

    public boolean isPending() {
        return (this.orderBundle.getState() == 1);
    }

    public String getMoneyText() {
        return NumericUtils.formatTwoDecimalsNoNegZero(this.billInfo.getMoney());
    }


    @Override
    public void run() {
        this.notifyListener();
    }

    public ServerOrder getBillInfo() {
        return this.billInfo;
    }

    public H5Order getPhoneOrder() {
        return phoneOrder;
    }

    public long getOrderTime() {
        return this.orderBundle.getPreOrdain().getTime();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ModuleRegistry2 getContext() {
        return context;
    }

    /**
     * Static accessors used by the anonymous callback in confirmArrival.
     */
    public static ModuleRegistry2 contextOf(Preordain p){
        return p.context;
    }

    public static PreOrder bundleOf(Preordain p) {return p.orderBundle;}
}
