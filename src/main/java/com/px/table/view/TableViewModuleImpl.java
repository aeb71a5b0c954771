package com.px.table.view;

import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Saveable;
import com.chen.ui.RightViewGeter;
import com.chen.ui.ViewItem;
import com.px.client.ClientTable;
import com.px.client.db.ClientEventListener;
import com.px.client.module.ClientTableModule;
import com.px.client.module.PxClientModuleManager;
import com.px.order.JoinTableInfo;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

import unnamed.ElementFactory;
import unnamed.ModuleContext;
import unnamed.OrderInfo6;
import unnamed.PluginModule;
import unnamed.TaskHandler;
import unnamed.ViewActions;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐台界面 (type "TableView"): the table page in the main view's right part, one button per table
 * and per join table with its state, and the shift's unbilled count and amount above them. A
 * table is opened for ordering, or for its bill once ordered. As unnamed.ClientCommonModule in the
 * program's version; PxClientModuleManager.getTableViewModule reaches it as unnamed.ViewActions.
 */
public class TableViewModuleImpl implements Module, ViewActions, RightViewGeter, Runnable, ClientEventListener {
	private PxClientModuleManager context;
	/** The page last made; null until the page is first shown. */
	private PageViewWithButton<PaintSelectItemView, SelectItemData> tablesView;
	private String unbilledCount = "";
	private String unbilledMoney = "";

	@Override
	public String getName() {
		return "餐台界面";
	}

	@Override
	public String getType() {
		return "TableView";
	}

	@Override
	public void setWrapModule(Module module) {
	}

	@Override
	public void setWrapModule(PluginModule parent) {
	}

	@Override
	public int init(ModuleManager mm) {
		context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public int init(ModuleContext config) {
		return 0;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void destroy(ModuleManager mm) {
		tablesView = null;
	}

	@Override
	public void destroy(ModuleContext config) {
	}

	/** Shows the table page; called off the UI thread, it is posted there. */
	@Override
	public void show() {
		UiBuilder ui = context.getUiBuilder();
		if (ui.isUiThread()) {
			context.getMainViewModule().setRightView(this);
		} else {
			ui.invokeLater(new Runnable() {
				@Override
				public void run() {
					context.getMainViewModule().setRightView(TableViewModuleImpl.this);
				}
			});
		}
	}

	@Override
	public void setUnbilledCount(String count) {
		this.unbilledCount = count;
	}

	@Override
	public void setUnbilledMoney(String amount) {
		this.unbilledMoney = amount;
	}

	/** Reloads the shown page's tables and summary on the UI thread. */
	@Override
	public void refresh() {
		if (tablesView != null) {
			context.getUiBuilder().invokeLater(this);
		}
	}

	@Override
	public IView getView() {
		UiBuilder ui = context.getUiBuilder();
		PaintDicViewFactory factory = new PaintDicViewFactory(ui);
		factory.setScaleDefaultSize(140, 80);
		tablesView = new PageViewWithButton<PaintSelectItemView, SelectItemData>(ui, "", factory);
		run();
		return tablesView.getView();
	}

	/** Table (142) and join table (302) changes refresh the page while it is shown. */
	@Override
	public void onShow() {
		context.getClientEventModule().addListener(142, this);
		context.getClientEventModule().addListener(302, this);
		context.getClientTableModule().updateNotBill();
	}

	@Override
	public void onClose() {
		context.getClientEventModule().removeListener(142, this);
		context.getClientEventModule().removeListener(302, this);
		tablesView = null;
	}

	@Override
	public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
		refresh();
	}

	@Override
	public RightViewGeter reLoad() {
		return this;
	}

	/** Puts the tables, the join tables and the unbilled count and amount on the page. */
	@Override
	public void run() {
		PageViewWithButton<PaintSelectItemView, SelectItemData> view = tablesView;
		if (view == null) {
			return;
		}
		ClientTableModule tableModule = context.getClientTableModule();
		List<SelectItemData> datas = new ArrayList<SelectItemData>();
		JoinTableInfo[] joinTables = tableModule.listJoinTableInfo();
		if (joinTables != null) {
			for (JoinTableInfo joinTable : joinTables) {
				datas.add(newJoinTableData(joinTable));
			}
		}
		ClientTable[] tables = tableModule.getAllClientTablesNotInJoinTable();
		if (tables != null) {
			for (ClientTable table : tables) {
				datas.add(newTableData(table));
			}
		}
		view.setDatas(datas);
		view.setLabel("未结台数：" + unbilledCount + "    未结金额：" + unbilledMoney);
	}

	private SelectItemData newTableData(final ClientTable table) {
		return new BaseSelectItemData() {
			@Override
			public boolean isSelected() {
				return false;
			}

			@Override
			public String getContent() {
				return table.getDisplayName().length() > 0 ? table.getDisplayName() : table.getName();
			}

			@Override
			public String getState() {
				return OrderInfo6.stateNameOf(table.getState());
			}

			@Override
			public void onClicked(ViewItem<SelectItemData> viewItem) {
				openTable(table);
			}
		};
	}

	private SelectItemData newJoinTableData(final JoinTableInfo joinTable) {
		return new BaseSelectItemData() {
			@Override
			public boolean isSelected() {
				return false;
			}

			@Override
			public String getContent() {
				return context.getClientTableModule().getJoinTableNames(joinTable.getId());
			}

			@Override
			public String getState() {
				return OrderInfo6.stateNameOf(context.getClientTableModule().getJoinTableState(joinTable.getId()));
			}

			@Override
			public void onClicked(ViewItem<SelectItemData> viewItem) {
				int state = context.getClientTableModule().getJoinTableState(joinTable.getId());
				if (state == 2 || state == 3) {
					context.getBillOrderViewModule().showJoinTableBillOrderView(joinTable);
				} else {
					context.getOrderFoodViewModule().showJoinTableOrderFoodView(joinTable);
				}
			}
		};
	}

	/**
	 * An ordered or pre-printed table (2, 3) opens its bill; any other opens for ordering, a
	 * billed one (4) cleared first (155/19) as the main view's left part does.
	 */
	private void openTable(ClientTable table) {
		if (table.getState() == 2 || table.getState() == 3) {
			context.getBillOrderViewModule().showBillOrderView(table);
			return;
		}
		if (table.getState() == 4) {
			final String tableName = table.getName();
			context.getClientTaskModule().addClientTask(new TaskHandler() {
				@Override
				public void doTask(ElementFactory pc) {
					pc.getRow().requestErrorCode(20, 155, 19, tableName);
				}
			});
		}
		context.getOrderFoodViewModule().showOrderFoodView(table);
	}
}
