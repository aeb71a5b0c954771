package com.px.bill.view;

import com.chen.iui.IView;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.ui.RightViewGeter;
import com.px.bill.view.list.NewBillListMainView;
import com.px.client.ClientTable;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.BillOrderViewModule;
import com.px.client.module.PxClientModuleManager;
import com.px.order.JoinTableInfo;
import unnamed.BillOrderSelection;
import unnamed.CustomerRecord;
import unnamed.PayBill;

/**
 * The bill module (as unnamed.BillOrderViewModule does it): opens the bill screen of a single or a
 * joined table and the bill lists. The screen opened without a table (quick checkout) is kept and
 * shown again until setTable drops it.
 */
public class BillOrderViewModuleImpl implements BillOrderViewModule {

	private PxClientModuleManager context;
	private BillOrderSelection selection;
	/** The table the screen opened without a table is for; null for quick checkout. */
	private ClientTable table;
	/** The kept screen of the quick checkout, built on first use. */
	private RightViewGeter mainView;

	@Override
	public int init(ModuleManager mm) {
		context = (PxClientModuleManager) mm;
		selection = new BillOrderSelection();
		table = null;
		mainView = null;
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "BillOrderView";
	}

	@Override
	public String getName() {
		return "账单界面";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public BillOrderSelection getBillViewSet() {
		return selection;
	}

	@Override
	public void showBillOrderView(ClientTable clientTable) {
		showBillOrderView(clientTable, null);
	}

	/**
	 * A table's bill screen is built afresh each time and reads the table's bill from the server
	 * when shown. Without a table the kept screen is shown, built for the table that setTable gave.
	 */
	@Override
	public void showBillOrderView(ClientTable clientTable, CustomerRecord bill) {
		RightViewGeter page;
		if (clientTable != null) {
			page = newPage(clientTable, null);
		} else {
			if (mainView == null) {
				mainView = newPage(table, null);
			}
			page = mainView;
		}
		context.getMainViewModule().setRightView(page);
	}

	/** Drops the kept screen, so the next one opened without a table is built for this table. */
	@Override
	public void setTable(ClientTable clientTable) {
		table = clientTable;
		mainView = null;
	}

	/** The bill screen of joined tables, for their main table. */
	@Override
	public void showJoinTableBillOrderView(JoinTableInfo info) {
		ClientTable mainTable = null;
		ClientTable[] tables = context.getClientTableModule().getClientTablesByJoinId(info.getId());
		if (tables != null) {
			for (ClientTable t : tables) {
				if (t != null && (mainTable == null || t.getName().equals(info.getMianTableName()))) {
					mainTable = t;
				}
			}
		}
		context.getMainViewModule().setRightView(newPage(mainTable, info));
	}

	@Override
	public void showBillListView(SimplePreCheckTask task, int state) {
		context.getMainViewModule().setRightView(new NewBillListMainView(context, task, state));
	}

	/** The table-code payments are the bill list's second tab. */
	@Override
	public void showTableCodePayInfoView(SimplePreCheckTask task) {
		context.getMainViewModule().setRightView(new NewBillListMainView(context, task, 1));
	}

	/**
	 * The bills linked to a table-code payment: as in 2.43 (which sets no filter), the business
	 * day's bills, here the bill list's first tab.
	 */
	@Override
	public void showTableCodePayBillListView(PayBill info, SimplePreCheckTask task) {
		context.getMainViewModule().setRightView(new NewBillListMainView(context, task, 0));
	}

	/**
	 * The bill screen as the main frame shows it: the bill is read when it is put up (a screen
	 * without a table has none to read), and chosen again it is built afresh.
	 */
	private RightViewGeter newPage(final ClientTable clientTable, final JoinTableInfo joinTableInfo) {
		final BillOrderMainView view = new BillOrderMainView(context, clientTable, joinTableInfo);
		return new RightViewGeter() {
			@Override
			public IView getView() {
				return view.getView();
			}

			@Override
			public void onShow() {
				if (clientTable != null || joinTableInfo != null) {
					view.loadOrder();
				}
			}

			@Override
			public void onClose() {
			}

			@Override
			public RightViewGeter reLoad() {
				return newPage(clientTable, joinTableInfo);
			}
		};
	}
}
