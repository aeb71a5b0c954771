/*
 * Turns a submit result code into UI feedback: 0 toasts success and starts the desk action at the
 * order's state plus 5 (state 1 gives 6), while any other code toasts failure with its
 * ErrorMessages text.
 */
package unnamed;

public class OperationResultRunnable implements Runnable {
	public final OrderSubmitTask task;
	public final int result;

	public OperationResultRunnable(OrderSubmitTask task, int result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		if (result==0) {
			task.module.registry.getMainView().showToast("操作成功！");
			task.module.registry.getWebOrderView().startDeskAction(task.order.getState()+5);
		} else {
			task.module.registry.getMainView().showToast("操作失败！"+ErrorMessages.getErrorMessage(result));
		}
	}

}
