/*
 * Shows a SelectAreaView for the submit task's order over the given areas, passing 2 and the four
 * numbers 120, 60, 10, 10, each converted with host.toPx, unlike the raw numbers the desk dialogs
 * pass.
 */
package unnamed;

public class PrintAreaDialogRunnable implements Runnable {
	public final OrderSubmitTask task;
	public final ViewFactory host;
	public final Area[] areas;
    public PrintAreaDialogRunnable(OrderSubmitTask task, ViewFactory host, Area[] areas) {
		this.task = task;
		this.host = host;
		this.areas = areas;
	}

	@Override
	public void run() {
		final int width = 60;
        final int shadeSize = 10;
        final int[] printPosition = {
                host.toPx(120),
                host.toPx(width),
                host.toPx(shadeSize),
                host.toPx(shadeSize)
        };
        final SelectAreaView dialog=new SelectAreaView(task.module.registry,task.order,areas,2,printPosition);
        dialog.show();
	}

}
