package com.px.module;

import com.chen.module.Module;

/**
 * The temporary order module of the server, as its wrapper in PxModuleManager hands it on: it
 * gives the next serial number of an order (as text).
 */
public interface TempOrderModule extends Module {

	String genSerial();
}
