package com.px.module;

import com.chen.module.Module;

/**
 * The update module of the server, as its wrapper in PxModuleManager hands it on: it updates the
 * data from the cloud and waits for it (after the cloud account changed).
 */
public interface UpdateModule extends Module {

	void doNetUpdateSync(int type, int tryCount);
}
