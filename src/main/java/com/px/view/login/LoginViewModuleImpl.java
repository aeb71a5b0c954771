/*
 * Login-view module: once init stores the manager, it puts the login, lock or auto-lock view into
 * the main view module as the full view, and it moves login display onto the UI thread when called
 * from elsewhere.
 */
package com.px.view.login;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.client.module.LoginViewModule;
import com.px.client.module.PxClientModuleManager;

public class LoginViewModuleImpl implements LoginViewModule, Runnable {
	private static final String TAG = "LoginViewModuleImpl";
	private PxClientModuleManager context;
	
	@Override
	public int init(ModuleManager mm) {
		// Later calls assume this cast manager, so init must run before any show method.
		context = (PxClientModuleManager)mm;
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "LoginView";
	}

	@Override
	public String getName() {
		return "登录界面";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
		
	}

	@Override
	public void onAllModuleAdded() {
		
	}

	@Override
	public void showLoginView() {
		// Builds the view at once on the UI thread and otherwise queues run() there.
		if(context.getUiBuilder().isUiThread()){
			run();
		} else{
			context.getUiBuilder().invokeLater(this);
		}
	}

	@Override
	public void showLockView() {
		context.getMainViewModule().setFullView(new LockView(context));
	}
	
	@Override
	public void run() {
		// Each call builds a new LoginView, so no state carries over from an earlier one.
		context.getMainViewModule().setFullView(new LoginView(context));
	}
	
	public PxClientModuleManager getContext(){
		return this.context;
	}

	@Override
	public void showAutoLockView() {
		context.getMainViewModule().setFullView(new AutoLockLoginView(context));
	}

}
