package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.UserModule;
import unnamed.RecordStore3;
import unnamed.User;

import java.util.List;

/**
 * Stands for the UserModule in PxModuleManager and passes every call on to the module given to
 * setWrapModule; without one, calls give null.
 */
public class UserModuleWrap extends ModuleWrap implements UserModule {
	private UserModule wrapModule = null;

	private UserModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module module) {
		this.wrapModule = (UserModule) module;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public RecordStore3<User> getUserManager() {
		UserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getUserManager() : null;
	}

	@Override
	public List<User> listUser() {
		UserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listUser() : null;
	}

	@Override
	public User findById(long id) {
		UserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findById(id) : null;
	}

	@Override
	public User findByNumberId(String numberId) {
		UserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findByNumberId(numberId) : null;
	}

	@Override
	public User findByName(String name) {
		UserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findByName(name) : null;
	}

	@Override
	public User findByDisplaName(String displayName) {
		UserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findByDisplaName(displayName) : null;
	}

	@Override
	public String getDisplayName(String numberId) {
		UserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDisplayName(numberId) : null;
	}
}
