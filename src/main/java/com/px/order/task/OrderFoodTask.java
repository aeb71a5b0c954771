/*
 * Submits a table's order to the server and then moves the UI on. The constructor gives the order
 * a fresh random bill id and calls showWaiting, keeping the Runnable it returns. doTask sets the
 * food page's ordering flag, runs doOrderFood, and then clears the flag and runs that Runnable
 * even if ordering throws. doOrderFood either confirms a phone order or, on servers at version 71
 * or below, first clears a previous order before ordering. In snack mode it tries once more on
 * error 10080. On success run() is scheduled on the UI builder to show the bill or table view,
 * clear the food and possibly lock the screen.
 */
package com.px.order.task;

import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import unnamed.ErrorMessages;
import unnamed.Settings2;
import com.px.client.BillArg;
import com.px.client.ClientTable;
import unnamed.ElementFactory;
import com.px.client.SingleDiscount;
import unnamed.CustomerRecord;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.view.IOrderView;
import com.px.order.view.right.FoodPageView;

import java.util.ArrayList;
import java.util.UUID;

public class OrderFoodTask implements UpgradeTaskCallback , Runnable {
	private static final String TAG = "OrderFoodTask";
	private final ServerOrder serverOrder;
	private final IOrderView orderView;
	private CustomerRecord clientBillOrder;
	private final ServerOrder phoneOrder;
	private ServerOrder preOrder;
	private final FoodPageView foodPageView;
	private final boolean isPrintKitchen;
	private final Runnable waitView;
	public OrderFoodTask(ServerOrder serverOrder, IOrderView orderView , ServerOrder phoneOrder ,ServerOrder preOrder,  FoodPageView foodPageView, boolean isPrintKitchen) {
		this.serverOrder = serverOrder;
		this.orderView = orderView;
		this.phoneOrder = phoneOrder;
		this.preOrder = preOrder;
		this.foodPageView = foodPageView;
		this.isPrintKitchen = isPrintKitchen;
		serverOrder.setBillId(UUID.randomUUID().toString());
		waitView = orderView.getContext().getMainViewModule().showWaiting(null, "下单中...");
	}
	/**
	 * Returns true, asking the loop for another pass, only for err 10080 in snack mode with count
	 * below 2. count is raised before each pass, so pass 1 (count 1) can retry but pass 2 (count
	 * 2) cannot. collectNames is called before the retry.
	 */
	private boolean genTable(ElementFactory pc,int err , int count) {
		if(err == 10080 && orderView.getContext().getClientSetModule().getRSet().isSnack() && count < 2) {
			pc.getFileIndex().collectNames(pc.getFileIndex(), true);
			return true;
		}
		return false;
	}
	@Override
	public int doTask(ElementFactory pc, int action) {
		int ret = 0;
		foodPageView.setOrderIng(true);
		try {
		// A thrown Throwable is only logged, so ret stays 0 and the caller sees 0.
		ret = doOrderFood(pc, isPrintKitchen);
		} catch(Throwable e) {
			Log.e(TAG, e);
		}
		foodPageView.setOrderIng(false);
		waitView.run();
		return ret;
	}
	private boolean needToBillView() {
		PxClientModuleManager context = orderView.getContext();
		Settings2 set = context.getClientSetModule().getRSet();
		// For example, snack mode on with autoBill off gives true, while autoBill on gives false
		// whatever the other two flags are.
		return (set.isSnack() || set.getAutoSwitch()) && !set.getAutoBill();
	}
	public int doOrderFood(ElementFactory pc , boolean isPrintKitchen) {
		int count = 0;
		int err;
		String[] ret;
		//快餐模式下出现10080时重新登录后再试一次
		do {
			// Reset at the top of each pass so that a retry does not see the previous pass's reply
			// or error.
			ret = null;
			err = 0;
			count++;
			if(phoneOrder != null) {
				ret = pc.getWebServiceClient().confirmOrder(phoneOrder.getBillId(), serverOrder, isPrintKitchen);
				// The result of the web call is read from pc.getCount(), not from its return
				// value.
				err = pc.getCount();
				if(genTable(pc , err , count)) continue;
			} else {
				// The previous order is cleared only for servers at version 71 or below. On newer
				// servers err stays 0 and ordering goes straight ahead.
				if(preOrder != null && pc.getRow().getVersion() <= 71) {
					err = pc.getServiceClient().clearFood(preOrder.getTableName());
					if(pc.isSupportedCode(err)) return err;
				}
				
				if(genTable(pc , err , count)) continue;
				
				if(err == 0) {
					// Nulled so that a retry pass does not clear the previous table again.
					preOrder = null;
					orderView.getContext().getClientTaskModule().upgradePermission(pc);
					//下单并获取更新的BillOrder
					if(pc.getRow().getVersion() > 71 && needToBillView()) {
						clientBillOrder = orderView.isJoinTableOrderView() ? pc.getJoinTableClient().orderAndGetClientOrder(orderView.getJoinTableInfo().getId(), serverOrder, isPrintKitchen) :
							pc.getServiceClient().orderAndGetClientOrder( serverOrder , isPrintKitchen);
						// ret stays null when no bill order comes back, and the outcome is judged
						// only by pc.getCount().
						if(clientBillOrder != null)
							ret = clientBillOrder.getNames();
					} else {
						if(orderView.isJoinTableOrderView()) {
							ret = pc.getJoinTableClient().orderFood(orderView.getJoinTableInfo().getId(), serverOrder, isPrintKitchen);
						} else {
							ret = pc.getServiceClient().order(serverOrder,  isPrintKitchen);
						}
					}
					// As with the phone path, the order call's error comes from pc.getCount().
					err = pc.getCount();
					if(genTable(pc , err , count)) continue;
					// For servers at version 71 or below in snack mode, the temp order keyed by
					// the serial id is deleted after a successful order.
					if(err == 0 && pc.getRow().getVersion() <= 71 && orderView.getContext().getClientSetModule().getRSet().isSnack()) {
						pc.getOrderClient().delTempOrder(String.valueOf(serverOrder.getSerialId()));
					}
				}
			}
			// Any pass that does not take a continue ends the loop here.
			break;
		} while(true);
		if(pc.isSupportedCode(err)) return err;
		if(err == 0) {
			orderView.onOrderFoodOk();
			//下完单发现有单项折扣最简单的方法就是将单子重新计算一次
			if(pc.getRow().getVersion() <= 71 && haveSingleDiscount(serverOrder)) {
				orderView.getContext().getClientTaskModule().upgradePermission(pc);
				// The bill id is ret[0] when ret is present; otherwise it is the bill order's id.
				// If neither exists it is null, and the recalculation is skipped.
				String billId = ret != null && ret.length > 0 ? ret[0] : clientBillOrder != null ? clientBillOrder.getOrder().getBillId() : null;
				ServerOrder order = billId == null ? null : pc.getOrderClient().getOrderInfo(billId);
				if(order != null) {
					BillArg billArg = order.getCalcBillArg();
					// An order with no stored calc arg gets a fresh BillArg, which carries only
					// the single discounts.
					if(billArg == null) 
						billArg = new BillArg();
					billArg.setSingleDiscounts(getSingleDiscounts(order));
					pc.getServiceClient().calcBill(order.getBillId(), billArg , 1 , false);
				}
			}
			orderView.getContext().getUiBuilder().invokeLater(this);
		} else {
			DebugTool.printStringArray("failFood", ret);
			Log.d(TAG, "ordeFoodFail %s",ErrorMessages.getErrorMessage(err));
			orderView.onOrderFoodFail(err, ret);
		}
		// Returns 0 even after onOrderFoodFail; only codes that isSupportedCode accepts are passed
		// back as errors.
		return 0;
	}

	public void autoLockView() {
		orderView.getContext().getMainViewModule().setRightView(null);
		orderView.getContext().getLoginViewModule().showAutoLockView();
		orderView.getContext().getMainViewModule().setKeyBoardVisible(false);
	}

	@Override
	public void run() {
		PxClientModuleManager context = orderView.getContext();
		if(needToBillView()) {
			if(orderView.isJoinTableOrderView()) {
				ClientTable[] tables = context.getClientTableModule().getClientTablesByJoinId(orderView.getJoinTableInfo().getId());
				for(int i = 0; i < tables.length ;i++) {
					ClientTable table = tables[i];
					// If any joined table has a state below 2, the table view is shown and the
					// method returns early, which skips clearFood and the screen lock.
					if(table.getState() < 2) {
						orderView.getContext().getTableViewModule().show();
						return;
					}
				}
				context.getBillOrderViewModule().showJoinTableBillOrderView(orderView.getJoinTableInfo());
			} else {
				context.getBillOrderViewModule().showBillOrderView(orderView.getClientTable(), clientBillOrder);
			}
		} else {
			orderView.getContext().getTableViewModule().show();
		}
		orderView.clearFood();
		// The screen locks only outside snack mode, and only when the stored orderLockScreenType
		// flag is true.
		if(!context.getClientSetModule().getRSet().isSnack()) {
			boolean lockScreen = context.getClientSetModule().getSetDb().getBoolean("orderLockScreenType", false);
			if(lockScreen) {
				autoLockView();
			}
		}
	}
	@Override
	public void onCancelUpgradePermission(int action) {
		// Clears the ordering flag when the permission upgrade is cancelled, since doTask, which
		// would reset it, is never reached.
		foodPageView.setOrderIng(false);
	}
	private boolean haveSingleDiscount(ServerOrder serverOrder) {
		// The order counts as discounted if any of its own foods has a discount, or any combo's
		// detail does; a null combo array is skipped.
		if(haveSingleDiscount(serverOrder.getFoods())) return true;
		ComboOrder[] combos = serverOrder.getComboFoods();
		for(int i = 0; combos != null && i < combos.length; i++) {
			if(haveSingleDiscount(combos[i].getDetails())) return true;
		}
		return false;
	}
	private boolean haveSingleDiscount(SingleOrder[] singleOrders) {
		if(singleOrders != null) {
			for(int i = 0; i < singleOrders.length ;i++) {
				SingleOrder singleOrder = singleOrders[i];
				// A line counts as discounted when its discount is not 100 or when it has a
				// non-empty reason, so 100 with a reason still counts.
				if(singleOrder != null && (singleOrder.getOrderSingleDiscount() != 100 || StringTool.isNotEmpty(singleOrder.getOrderSingleDiscountReason())))
					return true;
			}
		}
		return false;
	}
	private void getSingleDiscount(ArrayList<SingleDiscount> singleDiscounts , SingleOrder[] singleOrders) {
		if(singleOrders != null) {
			for(int i = 0; i < singleOrders.length ;i++) {
				SingleOrder singleOrder = singleOrders[i];
				if(singleOrder != null && (singleOrder.getOrderSingleDiscount() != 100 || StringTool.isNotEmpty(singleOrder.getOrderSingleDiscountReason()))) {
					singleDiscounts.add(new SingleDiscount(singleOrder.getDetailId() , singleOrder.getOrderSingleDiscount() , singleOrder.getOrderSingleDiscountReason()));
				}
			}
		}
	}
	/**
	 * Uses the same test as haveSingleDiscount, run on the order fetched back from the server, and
	 * gathers each matching line's detail id, discount and reason.
	 */
	private SingleDiscount[] getSingleDiscounts(ServerOrder order) {
		ArrayList<SingleDiscount> singleDiscounts = new ArrayList<SingleDiscount>();
		getSingleDiscount(singleDiscounts, order.getFoods());
		ComboOrder[] combos = order.getComboFoods();
		if(combos != null) {
			for(int i = 0; i < combos.length ; i++) {
				getSingleDiscount(singleDiscounts, combos[i].getDetails());
			}
		}
		return singleDiscounts.toArray(new SingleDiscount[singleDiscounts.size()]);
	}
}
