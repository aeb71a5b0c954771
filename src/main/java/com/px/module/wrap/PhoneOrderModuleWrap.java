package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.PhoneOrderModule;
import com.chen.db.Manager;
import com.px.order.ServerOrder;

/**
 * Forwards each PhoneOrderModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class PhoneOrderModuleWrap extends ModuleWrap implements PhoneOrderModule {
	private PhoneOrderModule wrapModule = null;

	private PhoneOrderModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (PhoneOrderModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void addPreOrder(ServerOrder order) {
		PhoneOrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addPreOrder(order);
		}
	}

	@Override
	public void delPreOrder(ServerOrder order) {
		PhoneOrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.delPreOrder(order);
		}
	}

	@Override
	public Manager<ServerOrder> getWebOrderManager() {
		PhoneOrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getWebOrderManager() : null;
	}

	@Override
	public void cancelBilledTablePhoneOrder(String tableName) {
		PhoneOrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.cancelBilledTablePhoneOrder(tableName);
		}
	}
}
