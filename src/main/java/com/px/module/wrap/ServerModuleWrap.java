package com.px.module.wrap;

import com.chen.db.IFaceInvokeWatcher;
import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.ServerModule;
import com.px.serve.SessionListener;
import com.px.session.BaseHandler;

import java.nio.channels.SocketChannel;

/**
 * Forwards each ServerModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class ServerModuleWrap extends ModuleWrap implements ServerModule {
	private ServerModule wrapModule = null;

	private ServerModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (ServerModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public boolean bind(int port) {
		ServerModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.bind(port) : false;
	}

	@Override
	public void addSessionListener(SessionListener listener) {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addSessionListener(listener);
		}
	}

	@Override
	public void addHandler(BaseHandler handler) {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addHandler(handler);
		}
	}

	@Override
	public void closeAllSession() {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.closeAllSession();
		}
	}

	@Override
	public void startServer() {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.startServer();
		}
	}

	@Override
	public void stopServer() {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.stopServer();
		}
	}

	@Override
	public void closeTimeOutSession() {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.closeTimeOutSession();
		}
	}

	@Override
	public IFaceInvokeWatcher getInvokeWatcher() {
		ServerModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getInvokeWatcher() : null;
	}

	@Override
	public void bindChannel(SocketChannel channel) {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.bindChannel(channel);
		}
	}
}
