package unnamed;

/**
 * 预结任务回调
 */
public class OrderTaskCallback implements UpgradeTaskCallback {

    public final PreSettleClickListener listener;

    public OrderTaskCallback(PreSettleClickListener listener) {
        this.listener = listener;
    }
    @Override
    public int doTask(ElementFactory s, int cancelflag) {
        // Runs pre-settlement through the pay view's prepayer with the listener's session and
        // order.
        return PayInputView.getOpTask(listener.payInputView).executeTask(s, listener.sessionId,  listener.order, 4);
    }

    @Override
    public void onCancelUpgradePermission(int flags) {//取消预结
        // Ends pre-settlement by closing the pay view's pending pre-settle wait dialog.
        listener.payInputView.runPending();
    }

}
