/*
 * Forwards DevUserModule calls to a delegate set by setWrapModule: adding, finding, listing,
 * saving, renaming and removing device users, device settings, and login and upload hooks. While
 * no delegate is attached, int results fall back to 0, lookups and lists to null, and isFull to
 * false, and the void calls do nothing. Both list overloads return null in that state, not an
 * empty array or list, so callers that iterate the result must check for null.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import unnamed.StringList;
import com.px.DevSet;
import com.px.Session;
import com.px.db.ListArg;
import com.px.module.DevUserModule;
import com.px.user.DevUser;
import unnamed.User;

import java.util.List;

public class DevUserModuleWrap  extends ModuleWrap implements DevUserModule {
	/**
	 * Null until setWrapModule runs, and every method reads it once through getWrapModule.
	 */
	private DevUserModule wrapModule = null;
	
	
	private DevUserModule getWrapModule() {
		return wrapModule;
	}

	/**
	 * The cast throws ClassCastException for a module that is not a DevUserModule, and null
	 * detaches the delegate.
	 */
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = (DevUserModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
		
	}

	@Override
	public int add(DevUser user) {
		DevUserModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.add(user) : 0;
	}

	@Override
	public int changeState(long pid, int state) {
		DevUserModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.changeState(pid , state) : 0;
	}

	@Override
	public DevUser findByDevId(String devId) {
		DevUserModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.findByDevId(devId) : null;
	}
	
	@Override
	public DevUser findById(long pid) {
		DevUserModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.findById(pid) : null;
	}
	
	@Override
	public DevUser findByName(String userName) {
		DevUserModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.findByName(userName) : null;
	}

	@Override
	public DevSet getDevNum() {
		DevUserModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getDevNum() : null;
	}

	@Override
	public DevSet getDevSet() {
		DevUserModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getDevSet() : null;
	}

	@Override
	public Manager<DevUser> getDevUserManager() {
		DevUserModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getDevUserManager() : null;
	}

	@Override
	public DevUser getMainDevUser() {
		DevUserModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getMainDevUser() : null;
	}

	@Override
	public StringList getMainLogins() {
		DevUserModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getMainLogins() : null;
	}

	@Override
	public boolean isFull(int power) {
		DevUserModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.isFull(power) : false;
	}

	@Override
	public DevUser[] list(ListArg listArg) {
		DevUserModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.list(listArg) : null;
	}

	@Override
	public List<DevUser> list() {
		DevUserModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.list() : null;
	}

	@Override
	public int save(DevUser devUser) {
		DevUserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.save(devUser) : 0;
	}

	@Override
	public int modifyDevName(long pid, String devName) {
		DevUserModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.modifyDevName(pid, devName) : 0;
	}

	@Override
	public void modifyDevSet(DevSet devSet) {
		DevUserModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.modifyDevSet(devSet);
		}
		
	}

	@Override
	public int remove(long pid) {
		DevUserModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.remove(pid) : 0;
	}

	

	@Override
	public void uploadDeviceInfo(Session session, String mac, boolean isBigScreen, String dueiConfig) {
		DevUserModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.uploadDeviceInfo(session , mac,isBigScreen,dueiConfig);
		}
		
	}

	@Override
	public void onMainDevUserLogin(User loginUser) {
		DevUserModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.onMainDevUserLogin(loginUser);
		}
		
	}

	@Override
	public int size() {
		DevUserModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.size() : 0;
	}

}
