/*
 * Routes each ClientTaskModule call to a delegate set with setWrapModule. When none is set, task
 * submissions, dialog resets and closeConnection are skipped, both upgradePermission forms return
 * false and the remaining queries return null. The delegate is read once per call into a local, so
 * the null check and the call use the same reference.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import com.px.client.db.PermissionCheckResult;
import unnamed.UpgradeTaskCallback;
import unnamed.TaskCallback;
import com.px.client.module.ClientTaskModule;
import unnamed.CallbackHost;
public class ClientTaskModuleWrap extends ModuleWrap implements ClientTaskModule {
	private ClientTaskModule wrapModule = null;
	private ClientTaskModule getWrapModule() {
		return wrapModule;
	}
	@Override
	public void setWrapModule(Module module)
	{
		// The cast throws ClassCastException for a non-ClientTaskModule; null clears the delegate.
		this.wrapModule = (ClientTaskModule)module;
	}
	@Override
	public void onAllModuleAdded() {

	}
	/**
	 * The four addClientTask overloads forward to the matching overload on the delegate; a task
	 * added while no delegate exists is dropped and never runs.
	 */
	@Override
	public void addClientTask(TaskHandler clientTask) {
		ClientTaskModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.addClientTask(clientTask);
	}
	@Override
	public void addClientTask(TaskCallback stateClientTask, int action) {
		ClientTaskModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.addClientTask(stateClientTask, action);
	}
	@Override
	public void addClientTask(UpgradeTaskCallback clientTask) {
		ClientTaskModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.addClientTask(clientTask);
	}
	@Override
	public void addClientTask(UpgradeTaskCallback clientTask, int action) {
		ClientTaskModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.addClientTask(clientTask, action);
	}
	@Override
	public String[] checkUpgradePermission(int err, ElementFactory pc) {
		ClientTaskModule mmodule = getWrapModule();
		// Null when no delegate is set, whatever err and pc are.
		return mmodule!=null?mmodule.checkUpgradePermission(err, pc):null;
	}
	@Override
	public void closeConnection() {
		ClientTaskModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.closeConnection();
	}
	@Override
	public CallbackHost getUpgradePermissionInfo() {
		ClientTaskModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getUpgradePermissionInfo():null;
	}
	@Override
	public PermissionCheckResult preCheckPermission(int permission) {
		ClientTaskModule mmodule = getWrapModule();
		// A null result may just mean no delegate, so callers must check it before using it.
		return mmodule!=null?mmodule.preCheckPermission(permission):null;
	}
	@Override
	public void resetUpgradePermissionDialog() {
		ClientTaskModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.resetUpgradePermissionDialog();
	}
	@Override
	public boolean upgradePermission(ElementFactory pc) {
		ClientTaskModule mmodule = getWrapModule();
		// False when no delegate is set, the same as a refused upgrade from the caller's side.
		return mmodule!=null?mmodule.upgradePermission(pc):false;
	}
	@Override
	public boolean upgradePermission(CallbackHost info, ElementFactory pc) {
		ClientTaskModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.upgradePermission(info, pc):false;
	}

	@Override
	public ElementFactory getPc() {
		ClientTaskModule mmodule = getWrapModule();
		return mmodule!= null?mmodule.getPc():null;
	}
}
