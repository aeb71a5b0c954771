package com.px.bill.view;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.bill.view.left.OrderPopupMenu;
import com.px.bill.view.left.ScreenSingleOrderItem;
import com.px.bill.view.left.SingleOrderItemView;
import com.px.bill.view.right.PayInputView;
import com.px.calc.MoneyTool;
import com.px.client.ClientTable;
import com.px.client.SingleDiscount;
import com.px.client.db.ClientBillOrder;
import com.px.client.db.OrderFoodInfo;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ComboOrder;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.preordain.PreordainInfo;
import com.px.view.uis.SimpleViewFactory;

import unnamed.CallbackHost;
import unnamed.DiscountDetail;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.OrderParams;
import unnamed.StringList;
import unnamed.UpgradeTaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The bill screen of a table, or of joined tables: the bill's foods on the left, each with the
 * discount picked for it on this bill and an action menu, and the pay input on the right (the
 * older form of unnamed.BillOrderMainView and BaseJoinView). The table's bill (its server order,
 * reservation and cloud pays) is read from the server.
 */
public class BillOrderMainView {

	private static final String TAG = "BillOrderMainView";
	private final PxClientModuleManager context;
	/** The table; for joined tables the main table. */
	private final ClientTable clientTable;
	private final JoinTableInfo joinTableInfo;
	public final boolean isJoinTable;
	private final ILineLayout view;
	private final ILineLayout left;
	private final ILabel titleLabel;
	private final ILabel needMoneyLabel;
	private final ILabel singleDiscountLabel;
	private final IPageView<SingleOrderItemView, SingleOrderItemData> orderList;
	private final List<SingleOrderItemData> items = new ArrayList<SingleOrderItemData>();
	private final OrderFoodInfo orderFoodInfo = new OrderFoodInfo();
	private final PayInputView payInputView;
	private ClientBillOrder billOrder;
	/** The manager's authorisation that the task module got for the bill's requests. */
	private CallbackHost upgradePermissionInfo;
	/** The manager's authorisation that a food discount on this bill needed. */
	private CallbackHost singleDiscountPermission;

	public BillOrderMainView(PxClientModuleManager context, ClientTable table) {
		this(context, table, null);
	}

	public BillOrderMainView(PxClientModuleManager context, ClientTable mainTable, JoinTableInfo joinTableInfo) {
		this.context = context;
		this.clientTable = mainTable;
		this.joinTableInfo = joinTableInfo;
		this.isJoinTable = joinTableInfo != null;
		final UiBuilder ui = context.getUiBuilder();
		final boolean snack = context.getClientSetModule().getRSet().getSnack();
		view = ui.newLineLayout();
		left = ui.newVerticalLineLayout();
		left.setBackGroundColor(Color.WHITE.getColorValue());
		titleLabel = ui.newLabel(" ", ui.newScaleFont(1, 20));
		left.add(titleLabel, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 10, 10, 10));
		orderList = ui.newPageView(new SimpleViewFactory<SingleOrderItemView>(ui, 0, snack ? 70 : 80, 0, 0) {
			@Override
			public SingleOrderItemView newView() {
				return new SingleOrderItemView(ui, snack);
			}
		});
		left.add(orderList, new LayoutParams(-1, 0).setWeight(1));
		ILineLayout total = ui.newLineLayout();
		needMoneyLabel = ui.newLabel(" ", ui.newScaleFont(16));
		singleDiscountLabel = ui.newLabel(" ", ui.newScaleFont(14));
		singleDiscountLabel.setForeground(Color.BLUE);
		total.add(needMoneyLabel, new LayoutParams(0, -2).setWeight(1).setGravity(16));
		total.add(singleDiscountLabel, new LayoutParams().setGravity(16));
		left.add(total, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 5, 10, 10));
		// The pay input reads isJoinTable and the food info while it is built.
		payInputView = new PayInputView(context, this);
		view.add(left, new LayoutParams(ui.scaleFont(294), -1).setScaleMargins(ui, 0, 0, 18, 18));
		view.add(payInputView.getView(), new LayoutParams(0, -1).setWeight(1));
		titleLabel.setText(getTitle());
	}

	private String getTitle() {
		if (isJoinTable) {
			return "并台 " + joinTableInfo.getMianTableName();
		}
		return clientTable == null ? "" : clientTable.getDisplayName();
	}

	public IView getView() {
		return view.toJPanel();
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	public PayInputView getPayInputView() {
		return payInputView;
	}

	/**
	 * Reads the table's bill from the server in a client task and shows it; without the
	 * permission the bill is not shown.
	 */
	public void loadOrder() {
		final String tableName = isJoinTable ? joinTableInfo.getMianTableName() : clientTable.getName();
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public void onCancelUpgradePermission(int reason) {
			}

			@Override
			public int doTask(ElementFactory pc, int action) {
				final ClientBillOrder order = pc.getServiceClient().getClientOrder(tableName);
				final int err = pc.commit();
				if (pc.isSupportedCode(err)) {
					return err;
				}
				context.getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						if (err != 0 || order == null || order.getOrder() == null) {
							context.getMainViewModule().showMessage("获取账单失败," + ErrorMessages.getErrorMessage(err) + "！");
						} else {
							showOrder(order, 13);
						}
					}
				});
				return 0;
			}
		});
	}

	/**
	 * Shows a bill: its foods on the left (combos as one row), its amounts and pays on the right.
	 * action is the pay input's update option.
	 */
	public void showOrder(ClientBillOrder order, int action) {
		this.billOrder = order;
		ServerOrder serverOrder = order.getOrder();
		items.clear();
		SingleOrder[] foods = serverOrder.getFoods();
		if (foods != null) {
			for (SingleOrder food : foods) {
				if (food != null) {
					items.add(new SingleOrderItemData(this, food));
				}
			}
		}
		ComboOrder[] combos = serverOrder.getComboFoods();
		if (combos != null) {
			for (ComboOrder combo : combos) {
				if (combo != null) {
					items.add(new SingleOrderItemData(this, combo));
				}
			}
		}
		orderList.setDatas(items);
		titleLabel.setText(getTitle());
		payInputView.setCloudPays(order.getCloudPays());
		payInputView.updateInfo(serverOrder, action);
	}

	public ServerOrder getServerOrder() {
		return billOrder == null ? null : billOrder.getOrder();
	}

	/** The bill's amount (service charge aside) and its food discounts. */
	public void updateMoney(double needMoney, double singleDiscountMoney) {
		needMoneyLabel.setText("消费：￥" + NumTool.floatString(needMoney));
		singleDiscountLabel.setText(NumTool.haveMoney(singleDiscountMoney) ? "菜品折：-￥" + NumTool.floatString(singleDiscountMoney) : " ");
	}

	/** The bill's foods for the customer display; the amounts are set by the pay input. */
	public OrderFoodInfo getOrderFoodInfo() {
		List<com.px.client.db.IScreenSingleOrderItem> foods = orderFoodInfo.getFoods();
		foods.clear();
		for (SingleOrderItemData item : items) {
			if (item.isCancel()) {
				continue;
			}
			SingleOrder food = item.getSingleOrder();
			ScreenSingleOrderItem screenItem = new ScreenSingleOrderItem();
			screenItem.setId(food.getDetailId());
			screenItem.setName(food.getName());
			screenItem.setRealName(food.getName());
			screenItem.setNum(item.getNum());
			screenItem.setMoney(NumTool.floatString(food.getNeed()));
			screenItem.setGift(food.isGift());
			screenItem.setMethod(food.getMethod());
			screenItem.setRealItem(true);
			foods.add(screenItem);
		}
		return orderFoodInfo;
	}

	/** The bill argument's food discounts go onto the foods. */
	public void updateBillArgInfo(OrderParams billArg) {
		DiscountDetail[] discounts = billArg == null ? null : billArg.getSingleDiscounts();
		for (SingleOrderItemData item : items) {
			SingleDiscount found = null;
			if (discounts != null) {
				for (DiscountDetail d : discounts) {
					if (d != null && (StringTool.equals(d.getDetailId(), item.getDetailId())
							|| (isJoinTable && StringTool.isNotEmpty(d.getMergerId()) && StringTool.equals(d.getMergerId(), item.getMergeId())))) {
						found = new SingleDiscount(d.getDetailId(), d.getDiscount(), d.getDiscountReason(), d.getMergerId());
						found.setIsPrice(d.isPrice());
						found.setPrice(d.getPrice());
						break;
					}
				}
			}
			item.setBillDiscount(found);
		}
		orderList.repaint();
	}

	/** The food discounts picked on this bill go into the bill argument. */
	public void getBillArgInfo(OrderParams billArg) {
		List<DiscountDetail> discounts = new ArrayList<DiscountDetail>();
		for (SingleOrderItemData item : items) {
			if (item.haveDiscount()) {
				SingleDiscount d = item.getDiscount();
				DiscountDetail detail = new DiscountDetail(d.getDetailId(), d.getDiscount(), d.getDiscountReason(), d.getMergerId());
				detail.setIsPrice(d.isIsPrice());
				detail.setPrice(d.getPrice());
				discounts.add(detail);
			}
		}
		billArg.setSingleDiscounts(discounts.isEmpty() ? null : discounts.toArray(new DiscountDetail[discounts.size()]));
	}

	/** The order's time-price discount. */
	public double getTimeDiscount() {
		ServerOrder order = getServerOrder();
		return order == null ? 0 : order.getTimeDiscountMoney();
	}

	/** Keeps the manager's authorisation that the task module got, for the bill's next requests. */
	public void saveUpgradePermissionInfo() {
		CallbackHost info = context.getClientTaskModule().getUpgradePermissionInfo();
		if (info != null) {
			upgradePermissionInfo = info;
		}
	}

	/** The authorisation sent with the bill's requests: the saved one, else the food discounts'. */
	public CallbackHost getUpgradePermissionInfo() {
		return upgradePermissionInfo != null ? upgradePermissionInfo : singleDiscountPermission;
	}

	/** The authorisation that a food discount on this bill needed; null when none did. */
	public CallbackHost getSingleDiscountPermission() {
		return singleDiscountPermission;
	}

	public ClientTable getClientTable() {
		return clientTable;
	}

	public JoinTableInfo getJoinTableInfo() {
		if (joinTableInfo != null) {
			return joinTableInfo;
		}
		ServerOrder order = getServerOrder();
		return order == null ? null : order.getJoinTableInfo();
	}

	public PreordainInfo getPreordainInfo() {
		return billOrder == null ? null : billOrder.getPreordain();
	}

	/** The foods still waiting to be called up. */
	public StringList getWaitFoods() {
		StringList names = new StringList();
		for (SingleOrderItemData item : items) {
			if (item.isWait() && !item.isCancel()) {
				names.add(item.getName());
			}
		}
		return names;
	}

	/**
	 * The foods sold by weight whose weight was not set yet (no weight: weighing, when ordered or by
	 * 改重, gives one; 0x2000 is the called-up mark, 叫起).
	 */
	public StringList getNoChangeWeightFoods() {
		StringList names = new StringList();
		for (SingleOrderItemData item : items) {
			if (item.isWeight() && !item.isCancel() && item.getQuantity() < 0.001f) {
				names.add(item.getName());
			}
		}
		return names;
	}

	public boolean isHaveSingleDiscount() {
		for (SingleOrderItemData item : items) {
			if (item.haveDiscount()) {
				return true;
			}
		}
		return false;
	}

	public void clearSingleDiscount() {
		for (SingleOrderItemData item : items) {
			item.setBillDiscount(null);
		}
		orderList.repaint();
	}

	public boolean isHaveUseSpacePay() {
		return payInputView.isHaveUseSpacePay();
	}

	/** A food's discount changed on the list: the bill is calculated again with it. */
	public void onSingleDiscountChanged(SingleOrderItemData item, CallbackHost permissionInfo) {
		if (permissionInfo != null) {
			singleDiscountPermission = permissionInfo;
		}
		orderList.repaint();
		payInputView.calcPay(true, false);
	}

	/** The food's action menu, under its row. */
	public void showFoodMenu(SingleOrderItemData item, IView itemView) {
		ServerOrder order = getServerOrder();
		if (order != null) {
			new OrderPopupMenu(context, left, itemView, order, item, clientTable, isJoinTable, this).showMenu();
		}
	}
}
