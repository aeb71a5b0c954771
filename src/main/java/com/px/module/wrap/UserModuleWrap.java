package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.UserModule;
import java.util.List;
import unnamed.RecordStore3;
import unnamed.User;

/**
 * Forwards each UserModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class UserModuleWrap extends ModuleWrap implements UserModule {
	private UserModule wrapModule = null;

	private UserModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (UserModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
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
	public User findById(long id) {
		UserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findById(id) : null;
	}

	@Override
	public String getDisplayName(String numberId) {
		UserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDisplayName(numberId) : null;
	}

	@Override
	public List<User> listUser() {
		UserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listUser() : null;
	}

	@Override
	public RecordStore3<User> getUserManager() {
		UserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getUserManager() : null;
	}
}
