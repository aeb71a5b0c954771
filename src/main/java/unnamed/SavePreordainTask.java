package unnamed;

/**
 * Desc: 保存预订单
 */

public class SavePreordainTask implements UpgradeTaskCallback,Runnable {
    public final ModuleRegistry2 page;
    public final ServerOrder orderForm;
    public final PreOrder order;
    public final boolean navigateAfter;
    public final Runnable cancelLoading;

    public SavePreordainTask(ModuleRegistry2 page,PreOrder order, ServerOrder orderForm, boolean navigateAfter) {
        this.page=page;
        this.order=order;
        this.orderForm=orderForm;
        this.navigateAfter=navigateAfter;
        // The loading indicator appears as soon as the task is built, before doTask runs.
        cancelLoading = page.getMainView().showLoading(null, "保存预定单中...");
    }

    @Override
    public void onCancelUpgradePermission(int errorCode) {

    }

    @Override
    public int doTask(ElementFactory context, int nRetryCount) {
        int errorCode=0;
        try {
            orderForm.setBillId(order.getOrder().getBillId());
            PreOrder d1=order.copy();
            d1.copyOrder(orderForm);
            d1.getPreOrdain().setMemo(orderForm.getMemo());
            errorCode = context.getColumnIndex().indexOf(d1);
            // When the context treats this code as done, it is returned before the loading
            // indicator is dismissed or any message is shown.
            if (context.isSupportedCode(errorCode)){
                return errorCode;
            }
        }catch (Throwable e){
            // Any throwable during the save becomes error code 10004 and is reported by toast.
            errorCode=10004;
            AppLog.error("SavePreordainTask",e);
        }
        cancelLoading.run();
        if (errorCode!=0){
            page.getMainView().showToast("保存预订单失败，"+ ErrorMessages.getErrorMessage(errorCode));
        }else {
            //重新刷新webOrderView，刷新预订单
            if (navigateAfter) {
                // The refresh runs on the host, and this task is passed as the Runnable whose
                // run() goes home.
                page.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        page.getWebOrderView().submitOrder(order,SavePreordainTask.this);
                    }
                });
            } else {
                navigateToHome();
            }
        }
        // Failures are reported by toast, so this path always returns 0.
        return 0;
    }

    @Override
    public void run() {
        navigateToHome();
    }

    public final void navigateToHome(){
        page.getMainView().setTabIndex(2, 1);
    }
}
