package com.px.module;

import com.chen.module.Module;

/**
 * The WeChat module of the server, as its wrapper in PxModuleManager hands it on: closed when the
 * server stops.
 */
public interface WxModule extends Module {

	void close();
}
