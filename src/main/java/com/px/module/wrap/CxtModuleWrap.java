package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.CxtModule;
import com.px.order.ServerOrder;
import java.util.List;

/**
 * Forwards each CxtModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class CxtModuleWrap extends ModuleWrap implements CxtModule {
	private CxtModule wrapModule = null;

	private CxtModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (CxtModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void changeFoodAmount(ServerOrder order, boolean add, String foodId, float num) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.changeFoodAmount(order, add, foodId, num);
		}
	}

	@Override
	public void changeFoodAmount(ServerOrder order, int type) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.changeFoodAmount(order, type);
		}
	}

	@Override
	public void changeFoodState(ServerOrder order, int state, String detailId, int type) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.changeFoodState(order, state, detailId, type);
		}
	}

	@Override
	public void changeFoodState(ServerOrder order, String[] detailIds, int state) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.changeFoodState(order, detailIds, state);
		}
	}

	@Override
	public void changePeopleAmount(ServerOrder order, List<ServerOrder> orders) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.changePeopleAmount(order, orders);
		}
	}

	@Override
	public void opOrder(ServerOrder order, boolean add, List<ServerOrder> orders) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.opOrder(order, add, orders);
		}
	}
}
