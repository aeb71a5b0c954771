package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.Session;
import com.px.module.ShoutMessageModule;
import com.px.shout.ShoutMessage;
import com.px.table.Table;
import java.util.List;
import unnamed.User;

/**
 * Stands for the ShoutMessageModule in PxModuleManager and passes every call on to the module given to
 * setWrapModule; without one, calls do nothing and give null, 0 or false.
 */
public class ShoutMessageModuleWrap extends ModuleWrap implements ShoutMessageModule {
	private ShoutMessageModule wrapModule = null;

	private ShoutMessageModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module module) {
		this.wrapModule = (ShoutMessageModule) module;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void onBill(Table table, User user) {
		ShoutMessageModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.onBill(table, user);
		}
	}

	@Override
	public void setShoutOpen(int open) {
		ShoutMessageModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setShoutOpen(open);
		}
	}

	@Override
	public int getShoutOpen() {
		ShoutMessageModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getShoutOpen() : 0;
	}

	@Override
	public List<ShoutMessage> getMessageList(Session se, Object... args) {
		ShoutMessageModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getMessageList(se, args) : null;
	}

	@Override
	public int modifyMessageState(long startTime, int state,String shopName,String remark) {
		ShoutMessageModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.modifyMessageState(startTime, state, shopName, remark) : 0;
	}
}

