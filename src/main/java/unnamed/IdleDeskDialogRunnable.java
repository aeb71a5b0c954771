/*
 * Shows an OrderTask dialog for an idle-desk task's order and callback over the collected tables,
 * copied into an array, passing 5 and the fixed numbers 120, 80, 20, 20.
 */
package unnamed;

import java.util.ArrayList;

public class IdleDeskDialogRunnable implements Runnable {
	public final IdleDeskTask task;
    public final ArrayList<TableOrderInfo> tables;
	public IdleDeskDialogRunnable(IdleDeskTask task, final ArrayList<TableOrderInfo> tables) {
		this.task = task;
		this.tables = tables;
	}

	@Override
	public void run() {
		final int[] positions = {120, 80, 20, 20};
		OrderTask orderTask = new OrderTask(task.module.registry, task.order, task.callback, tables.toArray(new TableOrderInfo[tables.size()]), 5, positions);
		orderTask.show();
	}
    
}
