/*
 * Owns the current order screen and the current joined-table order screen. It decides when a
 * request can reuse the existing screen and when a fresh OrderFoodMainView or
 * JoinTableOrderFoodMainView must be built and handed to the main view module. init must run
 * before the show methods, since it stores the module manager they use and creates the view
 * settings and serial manager. After a screen is shown it may be seeded with must-select foods,
 * guarded by that screen's init flag.
 */
package com.px.order.view;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.ClientTable;
import unnamed.DeviceRecord;
import com.px.client.module.OrderFoodViewModule;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.OrderViewSet;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.view.right.FoodSelectView;
import com.px.order.view.soldout.SoldOutFoodMainView;
import com.px.preordain.PreordainInfo;

public class OrderFoodViewModuleImpl implements OrderFoodViewModule {

	private static final String TAG = OrderFoodViewModuleImpl.class.getSimpleName();
	protected PxClientModuleManager context;
	protected OrderFoodMainView foodMainView; // 点单界面
	protected JoinTableOrderFoodMainView joinTableOrderFoodMainView; // 并台点单界面
	private OrderViewSet orderViewSet;
	/**
	 * Supplies serial info through getNewSerial, used only in snack mode.
	 */
	private SerialManager serialManager;

	@Override
	public int init(ModuleManager mm) {
		context = (PxClientModuleManager) mm;
		this.orderViewSet = new OrderViewSet();
		serialManager = new SerialManager(context, this);
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}
	
	@Override
	public String getType() {
		return "OrderFoodView";
	}

	@Override
	public String getName() {
		return "点菜界面";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
		
	}

	@Override
	public void onAllModuleAdded() {
		
	}
	
	@Override
	public OrderViewSet getOrderViewSet() {
		return orderViewSet;
	}
	
	@Override
	public void showOrderFoodView(ClientTable clientTable) {
		// Reuse needs the very same table object (a reference comparison), no preordain, no phone
		// order on the picker, and an unchanged snack setting; otherwise a new screen replaces the
		// current one.
		OrderFoodMainView view = getFoodMainView();
		if (view != null && view.getClientTable() == clientTable && view.getPreordainInfo() == null
				&& view.getPhoneOrder() == null && view.isSnack() == context.getClientSetModule().getRSet().getSnack()) {
			// Clears the field so the next onShow does not replay a phone order set earlier.
			view.setPhoneOrder(null);
			FoodSelectView foodSelectView = view.getFoodSelectView();
			// On reuse, kitchen printing is switched back on if it had been turned off.
			if (foodSelectView != null &&  foodSelectView.getPrintKitchen() != null
					&& !foodSelectView.getPrintKitchen().isTrue()) {
				foodSelectView.getPrintKitchen().switchTrue();
				Log.d(TAG, "printKitchen = %s", foodSelectView.getPrintKitchen().isTrue());
			}
			view.setClientTable(clientTable);
		} else {
			newOrderFoodView(clientTable);
		}
		context.getMainViewModule().setRightView(getFoodMainView());
		
		// Must-select foods are added only for open type 0 with no money amount above zero,
		// outside snack mode, and only while the screen's init flag is unset.
		if (clientTable != null && clientTable.getOpenType() == 0
				&& !(clientTable.getMoney() > 0f) && !context.getClientSetModule().getRSet().getSnack()
				&& !getFoodMainView().isInitMustSelectFood()) {
			getFoodMainView().initMustSelectFood(clientTable.getUseNum());
		}
	}
	
	/**
	 * Starts with one diner and no preordain, and becomes the current screen.
	 */
	public OrderFoodMainView newOrderFoodView(ClientTable clientTable) {
		OrderFoodMainView view = new OrderFoodMainView(context, clientTable, this, 1, null);
		setFoodMainView(view);
		return view;
	}

	@Override
	public void setTable(ClientTable clientTable) {
		OrderFoodMainView view = getFoodMainView();
		if (view != null) {
			view.setClientTable(clientTable);
		}
	}

	@Override
	public void showSoldOutFoodView(long timeout) {
		context.getMainViewModule().setRightView(new SoldOutFoodMainView(context), timeout);
	}

	@Override
	public void showConfirmPhoneOrderView(ClientTable clientTable, ServerOrder phoneOrder) {
		// The phone order is set before the screen is shown so its onShow loads it; the diner
		// count comes from that order.
		OrderFoodMainView foodMainView = new OrderFoodMainView(context, clientTable, this, phoneOrder.getPeople(), null);
		foodMainView.setPhoneOrder(phoneOrder);
		setFoodMainView(foodMainView);
		context.getMainViewModule().setRightView(foodMainView);
	}
	
	@Override
	public void showModifyPreordainView(PreordainInfo preordain) {
		// Builds a fresh table with count 1, the current user as waiter and the current time as
		// start.
		ClientTable clientTable = new ClientTable();
		clientTable.setNum(1);
		clientTable.setWaiter(context.getClientSetModule().getCurrentUserDisplayName());
		clientTable.setStartTime(TimeTool.currentTimeMillis());
		// Passing the preordain makes onShow load its order and gives the food picker a true
		// preordain flag.
		OrderFoodMainView foodMainView = new OrderFoodMainView(context, clientTable, this, preordain.getPreordian().getPeople(), preordain);
		setFoodMainView(foodMainView);
		context.getMainViewModule().setRightView(foodMainView);
	}

	/**
	 * Ignored when no order screen has been created yet.
	 */
	public void onSerialGetOk(DeviceRecord info) {
		OrderFoodMainView mView = getFoodMainView();
		if (mView != null) {
			mView.onSerialGetOk(info);
		}
	}

	@Override
	public DeviceRecord getNewSerial() {
		// Returns null outside snack mode without consulting the serial manager.
		return context.getClientSetModule().getRSet().getSnack()? serialManager.getSerialInfo() : null;
	}

	public OrderFoodMainView getFoodMainView() {
		return foodMainView;
	}

	public void setFoodMainView(OrderFoodMainView foodMainView) {
		this.foodMainView = foodMainView;
	}

	/**
	 * True only when both arrays are non-empty, of equal length and equal element by element in
	 * the same order. For example, ["A","B"] against ["B","A"] gives false, as do two empty
	 * arrays.
	 */
	public boolean checkTables(String[] oldNames, String[] newNames) {
		boolean ret = false;
		int oldNums = ArrayTool.arrayLength(oldNames);
		int newNums = ArrayTool.arrayLength(newNames);
		
		if (oldNums > 0 && newNums > 0 && (oldNums == newNums)) {
			ret = true;
			for (int i = 0; i < newNames.length; i++) {
				String ns = newNames[i];
				String os = oldNames[i];
				if (!StringTool.equals(ns, os)) {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	@Override
	public void showJoinTableOrderFoodView(JoinTableInfo joinTableInfo) {
		JoinTableOrderFoodMainView joinTableOrderFoodMainView = getJoinTableOrderFoodMainView();
		// Reused only for the same join id with the same table names in the same order.
		if (joinTableOrderFoodMainView != null 
				&& joinTableOrderFoodMainView.getJoinTableInfo().getId() == joinTableInfo.getId()
				&& checkTables(joinTableOrderFoodMainView.getJoinTableInfo().getTableNames(), joinTableInfo.getTableNames())) {
			joinTableOrderFoodMainView.setPhoneOrder(null);
		} else {
			newJoinTableOrderFoodView(joinTableInfo);
		}
		
		context.getMainViewModule().setRightView(getJoinTableOrderFoodMainView());
		// Unlike the single-table case, there is no open-type or money check; only snack mode and
		// the init flag block it.
		if (!context.getClientSetModule().getRSet().getSnack()
				&& !getJoinTableOrderFoodMainView().isInitMustSelectFood()) {
			getJoinTableOrderFoodMainView().initMustSelectFood(getJoinTableOrderFoodMainView().getUserNum());
		}
	}

	public JoinTableOrderFoodMainView newJoinTableOrderFoodView(JoinTableInfo joinTableInfo) {
		JoinTableOrderFoodMainView joinTableOrderFoodMainView = new JoinTableOrderFoodMainView(context, this, null, joinTableInfo);
		setJoinTableOrderFoodMainView(joinTableOrderFoodMainView);
		return joinTableOrderFoodMainView;
	}

	public JoinTableOrderFoodMainView getJoinTableOrderFoodMainView() {
		return joinTableOrderFoodMainView;
	}

	public void setJoinTableOrderFoodMainView(JoinTableOrderFoodMainView joinTableOrderFoodMainView) {
		this.joinTableOrderFoodMainView = joinTableOrderFoodMainView;
	}
	
	@Override
	public void changeInitMustFoodState() {
		OrderFoodMainView orderFoodMainView = getFoodMainView();
		if (orderFoodMainView != null) {
			// Toggles rather than sets the flag, so two calls restore the original state.
			orderFoodMainView.setInitMustSelectFood(!orderFoodMainView.isInitMustSelectFood());
		}
	}
	
	@Override
	public void changeInitMustFoodStateForJoinTable() {
		final JoinTableOrderFoodMainView orderFoodMainView = getJoinTableOrderFoodMainView();
		if (orderFoodMainView != null) {
			// Clearing and toggling run on the UI thread: directly when already on it, otherwise
			// queued through invokeLater.
			if (context.getUiBuilder().isUiThread()) {
				orderFoodMainView.clearFood();
				orderFoodMainView.setInitMustSelectFood(!orderFoodMainView.isInitMustSelectFood());
			} else {
				context.getUiBuilder().invokeLater(new Runnable() {
					
					@Override
					public void run() {
						orderFoodMainView.clearFood();
						orderFoodMainView.setInitMustSelectFood(!orderFoodMainView.isInitMustSelectFood());
					}
				});
			}
		}
	}

}
