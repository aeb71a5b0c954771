/*
 * Wraps one pre-order for a PreOrderView list. At construction it captures the order and the phone
 * order from the PreOrder. Its getters turn them into display text, using the phone order's fields
 * when one exists and the bill's fields otherwise. confirmArrival queues a permission-aware task
 * on the client task queue. doTask, as a TaskHandler, runs a query on the bill id and shows a
 * toast on a nonzero code. run refreshes the listener, so the object can also be posted as a
 * Runnable.
 */
package unnamed;

public class PreordainItem implements TaskHandler, Runnable {
    public final PreOrder item;
    public final H5Order phoneOrder;
    public final ServerOrder bill;
    public final ModuleRegistry2 context;
    public final PreOrderView listener;

    public PreordainItem(ModuleRegistry2 context, PreOrder item, PreOrderView listener) {
        this.listener = listener;
        this.item = item;
        this.context = context;
        // The references are taken once here. If item.getOrder() or getPhoneOrder() later return
        // other objects, bill and phoneOrder do not follow them.
        this.bill = item.getOrder();
        this.phoneOrder = item.getPhoneOrder();
    }

    public PreOrder getItem() {
        return item;
    }
    
    public ModuleRegistry2 getContext() {
        return this.context;
    }

    public ServerOrder getBill() {
        return this.bill;
    }

    public String getName4() {
        return item.getPreOrdain().getName();
    }

    public void notifyDone() {
        if (null != this.listener) {
            this.listener.refreshView();
        }
    }

    public String getMemo2() {
        return item.getPreOrdain().getMemo();
    }
    
    public String getDetail() {
        return item.getPreOrdain().getPhone();
    }

    public String getMoneyText() {
        return NumericUtils.formatTwoDecimalsNoNegZero(this.bill.getMoney());
    }

    public String getOrderNo() {
        // A phone order's own number takes precedence, and the bill id is used only when there is
        // no phone order.
        return this.phoneOrder == null ? this.bill.getBillId() : this.phoneOrder.getOrderNo();
    }

    public String getTableName2() {
        return item.getPreOrdain().getTableName();
    }

    public String getOpenTimeText() {
        return this.phoneOrder == null ? Clock.formatDateTime(this.bill.getOpenTime()) : this.phoneOrder
                .getOrderTime();
    }

    public String getTimeText() {
        return Clock.formatDateTime(item.getPreOrdain().getTime());
    }

    public String getInvoiceLabel() {
        if (null != this.phoneOrder) {
            StringBuilder sb = new StringBuilder();
            // An invoice type of exactly "0" gives the "(单位)" prefix, and any other type gives
            // "(个人)". For example, type "0" with title "A" yields "(单位)A".
            sb.append(this.phoneOrder.getInvoiceType().equals("0") ? "(单位)" : "(个人)").append(
                this.phoneOrder.getInvoiceTitle());
            return sb.toString();
        }
        return "";
    }

    public long getOrderTime2() {
        return item.getPreOrdain().getOrderTime();
    }

    public Long getOrderTimeLong() {
        // Same value as getOrderTime2, autoboxed to Long.
        return item.getPreOrdain().getOrderTime();
    }

    public int getPeopleCount() {
        // Clamps the people count to at least 1: 0 or a negative value shows as 1, and 3 stays 3.
        return Math.max(1, item.getPreOrdain().getPeople());
    }
    
    public void setStatus(final int status){
        this.status = status;
    }
    
    public int getStatus() {
        return this.status;
    }
    
    /**
     * Only setStatus and getStatus touch this field; no other method here reads it.
     */
    public int status;

    public boolean isNew() {
        return item.getState() == 0;
    }

    public boolean isAccepted() {
        return item.getState() == 1;
    }

    public boolean isActionable() {
        final int state = item.getState();
        // State 1 (the one isAccepted checks) and state 2 both count as actionable, while state 0
        // (isNew) does not.
        return state == 1 || state == 2;
    }

    public void confirmArrival() {
        // Nothing is queued unless the pre-order is in state 1.
        if (this.isAccepted()) {
            context.getClientTask().addItem(new UpgradeTaskCallback() {

                @Override
                public void onCancelUpgradePermission(int nReason) {
                }

                @Override
                public int doTask(final ElementFactory f, final int nReason) {
                    // This reads item.getOrder() at run time rather than the cached bill field, so
                    // it uses whatever order the item holds when the task runs.
                    final int error = f.getColumnIndex().hashOf(item.getOrder().getBillId());
                    // let the caller upgrade the permission and retry
                    if (f.isSupportedCode(error)) {
                        return error;
                    }
                    // Any other nonzero code is shown as a toast, and 0 is still returned, so the
                    // task counts as finished and is not retried.
                    if (error != 0) {
                        context.getMainView().showToast(
                                "确任顾客到店失败，" + ErrorMessages.getErrorMessage(error));
                    }
                    return 0;
                }
            });
        }
    }
    
    public void onClicked() {
        AppLog.debugFormat("PreordainData", "点击 预定单 %s", this.getOrderNo());
        if (null != this.listener) {
            this.listener.showDetail(this);
        }
    }
    

    @Override
    public void doTask(ElementFactory f) {
        try {
            // A nonzero result code is treated as failure and shown to the user, and 0 means
            // success with no message.
            final int error = f.getItemQueryService().countOf(this.bill.getBillId());
            if (error != 0) {
                this.context.getMainView().showToast("取消手机点餐失败，" + ErrorMessages.getErrorMessage(error));
            }
        } catch (Throwable e) {
            AppLog.error("PreordainData", e);
        }
    }

    @Override
    public void run() {
        // Lets this object be posted as a Runnable, which just refreshes the listener's view.
        this.notifyDone();
    }
}
