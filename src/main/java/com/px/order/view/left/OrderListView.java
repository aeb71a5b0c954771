package com.px.order.view.left;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.calc.MoneyTool;
import com.px.client.ClientTable;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.view.IOrderView;
import com.px.order.view.dialog.DialogTool;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.SimpleViewFactory;

import unnamed.DeviceRecord;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.UpgradeTaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The left list of the order screen (the older form of unnamed.OrderListView): the table and its
 * people (or, in snack mode, the serial), the foods being ordered (combos with their items when
 * opened), one of them selected for the keys, the count and total, the whole order's memo, and the
 * actions on the list. getOrder gives the foods as the server order to send.
 */
public class OrderListView implements IOrderListView, ClickListener {

	private static final String TAG = "OrderListView";
	private static final int CMD_MEMO = 1;
	private static final int CMD_WAIT = 2;
	private static final int CMD_TEMP_FOOD = 3;
	private static final int CMD_CLEAR = 4;
	private static final int CMD_SAVE = 5;
	private static final int CMD_LOAD = 6;
	private static final int CMD_CANCEL = 7;
	protected final PxClientModuleManager context;
	private final IOrderView orderView;
	protected ClientTable clientTable;
	private int people;
	private final boolean snack;
	private final ILineLayout view;
	protected final ILabel tableLabel;
	private final ILabel serialLabel;
	private final ILabel countLabel;
	private final ILabel totalLabel;
	private final ILabel memoLabel;
	private final PageViewData<OrderLabelView, SingleItem> orderList;
	/** The foods being ordered, in the order they were added. */
	private final List<SingleItem> items = new ArrayList<SingleItem>();
	private final TempOrderTool tempOrderTool;
	private MethodData methodData = new MethodData();
	private SingleItem current;
	private DeviceRecord serialInfo;

	public OrderListView(PxClientModuleManager context, IOrderView orderView, ClientTable clientTable, int people) {
		this.context = context;
		this.orderView = orderView;
		this.clientTable = clientTable;
		this.people = people;
		this.snack = context.getClientSetModule().getRSet().getSnack();
		final UiBuilder ui = context.getUiBuilder();
		final boolean joinTable = orderView.isJoinTableOrderView();
		view = ui.newVerticalLineLayout();
		view.setBackGroundColor(Color.WHITE.getColorValue());
		ILineLayout head = ui.newLineLayout();
		tableLabel = ui.newLabel(" ", ui.newScaleFont(1, 18));
		serialLabel = ui.newLabel(" ", ui.newScaleFont(14));
		serialLabel.setForeground(Color.GRAY);
		head.add(tableLabel, new LayoutParams(0, -2).setWeight(1).setGravity(16));
		head.add(serialLabel, new LayoutParams().setGravity(16));
		view.add(head, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 10, 10, 5));
		orderList = PageViewData.newPageView(ui, new SimpleViewFactory<OrderLabelView>(ui, 0, 70, 0, 0) {
			@Override
			public OrderLabelView newView() {
				return new OrderLabelView(ui, joinTable);
			}
		});
		view.add(orderList.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
		memoLabel = ui.newLabel("整单备注：", ui.newScaleFont(14));
		memoLabel.setId(CMD_MEMO);
		memoLabel.setOnClickListener(this);
		view.add(memoLabel, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 5, 10, 0));
		ILineLayout total = ui.newLineLayout();
		countLabel = ui.newLabel(" ", ui.newScaleFont(16));
		totalLabel = ui.newLabel(" ", ui.newScaleFont(1, 18));
		totalLabel.setForeground(new Color(0xffed8d03));
		total.add(countLabel, new LayoutParams(0, -2).setWeight(1).setGravity(16));
		total.add(totalLabel, new LayoutParams().setGravity(16));
		view.add(total, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 5, 10, 5));
		ILineLayout actions = ui.newLineLayout();
		addAction(ui, actions, "备注", CMD_MEMO);
		addAction(ui, actions, "等叫", CMD_WAIT);
		addAction(ui, actions, "临时菜", CMD_TEMP_FOOD);
		addAction(ui, actions, "清空", CMD_CLEAR);
		if (snack) {
			addAction(ui, actions, "挂单", CMD_SAVE);
			addAction(ui, actions, "取单", CMD_LOAD);
		} else {
			addAction(ui, actions, "撤台", CMD_CANCEL);
		}
		view.add(actions, new LayoutParams(-1, ui.scaleFont(44)).setScaleMargins(ui, 5, 0, 5, 8));
		tempOrderTool = new TempOrderTool(this);
		updateTableInfo();
		updateTotal();
	}

	private void addAction(UiBuilder ui, ILineLayout actions, String text, int id) {
		ILabel label = ui.newLabel(text, ui.newScaleFont(16));
		label.setHorizontalAlignment(0);
		label.setBackGround(new Color(0xffececee));
		label.setId(id);
		label.setOnClickListener(this);
		actions.add(label, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 3, 0, 3, 0));
	}

	public IView getView() {
		return view.toJPanel();
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	@Override
	public IOrderView getOrderView() {
		return orderView;
	}

	public MethodData getMethodData() {
		return methodData;
	}

	@Override
	public int getTableSize() {
		return 1;
	}

	public void setClientTable(ClientTable clientTable) {
		this.clientTable = clientTable;
		updateTableInfo();
	}

	/** The table and its people, or in snack mode the serial got for the order. */
	public void updateTableInfo() {
		if (snack) {
			tableLabel.setText(serialInfo == null ? "快餐" : "流水号：" + serialInfo.getSerial());
		} else if (clientTable != null) {
			tableLabel.setText(clientTable.getDisplayName() + (people > 0 ? "（" + people + "人）" : ""));
		}
	}

	/** The foods as rows: each food, then the items of an opened combo. */
	private void refreshList() {
		List<SingleItem> rows = new ArrayList<SingleItem>();
		for (SingleItem item : items) {
			rows.add(item);
			item.getSubs(rows);
		}
		orderList.setDatas(rows);
		orderList.notifyDataSetChanged();
	}

	/** The count of foods and the total (after discounts) of the list, and the memo. */
	public void updateTotal() {
		long num = 0;
		long money = 0;
		for (SingleItem item : items) {
			if (item.isRealItem()) {
				num += item.getNum();
				money += item.getMoneyLong() - item.getDiscountMoneyLong();
			}
		}
		countLabel.setText("共 " + MoneyTool.toString(num) + " 份");
		totalLabel.setText("￥" + MoneyTool.toString2(money));
		onMemoChanged();
	}

	@Override
	public void onMemoChanged() {
		memoLabel.setText("整单备注：" + methodData.getAllMethod());
	}

	/** A food joins the list and becomes the selected one. */
	@Override
	public void addFood(SingleItem singleItem, boolean updateView) {
		if (singleItem != null) {
			items.add(singleItem);
			current = singleItem;
		}
		refreshList();
		updateTotal();
		if (updateView) {
			showItem(singleItem);
		}
	}

	/** A food leaves the list (the one after it is selected); null only refreshes the list. */
	public void delFood(SingleItem singleItem) {
		if (singleItem != null) {
			int index = items.indexOf(singleItem);
			if (index >= 0) {
				items.remove(index);
				if (current == singleItem) {
					current = items.isEmpty() ? null : items.get(Math.min(index, items.size() - 1));
				}
			}
		}
		refreshList();
		updateTotal();
	}

	/** Whether a food (or combo) of this id is on the list. */
	public boolean haveOrdered(boolean combo, String id) {
		for (SingleItem item : items) {
			if (item.isCombo() == combo && StringTool.equals(item.getFoodLabelData().getId(), id)) {
				return true;
			}
		}
		return false;
	}

	/** How much of a food the list holds (10000ths), combo items included. */
	public long getFoodNum(String foodId) {
		long num = 0;
		for (SingleItem item : items) {
			num += item.getFoodNum(foodId);
		}
		return num;
	}

	public float getFoodAdditionNum(String additionName) {
		float num = 0;
		for (SingleItem item : items) {
			num += item.getFoodAdditionNum(additionName);
		}
		return num;
	}

	/**
	 * The list as the server order to send, with the order's memo; null when it holds no food.
	 * orderAll (the whole list kept, e.g. for a held order) also keeps the memo's dictionary
	 * entries.
	 */
	public ServerOrder getOrder(boolean orderAll) {
		ArrayList<SingleOrder> sos = new ArrayList<SingleOrder>();
		ArrayList<ComboOrder> cos = new ArrayList<ComboOrder>();
		for (SingleItem item : items) {
			item.getNewOrder(sos, cos, orderAll);
		}
		if (sos.isEmpty() && cos.isEmpty()) {
			return null;
		}
		ServerOrder order = new ServerOrder();
		order.setFoods(sos.toArray(new SingleOrder[sos.size()]));
		order.setComboFoods(cos.toArray(new ComboOrder[cos.size()]));
		order.setPeople(people);
		if (clientTable != null) {
			order.setTableId(clientTable.getName());
		}
		order.setMemo(methodData.getAllMethod());
		if (orderAll) {
			order.setReoptReason(methodData.getMethodMemo());
		}
		return order;
	}

	public void preOrderFoodPage() {
		orderList.prePage();
	}

	public void nextOrderFoodPage() {
		orderList.nextPage();
	}

	/** Turns the list to the page that shows the item. */
	private void showItem(SingleItem item) {
		if (item != null && orderList.isPageView()) {
			orderList.getPageView().showView(item);
		}
	}

	public void addSelectedFood() {
		if (current != null) {
			current.addOne();
			refreshList();
			updateTotal();
		}
	}

	public void decSelectedFood() {
		if (current != null) {
			current.decOne();
			refreshList();
			updateTotal();
		}
	}

	public void preFood() {
		int index = items.indexOf(current);
		if (index > 0) {
			switchCurrentItem(items.get(index - 1));
		}
	}

	public void nextFood() {
		int index = items.indexOf(current);
		if (index >= 0 && index < items.size() - 1) {
			switchCurrentItem(items.get(index + 1));
		}
	}

	public void switchCurrentItem(SingleItem item) {
		current = item;
		showItem(item);
		orderList.notifyDataSetChanged();
	}

	public boolean isCurrentSelected(SingleItem item) {
		return item != null && item == current;
	}

	/** Empties the list. */
	public void clearFood() {
		items.clear();
		current = null;
		refreshList();
		updateTotal();
	}

	/** A new order: no memo, no held serial. */
	public void reset() {
		methodData = new MethodData();
		serialInfo = null;
		serialLabel.setText(" ");
		updateTableInfo();
		updateTotal();
	}

	public void showClearFoodView() {
		if (!items.isEmpty()) {
			context.getMainViewModule().showConfirmDialog("清 空", "确定清空已点菜品？", new ConfirmListener() {
				@Override
				public boolean onClicked(boolean ok) {
					if (ok) {
						clearFood();
					}
					return true;
				}
			});
		}
	}

	public void showEditOrderMemoView() {
		DialogTool.showEditOrderMemoView(context, methodData, this);
	}

	public void showWaitFoodView() {
		DialogTool.showWaitFoodView(context, items, orderList);
	}

	public void inputTempFood() {
		DialogTool.showTempFoodView(context, this);
	}

	/** The tables that 撤台 drops: the list's table. */
	protected ClientTable[] getCancelTables() {
		return clientTable == null || StringTool.isEmpty(clientTable.getName()) ? null : new ClientTable[] { clientTable };
	}

	/**
	 * 撤台 (permission 608): the tables' open orders are dropped on the server and the till goes
	 * back to the tables; refused while a table holds ordered foods.
	 */
	public void cancelOrder() {
		final ClientTable[] tables = getCancelTables();
		if (tables == null || tables.length == 0) {
			return;
		}
		for (ClientTable table : tables) {
			if (table != null && table.getState() > 1) {
				context.getMainViewModule().showToast("撤台失败，已有桌台下单");
				return;
			}
		}
		context.getMainViewModule().showConfirmDialog("撤台确认", "确定要撤台吗？", new ConfirmListener() {
			@Override
			public boolean onClicked(boolean ok) {
				if (ok) {
					new SimplePreCheckTask(context, 608) {
						@Override
						public void run() {
							super.run();
							cancelTables(this, tables);
						}
					}.doTask();
				}
				return true;
			}
		});
	}

	private void cancelTables(final SimplePreCheckTask task, final ClientTable[] tables) {
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public void onCancelUpgradePermission(int reason) {
			}

			@Override
			public int doTask(ElementFactory pc, int action) {
				task.upgradePermission(pc);
				for (ClientTable table : tables) {
					if (table == null) {
						continue;
					}
					int err = pc.getServiceClient().cancelTable(table.getName());
					if (pc.isSupportedCode(err)) {
						return err;
					}
					if (err != 0) {
						context.getMainViewModule().showMessage("撤台失败，" + ErrorMessages.getErrorMessage(err));
						return 0;
					}
				}
				context.getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						clearFood();
						reset();
						context.getMainViewModule().onShowTable();
					}
				});
				return 0;
			}
		});
	}

	/** A held (or reserved, phone) order comes onto the list. */
	public void loadTempOrder(ServerOrder order, boolean phoneOrder) {
		tempOrderTool.loadTempOrder(order, phoneOrder);
		updateTableInfo();
		updateTotal();
	}

	/** The serial and time of the held order taken back. */
	public void setTempSerialInfo(String serial, long time) {
		serialLabel.setText(serial + "  " + TimeTool.hourMinute(time));
	}

	/** The list was held: a new order starts. */
	public void onSaveOrderOk() {
		reset();
	}

	/** Snack mode: asks for the serial of the next order; it comes through onSerialGetOk. */
	public void loadSerial() {
		DeviceRecord serial = context.getOrderFoodViewModule().getNewSerial();
		if (serial != null) {
			onSerialGetOk(serial);
		}
	}

	public void onSerialGetOk(DeviceRecord info) {
		this.serialInfo = info;
		updateTableInfo();
	}

	public void onSerialGetFail() {
		Log.d(TAG, "serial get fail");
		this.serialInfo = null;
		tableLabel.setText("流水号：--");
	}

	/** The list was ordered: it empties for the next order. */
	public void onOrderFoodOk() {
		clearFood();
		reset();
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_MEMO:
			showEditOrderMemoView();
			break;
		case CMD_WAIT:
			showWaitFoodView();
			break;
		case CMD_TEMP_FOOD:
			inputTempFood();
			break;
		case CMD_CLEAR:
			showClearFoodView();
			break;
		case CMD_SAVE:
			tempOrderTool.saveOrder();
			break;
		case CMD_LOAD:
			tempOrderTool.showLoadOrderView();
			break;
		case CMD_CANCEL:
			cancelOrder();
			break;
		default:
			break;
		}
	}
}
