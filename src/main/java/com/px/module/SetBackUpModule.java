package com.px.module;

import com.chen.module.Module;
import com.px.cloud.client.PxCloudClient;

/**
 * The settings backup module of the server, as its wrapper in PxModuleManager hands it on: once
 * the cloud is reached, it loads the settings backed up there.
 */
public interface SetBackUpModule extends Module {

	void loadCloudBackUp(PxCloudClient pc);
}
