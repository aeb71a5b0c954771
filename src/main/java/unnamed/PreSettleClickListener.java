/*
 * Answers the pre-settle prompt. On yes it shows a wait dialog held as the pay view's pending
 * action, sets the option flag, and queues an OrderTaskCallback, which runs the pay view's op task
 * with this listener's session and order.
 */
package unnamed;

/**
 * 预结点击监听器类
 */
public class PreSettleClickListener implements ClickCallback {
	
	public final PayInputView payInputView;
	public final OrderParams order;
	public final String sessionId;

	public PreSettleClickListener(PayInputView payInputView, OrderParams order, String sessionId) {
		this.payInputView = payInputView;
		this.order = order;
		this.sessionId = sessionId;
	}

	@Override
	public boolean onClicked(boolean ok) {
		if(ok) {
			// 显示预结等待框
			PayInputView.setPendingAction(payInputView, PayInputView.getAppContext(payInputView).getMainView().showLoading(null, "预结中..."));
			// 设置预结选项位
			order.setOption(order.getOption() | 0x10);
			// The flag is set before submitting so that the queued task sees it.
			PayInputView.getAppContext(payInputView).getClientTask().submit(new OrderTaskCallback(this));
		}else {
			// Declining skips pre-settlement and only resets the member card's pay.
			PayInputView.resetCouponPayStatic(payInputView);
		}
		return true;
	}

}
