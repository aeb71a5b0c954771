/*
 * Forwards WebOrderViewModule calls, with their PreordainInfo, Runnable and option arguments, to
 * the target set by setWrapModule, and ignores them while that target is null.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.module.WebOrderViewModule;
import com.px.preordain.PreordainInfo;

public class WebOrderViewModuleWrap extends ModuleWrap implements WebOrderViewModule {
	private WebOrderViewModule wrapModule =null;

	private WebOrderViewModule getWrapModule() {
		return wrapModule;
	}
	
	@Override
	public void setWrapModule(Module wrapModule) {
		// Casts the module to WebOrderViewModule; another type throws ClassCastException, and null
		// clears the target.
		this.wrapModule = (WebOrderViewModule)wrapModule;
	}
	@Override
	public void onAllModuleAdded() {
		
	}

	/**
	 * The onOk Runnable is only handed to the target; with no target it is never run, so any flow
	 * that continues inside onOk stops here.
	 */
	@Override
	public void orderPreOrdain(PreordainInfo preordain, Runnable onOk) {
		WebOrderViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.orderPreOrdain(preordain, onOk);
		}
	}

	@Override
	public void memoMDPreOrdain(PreordainInfo preordain, Runnable onOk) {
		WebOrderViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.memoMDPreOrdain(preordain, onOk);
		}		
	}

	@Override
	public void modifyMDPreOrdain(PreordainInfo preordainInfo) {
		WebOrderViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.modifyMDPreOrdain(preordainInfo);
		}
	}

	@Override
	public void orderMDPreOrdain(PreordainInfo preordainInfo, Runnable onOk) {
		WebOrderViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.orderMDPreOrdain(preordainInfo, onOk);
		}
	}

	/**
	 * option is passed through unchanged, with no range check in the wrapper.
	 */
	@Override
	public void showCloudOrderView(int option) {
		WebOrderViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showCloudOrderView(option);
		}
	}

	@Override
	public void showMeiDaPreDetailView(PreordainInfo preordain, int option) {
		WebOrderViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showMeiDaPreDetailView(preordain, option);
		}
	}
}
