/*
 * Background task that builds the tables offered for an order. It adds each table with a
 * reservation under the order's pre-ordain table name, plus each table in state 0 not already
 * added. Tables are added in device order. The list then goes to a dialog posted to the main
 * thread.
 */
package unnamed;

import java.util.ArrayList;

public class IdleDeskTask implements TaskHandler {

	public final WebOrderModule module;
    public final PreOrder order;
    public final Runnable callback;
    public IdleDeskTask(WebOrderModule module, PreOrder order, Runnable callback) {
		this.module = module;
		this.order = order;
		this.callback = callback;
	}

	@Override
    public void doTask(ElementFactory factory) {
		final TableOrderInfo[] tables=factory.getReaderDevice().getTableOrders(31);
		boolean flag = false;
		final ArrayList<TableOrderInfo> arrayList = new ArrayList<>();
		if (tables!=null) {
			for (int i = 0; i < tables.length; i++) {
				final TableOrderInfo table = tables[i];
				boolean isSelect=false;
				// A table with no reservation info skips straight to the state check.
				final TablePreInfo[] preInfos = table.getTablePreInfo();
				if (preInfos!=null) {
					for (TablePreInfo tablePreInfo : preInfos) {
						// The first matching reservation is enough to include the table.
						if (tablePreInfo.getTableName().equals(order.getPreOrdain().getTableName())) {
							isSelect=true;
							arrayList.add(table);
							flag = true;
							break;
						}
					}
				}
				// The isSelect check keeps a reserved table that is also in state 0 from being
				// added twice.
				if(table.getState()==0 && !isSelect) {
					arrayList.add(table);
					flag = true;
				}
			}
		}
		// An empty list shows the toast instead of the dialog.
		if(flag) {
			module.registry.getHost().runOnMain(new IdleDeskDialogRunnable(this, arrayList));
		} else {
			module.registry.getMainView().showToast("没有空闲餐桌，还不能下单哦！");
		}
	}
}
