package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.chen.util.Saveable;
import com.px.client.db.ClientEventListener;
import com.px.client.module.ClientEventModule;

import unnamed.ElementFactory;

/**
 * Stands for the ClientEventModule in PxClientModuleManager and passes every call on to the module given to
 * setWrapModule; without one, calls do nothing.
 */
public class ClientEventModuleWrap extends ModuleWrap implements ClientEventModule {
	private ClientEventModule wrapModule = null;

	private ClientEventModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module module) {
		this.wrapModule = (ClientEventModule) module;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void addListener(int type, ClientEventListener listener) {
		ClientEventModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addListener(type, listener);
		}
	}

	@Override
	public void removeListener(int type, ClientEventListener listener) {
		ClientEventModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.removeListener(type, listener);
		}
	}

	@Override
	public void removeListener(int type, Class<?> listenerClass) {
		ClientEventModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.removeListener(type, listenerClass);
		}
	}

	@Override
	public void startListener(ElementFactory pc) {
		ClientEventModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.startListener(pc);
		}
	}

	@Override
	public void stopListener() {
		ClientEventModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.stopListener();
		}
	}

	@Override
	public int sendMessageToServer(Object[] args) {
		ClientEventModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.sendMessageToServer(args) : -1;
	}

	@Override
	public void sendEvent(int type, Saveable<? extends Saveable<?>> data) {
		ClientEventModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.sendEvent(type, data);
		}
	}
}
