package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import unnamed.ElementFactory;
import com.px.client.db.WebOrderCount;
import com.px.client.db.WebOrderCountChangeListener;
import com.px.client.module.ClientPhoneOrderModule;
import unnamed.DataAccessor;
import unnamed.SignConfig;
/**
 * Stands for the ClientPhoneOrderModule in PxClientModuleManager and passes every call on to the module given to
 * setWrapModule; without one, calls do nothing and give null, 0 or false.
 */
public class ClientPhoneOrderModuleWrap extends ModuleWrap implements ClientPhoneOrderModule {
	private ClientPhoneOrderModule wrapModule = null;

	private ClientPhoneOrderModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module module) {
		this.wrapModule = (ClientPhoneOrderModule) module;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void updatePhoneOrderData(ElementFactory pxClient, DataAccessor group) {
		ClientPhoneOrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updatePhoneOrderData(pxClient, group);
		}
	}

	@Override
	public void addWebOrderCountChangeListener(WebOrderCountChangeListener listener) {
		ClientPhoneOrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addWebOrderCountChangeListener(listener);
		}
	}

	@Override
	public void removeWebOrderCountChangeListener(WebOrderCountChangeListener listener) {
		ClientPhoneOrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.removeWebOrderCountChangeListener(listener);
		}
	}

	@Override
	public WebOrderCount getWebOrderCoun() {
		ClientPhoneOrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getWebOrderCoun() : null;
	}

	@Override
	public SignConfig[] getOutOrderTypes() {
		ClientPhoneOrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getOutOrderTypes() : null;
	}

	@Override
	public SignConfig getOutOrderType(int orderType) {
		ClientPhoneOrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getOutOrderType(orderType) : null;
	}
}

