package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.TempOrderModule;
import com.px.order.ServerOrder;

/**
 * Forwards each TempOrderModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class TempOrderModuleWrap extends ModuleWrap implements TempOrderModule {
	private TempOrderModule wrapModule = null;

	private TempOrderModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (TempOrderModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public String genSerial() {
		TempOrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.genSerial() : null;
	}

	@Override
	public int addTempOrder(ServerOrder order) {
		TempOrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.addTempOrder(order) : 0;
	}

	@Override
	public ServerOrder[] listTempOrder(int start, int count) {
		TempOrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listTempOrder(start, count) : null;
	}

	@Override
	public int countTempOrder() {
		TempOrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.countTempOrder() : 0;
	}

	@Override
	public int removeTempOrder(int serialId) {
		TempOrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.removeTempOrder(serialId) : 0;
	}
}
