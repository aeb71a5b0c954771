/*
 * Saves the order being edited as a temporary server order, lists saved ones for retrieval, and
 * rebuilds the order list from a loaded one. Server calls run on the client task module's
 * background task, and their results come back to the UI thread through invokeLater before any
 * view is touched. Loading turns each single and combo in the order into a SingleItem, using the
 * food data found by the order view, and adds them to the OrderListView.
 */
package com.px.order.view.left;

import com.chen.util.Log;
import com.chen.util.NumTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import com.px.client.module.PxClientModuleManager;
import com.px.food.Food;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.data.SingleFoodLabelData;
import com.px.order.view.dialog.LoadTempOrderView;
import com.px.view.uis.ConfirmDialogView;

public class TempOrderTool {
	private static final String TAG = "TempOrderTool";
	private final OrderListView orderListView;

	public TempOrderTool(OrderListView orderListView) {
		this.orderListView = orderListView;
	}

	/**
	 * 打开取单界面
	 */
	public void showLoadOrderView() {
		PxClientModuleManager context = orderListView.getContext();
		context.getClientTaskModule().addClientTask(new TaskHandler() {

			@Override
			public void doTask(ElementFactory pc) {
				// Asks for up to 9999 temporary orders; when the result is null or empty, no
				// dialog is opened and nothing is reported.
				ServerOrder[] tempOrders = pc.getOrderClient().listTempOrder(0, 9999);
				if (tempOrders != null && tempOrders.length > 0) {
					context.getUiBuilder().invokeLater(new Runnable() {

						@Override
						public void run() {
							LoadTempOrderView view = new LoadTempOrderView(tempOrders, orderListView);
							ConfirmDialogView dv = new ConfirmDialogView(context.getMainViewModule(), "取 单", view.getView()).setButton("作废", "取单").setHaveCloseButton(true);
							dv.showScale(800, 600, view);
						}
					});

				}
			}
		});
	}

	/**
	 * 保存临时单
	 */
	public void saveOrder() {
		// getOrder(true) may return null, and then nothing is sent.
		final ServerOrder serverOrder = orderListView.getOrder(true);
		if (serverOrder != null) {
			final PxClientModuleManager context = orderListView.getContext();
			context.getClientTaskModule().addClientTask(new TaskHandler() {

				@Override
				public void doTask(ElementFactory pc) {
					final int ret = pc.getOrderClient().addTempOrder(serverOrder);
					Log.a(TAG, "add ServerOrder ret = %d %s", ret, ErrorMessages.getErrorMessage(ret));
					context.getUiBuilder().invokeLater(new Runnable() {

						@Override
						public void run() {
							// A return code of 0 means success; only then is the list cleared, so
							// a failed save keeps the dishes on screen and shows the error text.
							if (ret == 0) {
								orderListView.clearFood();
								orderListView.onSaveOrderOk();
								context.getMainViewModule().showToast("存单成功!");
							} else {
								context.getMainViewModule().showToast("存单失败," + ErrorMessages.getErrorMessage(ret));
							}
						}
					});

				}
			});
		}
	}

	public void loadTempOrder(ServerOrder tOrder, boolean phoneOrder) {
		if (tOrder != null) {

			// Everything below reads and changes the result of copy(), so the divided detail
			// quantities are set on that copy, not on tOrder.
			ServerOrder tmpOrder = tOrder.copy();
			// Phone orders skip the serial and time display; their singles are added with the
			// phone flag, while combos are always added with false.
			if (!phoneOrder) {
				orderListView.setTempSerialInfo(NumTool.getID(tmpOrder.getSerialId(), 4), tmpOrder.getOrderTime());
			}

			orderListView.getMethodData().loadMethod(tmpOrder.getMemo(), tmpOrder.getReoptReason());

			ComboOrder[] combos = tmpOrder.getComboFoods();
			SingleOrder[] singles = tmpOrder.getFoods();
			SingleItem item;
			if (singles != null) {
				for (int i = 0; i < singles.length; i++) {
					item = loadSingleItem(singles[i]);
					if (item != null) {
						orderListView.addFood(item, phoneOrder);
					}
				}
			}
			if (combos != null) {
				for (int i = 0; i < combos.length; i++) {
					ComboOrder combo = combos[i];
					SingleOrder[] details = combo.getDetails();
					// 计算套餐中单品的份数,如果套餐有2份，则单品也会有2份，此处作除法
					for (int j = 0, maxLen = (details == null ? 0 : details.length); j < maxLen; j++) {
						details[j].setNum(details[j].getNum() / combo.getNum());
					}
					item = loadComboItem(combos[i]);
					if (item != null) {
						orderListView.addFood(item, false);
					}
				}
			}
			orderListView.delFood(null);

		}
	}

	private SingleItem loadSingleItem(SingleOrder so) {
		SingleItem ret = null;
		if (so != null) {
			FoodLabelData data;
			// Temporary dishes are not in the menu, so a Food is built from the order's own food
			// info; other dishes are looked up by id, with false for singles here and true for
			// combos in loadComboItem.
			if (so.isTemp()) {
				Food food = new Food();
				food.getCommodity().copyData(so.getFoodInfo());
				data = new SingleFoodLabelData(this.orderListView.getOrderView().getContext(), food, orderListView.getOrderView());
			} else {
				data = orderListView.getOrderView().findFood(so.getFoodId(), false);
			}
			// If no food data is found, the line is logged and null is returned, and loadTempOrder
			// skips it.
			if (data != null) {
				ret = data.newOrderView();
				ret.loadSingleData(so);
			} else {
				Log.e(TAG, "loadTmpOrder fail single = %s", so);
			}
		}
		return ret;
	}

	private SingleItem loadComboItem(ComboOrder combo) {
		SingleItem ret = null;
		if (combo != null) {
			String foodId = combo.getFoodId();
			FoodLabelData data = orderListView.getOrderView().findFood(foodId, true);
			if (data != null) {
				ret = data.newOrderView();
				ret.loadComboData(combo);
			} else {
				Log.e(TAG, "loadTmpOrder fail combo = %s", combo);
			}
		}
		return ret;
	}
}
