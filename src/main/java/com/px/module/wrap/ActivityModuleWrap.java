/*
 * Forwards every ActivityModule call to a delegate module that setWrapModule attaches, so callers
 * can hold this object before a real implementation exists. Until a delegate is set, find, list
 * and getActivityManager return null, the int methods return 0, and update and addOrModify do
 * nothing. A caller therefore cannot tell a missing delegate from a delegate that returned the
 * same null or 0.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.px.cloud.db.activity.ActivityCertifyBaseDTO;
import com.px.module.ActivityModule;

import java.util.List;

public class ActivityModuleWrap extends ModuleWrap implements ActivityModule{

	/**
	 * Stays null until setWrapModule runs, and every forwarding method checks it before it
	 * delegates.
	 */
	private ActivityModule wrapModule = null;
	
	
	private ActivityModule getWrapModule() {
		return wrapModule;
	}

	

	/**
	 * The cast throws ClassCastException for a module that is not an ActivityModule, while passing
	 * null brings back the fallback answers.
	 */
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = (ActivityModule) wrapModule;
	}



	@Override
	public void onAllModuleAdded() {
		
	}

	

	@Override
	public ActivityCertifyBaseDTO find(long declareId) {
		// The delegate is read once into a local, so the null check and the call act on the same
		// reference even if setWrapModule replaces it in between.
		ActivityModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.find(declareId) : null;
	}

	@Override
	public void update(List<ActivityCertifyBaseDTO> activityCertifys) {
		ActivityModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.update(activityCertifys);
		}
		
	}

	@Override
	public ActivityCertifyBaseDTO[] list(int start, int offset) {
		ActivityModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.list(start, offset) : null;
	}

	@Override
	public int del(long id) {
		ActivityModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.del(id) : 0;
	}

	@Override
	public int size() {
		ActivityModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.size() : 0;
	}

	@Override
	public void addOrModify(ActivityCertifyBaseDTO activityCertify) {
		ActivityModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.addOrModify(activityCertify);
		}
		
	}

	@Override
	public Manager<ActivityCertifyBaseDTO> getActivityManager() {
		ActivityModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getActivityManager() : null;
	}
	
	@Override
	public int addActivityCertify(ActivityCertifyBaseDTO certify) {
		ActivityModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.addActivityCertify(certify) : 0;
	}

	@Override
	public int modifyActivityCertify(ActivityCertifyBaseDTO certify) {
		ActivityModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.modifyActivityCertify(certify) : 0;
	}

}
