/*
 * Background task that fetches table orders from the reader device and posts a table dialog to the
 * main thread when an array comes back; otherwise it shows a toast.
 */
package unnamed;

public class DeskLookupTask implements TaskHandler {
	public final WebOrderModule module;
    public final PreOrder order;
    public final Runnable callback;
    public DeskLookupTask(WebOrderModule module, PreOrder order, Runnable callback) {
		this.module = module;
		this.order = order;
		this.callback = callback;
	}

	@Override
    public void doTask(ElementFactory factory) {
    	// Only a null table array shows the toast. An empty array still opens the dialog.
    	boolean flag = false;
    	final TableOrderInfo[] tables=factory.getReaderDevice().getTableOrders(31);
    	if(tables != null) {
    		flag = true;
    	}
    	if(flag) {
    		// The dialog runnable gets this task, so order and callback reach it only through
    		// these public fields.
    		module.registry.getHost().runOnMain(new DeskDialogRunnable(this, tables));    		
    	} else {
    		module.registry.getMainView().showToast("没有桌台，还不能备注哦！");
    	}
    }
}
