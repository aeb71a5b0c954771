package unnamed;

/**
 * 美大预订单到点任务: about once a minute, raises the open-table reminder for Meituan/Dianping
 * pre-orders due within 10 minutes and the call reminder for those due within 60 minutes, each
 * once per order. The server's form of com.px.order.CheckMeiDaPreOrderTimeTask.
 */
public class CheckMeiDaPreOrderTimeTask implements Runnable {
    private static final String TAG = "CheckMeiDaPreOrderTimeTask";
    private final ModuleRegistry context;

    public CheckMeiDaPreOrderTimeTask(ModuleRegistry context) {
        this.context = context;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("检查美大预订单到店时间线程");
        AppModule runTimeModule = context.getRuntimeModule();
        final int count = 12;
        while (!runTimeModule.isConnected()) {
            showMessage();
            // 12 × 5 s between scans; sleeping in 5 s slices lets a quit end the thread within 5 s.
            for (int i = 0; i < count; i++) {
                IoUtils.sleepQuietly(5000);
                if (runTimeModule.isConnected()) {
                    return;
                }
            }
        }
    }

    private void showMessage() {
        long nowTime = Clock.now();
        PageListArg arg = new PageListArg();
        arg.setType(1);
        arg.setSize(Integer.MAX_VALUE);
        arg.setStartTime(nowTime);
        // First pass: due within 10 minutes, option 1.
        arg.setEndTime(nowTime + 10 * 1000 * 60);
        arg.setOption(1);
        PreOrder[] waitOpen = context.getPreOrderModule().listItemsByRange(arg);
        if (waitOpen != null && waitOpen.length > 0) {
            for (PreOrder preOrder : waitOpen) {
                if (preOrder != null && !preOrder.openTableRemind) {
                    context.getEventModule().onItemRemoved(307, 31, preOrder);
                    // Saved right after the event, so each order gets this reminder once.
                    preOrder.openTableRemind = true;
                    context.getPreOrderModule().updateItem(preOrder);
                    AppLog.debugFormat(TAG, "meidaPreordain orderNo=%s OpenTableRemind ok", orderNo(preOrder));
                }
            }
            IoUtils.sleepQuietly(5000);
        }
        // Second pass: option 0, due within 60 minutes.
        arg.setOption(0);
        arg.setEndTime(nowTime + 60 * 1000 * 60);
        PreOrder[] waitCall = context.getPreOrderModule().listItemsByRange(arg);
        if (waitCall != null && waitCall.length > 0) {
            for (PreOrder preOrder : waitCall) {
                if (preOrder != null && !preOrder.waitCallRemind) {
                    context.getEventModule().onItemRemoved(307, 31, preOrder);
                    preOrder.waitCallRemind = true;
                    context.getPreOrderModule().updateItem(preOrder);
                    AppLog.debugFormat(TAG, "meidaPreordain orderNo=%s waitCallRemind ok", orderNo(preOrder));
                }
            }
        }
    }

    private static String orderNo(PreOrder preOrder) {
        return preOrder.getPhoneOrder() != null ? preOrder.getPhoneOrder().getOrderNo() : preOrder.getBillId();
    }
}
