package com.px.client.data;

import com.chen.module.Module;
import com.chen.module.ModuleManager;

import unnamed.DictionaryModule2;

/**
 * 字典: the till's dictionary entries by type (reasons, taste methods, food types …), taken at
 * login from the login data or the server, as the program's version keeps them
 * (unnamed.DictionaryModule2); loaded as a 2.28 client module.
 */
public class ClientDicModuleImpl extends DictionaryModule2 implements Module {

	@Override
	public int init(ModuleManager mm) {
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}
}
