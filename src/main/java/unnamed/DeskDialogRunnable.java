/*
 * Shows an OrderTask dialog built from a desk lookup task's registry, order and callback over the
 * given tables, passing 2 and the fixed numbers 120, 100, 10, 10.
 */
package unnamed;

public class DeskDialogRunnable implements Runnable {
	public final DeskLookupTask task;
    public final TableOrderInfo[] tables;
	public DeskDialogRunnable(DeskLookupTask task, final TableOrderInfo[] tables) {
		this.task = task;
		this.tables = tables;
	}

	@Override
	public void run() {
		final int[] positions = {120, 100, 10, 10};
		OrderTask orderTask = new OrderTask(task.module.registry, task.order, task.callback, tables, 2, positions);
		orderTask.show();
	}

}
