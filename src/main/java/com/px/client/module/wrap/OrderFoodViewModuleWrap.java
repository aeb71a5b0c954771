/*
 * Relays OrderFoodViewModule calls to the module stored by setWrapModule, reading that single
 * field once per call and skipping the call when it is null. Getters then return null, so code
 * that uses getNewSerial or getOrderViewSet must expect null before the target is attached.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.ClientTable;
import unnamed.DeviceRecord;
import com.px.client.module.OrderFoodViewModule;
import com.px.client.set.OrderViewSet;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.preordain.PreordainInfo;

public class OrderFoodViewModuleWrap extends ModuleWrap implements OrderFoodViewModule {
	private OrderFoodViewModule wrapModule =null;

	private OrderFoodViewModule getWrapModule() {
		return wrapModule;
	}
	
	@Override
	public void setWrapModule(Module wrapModule) {
		// A new target takes effect on the next call; an argument that is not an
		// OrderFoodViewModule throws ClassCastException.
		this.wrapModule = (OrderFoodViewModule)wrapModule;
	}
	@Override
	public void onAllModuleAdded() {
		
	}

	@Override
	public DeviceRecord getNewSerial() {
		OrderFoodViewModule mmodule = getWrapModule();
		// Null without a target, so a caller expecting a DeviceRecord from each call must check
		// for it.
		return mmodule!=null?mmodule.getNewSerial():null;
	}

	@Override
	public OrderViewSet getOrderViewSet() {
		OrderFoodViewModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getOrderViewSet():null;
	}

	@Override
	public void setTable(ClientTable clientTable) {
		// setTable without a target does nothing, and the table is not stored here, so a target
		// attached afterwards does not see it.
		OrderFoodViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.setTable(clientTable);
		}
	}

	@Override
	public void showConfirmPhoneOrderView(ClientTable clientTable, ServerOrder phoneOrder) {
		OrderFoodViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showConfirmPhoneOrderView(clientTable, phoneOrder);
		}
	}

	@Override
	public void showJoinTableOrderFoodView(JoinTableInfo joinTableInfo) {
		OrderFoodViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showJoinTableOrderFoodView(joinTableInfo);
		}
	}

	@Override
	public void showModifyPreordainView(PreordainInfo preordain) {
		OrderFoodViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showModifyPreordainView(preordain);
		}
	}

	@Override
	public void showOrderFoodView(ClientTable clientTable) {
		OrderFoodViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showOrderFoodView(clientTable);
		}
	}

	@Override
	public void showSoldOutFoodView(long waitTime) {
		// waitTime is forwarded unchanged; this wrapper adds no waiting.
		OrderFoodViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showSoldOutFoodView(waitTime);
		}
	}

	@Override
	public void changeInitMustFoodState() {
		OrderFoodViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.changeInitMustFoodState();
		}		
	}

	/**
	 * Separate from changeInitMustFoodState; the wrapper does not call one from the other.
	 */
	@Override
	public void changeInitMustFoodStateForJoinTable() {
		OrderFoodViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.changeInitMustFoodStateForJoinTable();
		}		
	}
}
