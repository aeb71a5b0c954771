package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.chen.util.Saveable;
import com.px.db.ServerStartLog;
import com.px.module.CloudUploadModule;

/**
 * Stands for the CloudUploadModule in PxModuleManager and passes every call on to the module given to
 * setWrapModule; without one, calls do nothing and give null, 0 or false.
 */
public class CloudUploadModuleWrap extends ModuleWrap implements CloudUploadModule {
	private CloudUploadModule wrapModule = null;

	private CloudUploadModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module module) {
		this.wrapModule = (CloudUploadModule) module;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void addUploadData(int type, Saveable data) {
		CloudUploadModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addUploadData(type, data);
		}
	}

	@Override
	public void addUploadData(int type, Saveable[] datas) {
		CloudUploadModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addUploadData(type, datas);
		}
	}

	@Override
	public Manager getManager(int type) {
		CloudUploadModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getManager(type) : null;
	}

	@Override
	public void startCloudListener() {
		CloudUploadModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.startCloudListener();
		}
	}

	@Override
	public void stopCloudListener() {
		CloudUploadModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.stopCloudListener();
		}
	}

	@Override
	public boolean doUpload() {
		CloudUploadModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.doUpload() : false;
	}

	@Override
	public ServerStartLog getBaseInfo() {
		CloudUploadModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getBaseInfo() : null;
	}

	@Override
	public void setHotelId(String hotelId) {
		CloudUploadModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setHotelId(hotelId);
		}
	}

	@Override
	public int logOutServer() {
		CloudUploadModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.logOutServer() : 0;
	}
}

