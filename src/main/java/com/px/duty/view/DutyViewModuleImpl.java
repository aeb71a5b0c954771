/*
 * Client module that replaces the right-hand panel of the main window with the duty-switch, print
 * or member view. init must run first, because it stores the module manager that every show method
 * reads.
 */
package com.px.duty.view;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.ClientDutyModule;
import com.px.client.module.PxClientModuleManager;
import com.px.print.view.PrintModuleMainView;
import com.px.vip.view.CRMVipMainView;
import com.px.vip.view.VipMainView;

public class DutyViewModuleImpl implements ClientDutyModule{
	private static final String TAG = "DutyViewModuleImpl";

	private PxClientModuleManager context;

	@Override
	public int init(ModuleManager mm) {
		// The cast requires the manager passed in to be a PxClientModuleManager; any other type
		// throws ClassCastException here.
		context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {

	}

	@Override
	public String getType() {
		return "Duty";
	}

	@Override
	public String getName() {
		return "交班界面";
	}

	@Override
	public void setWrapModule(Module wrapModule) {

	}

	@Override
	public void onAllModuleAdded() {

	}

	@Override
	public void showSwitchDutyView() {
		context.getMainViewModule().setRightView(new DutyMainView(context));
	}

	@Override
	public void showPrintView() {
		context.getMainViewModule().setRightView(new PrintModuleMainView(context, 0));
	}

	@Override
	public void showVipView(long waitTime, SimplePreCheckTask task) {
		VipMainView view;
		// The RSet vipCrm flag picks the CRM member view; both views get the same pre-check task,
		// and waitTime is passed on to setRightView.
		if(context.getClientSetModule().getRSet().getVipCrm()){
			view = new CRMVipMainView(context,task);
		}else{
			view = new VipMainView(context,task);
		}
        context.getMainViewModule().setRightView(view,waitTime);
	}
}
