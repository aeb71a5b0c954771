package com.px.client.update;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.client.db.ClientEventListener;
import com.px.client.module.PxClientModuleManager;
import com.px.listener.StateChangeListener;
import com.px.more.view.AutoUpdateTask;

import unnamed.ElementFactory;
import unnamed.FileEntry;
import unnamed.TaskHandler;

/**
 * The client's update module: when the server tells of a new client version (TYPE_UPDATE), the
 * server's latest version is asked for on the task thread and, when it is newer than the running
 * one, the update prompt is shown (as after the login), unless an update is already running.
 * unnamed.ClientUpdateModuleImpl is the same module in the program's version.
 */
public class ClientUpdateModuleImpl implements Module, ClientEventListener, TaskHandler {
	private static final String TAG = "ClientUpdateModuleImpl";
	private PxClientModuleManager context;

	@Override
	public String getName() {
		return "更新";
	}

	@Override
	public String getType() {
		return "Update";
	}

	@Override
	public void setWrapModule(Module module) {
	}

	@Override
	public int init(ModuleManager mm) {
		this.context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public void onAllModuleAdded() {
		context.getClientEventModule().addListener(StateChangeListener.TYPE_UPDATE, this);
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
		Log.i(TAG, "receive serverUpdateEvent %s", data);
		context.getClientTaskModule().addClientTask(this);
	}

	@Override
	public void doTask(ElementFactory pc) {
		if (AutoUpdateTask.isUpdateed()) {
			Log.i(TAG, "skip showUpdateView, update running");
			return;
		}
		final boolean android = context.getUiBuilder().isAndroid();
		// Fields: 0 the latest version, 4 its description, 5 the update option.
		final String[] ret = pc.getUpdateClient().getNetVersionInfo(android ? 7 : 5, 1, android ? "android" : "j2se");
		if (pc.getCount() == 0 && ret != null && ret.length > 4
				&& FileEntry.compareVersions(ret[0], context.getClientRuntimeModule().getVersion()) > 0) {
			context.getClientSetModule().setHaveNewVersion(true);
			context.getMoreViewModule().showUpdateView(ret[0], ret[4], ret.length > 5 ? NumTool.atoi(ret[5]) : 0);
		}
	}
}
