package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.CreditModule;
import com.chen.db.Manager;
import com.px.credit.Credit;

/**
 * Forwards each CreditModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class CreditModuleWrap extends ModuleWrap implements CreditModule {
	private CreditModule wrapModule = null;

	private CreditModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (CreditModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void UseMoney(Credit credit, float money) {
		CreditModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.UseMoney(credit, money);
		}
	}

	@Override
	public Credit findById(String id) {
		CreditModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findById(id) : null;
	}

	@Override
	public Credit findByPhone(String phone) {
		CreditModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findByPhone(phone) : null;
	}

	@Override
	public Manager<Credit> getCreditManager() {
		CreditModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCreditManager() : null;
	}
}
