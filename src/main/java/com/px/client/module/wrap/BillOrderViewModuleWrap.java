/*
 * Forwards every BillOrderViewModule call to a delegate module held in one field, which
 * setWrapModule fills. Until a delegate is set, each void call does nothing and getBillViewSet
 * returns null. Once it is set, each call passes through unchanged with its arguments, and each
 * showBillOrderView overload reaches the matching overload.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.ClientTable;
import unnamed.CustomerRecord;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.BillOrderViewModule;
import unnamed.BillOrderSelection;
import com.px.order.JoinTableInfo;
import unnamed.PayBill;
public class BillOrderViewModuleWrap extends ModuleWrap implements
		BillOrderViewModule {

	/**
	 * Stays null until setWrapModule stores a delegate. While it is null, every method falls back
	 * to its default.
	 */
	private BillOrderViewModule wrapModule = null;

	private BillOrderViewModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module wrapModule) {
		// The cast throws ClassCastException if a non-null module does not implement
		// BillOrderViewModule. Passing null is accepted and returns the wrapper to its no-delegate
		// state.
		this.wrapModule = (BillOrderViewModule) wrapModule;
	}

	/**
	 * Does nothing, because the wrapper has no setup of its own to run here.
	 */
	@Override
	public void onAllModuleAdded() {

	}

	@Override
	public BillOrderSelection getBillViewSet() {
		// Reads the field once into a local, so the null check and the call use the same delegate
		// even if setWrapModule replaces it in between.
		BillOrderViewModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getBillViewSet() : null;
	}

	@Override
	public void setTable(ClientTable clientTable) {
		BillOrderViewModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setTable(clientTable);
		}
	}

	@Override
	public void showBillListView(SimplePreCheckTask task, int option) {
		BillOrderViewModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.showBillListView(task, option);
		}
	}

	@Override
	public void showTableCodePayInfoView(SimplePreCheckTask task) {
		BillOrderViewModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.showTableCodePayInfoView(task);
		}
	}

	@Override
	public void showTableCodePayBillListView(PayBill tableCodePayInfo,
			SimplePreCheckTask task) {
		BillOrderViewModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.showTableCodePayBillListView(tableCodePayInfo, task);
		}
	}

	@Override
	public void showBillOrderView(ClientTable clientTable) {
		BillOrderViewModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.showBillOrderView(clientTable);
		}
	}

	@Override
	public void showBillOrderView(ClientTable clientTable,
			CustomerRecord clientBillOrder) {
		BillOrderViewModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.showBillOrderView(clientTable, clientBillOrder);
		}
	}

	@Override
	public void showJoinTableBillOrderView(JoinTableInfo joinTableInfo) {
		BillOrderViewModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.showJoinTableBillOrderView(joinTableInfo);
		}
	}

}
