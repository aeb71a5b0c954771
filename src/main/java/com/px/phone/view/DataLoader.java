package com.px.phone.view;

import com.px.client.module.PxClientModuleManager;

import unnamed.UpgradeTaskCallback;

/**
 * Loads a list screen's data from the server: reLoadData queues the screen's task on the client
 * task thread, whose doTask fetches the data and hands it to the UI thread.
 */
public class DataLoader {
	private final PxClientModuleManager context;
	private final UpgradeTaskCallback loadTask;

	public DataLoader(PxClientModuleManager context, UpgradeTaskCallback loadTask) {
		this.context = context;
		this.loadTask = loadTask;
	}

	public void reLoadData() {
		context.getClientTaskModule().addClientTask(loadTask);
	}
}
