/*
 * Forwards DutyModule calls to a delegate attached by setWrapModule: starting, ending, looking up,
 * listing, editing and automatically closing duties. With no delegate, startDuty and endDuty
 * return 0, lookups and getDutyMap return null, and autoEndDuty and modifyShiftDutyInfo do
 * nothing.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.px.Session;
import com.px.duty.Duty;
import com.px.module.DutyModule;
import unnamed.User;

import java.util.Map;

public class DutyModuleWrap  extends ModuleWrap implements DutyModule{
	/**
	 * Null until setWrapModule runs, and every method tests it before forwarding.
	 */
	private DutyModule wrapModule = null;
	
	
	private DutyModule getWrapModule() {
		return wrapModule;
	}

	/**
	 * The cast throws ClassCastException for a module that is not a DutyModule, and null clears
	 * the delegate.
	 */
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = (DutyModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
		
	}

	@Override
	public void autoEndDuty(Duty duty) {
		DutyModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.autoEndDuty(duty);
		}
	}

	

	@Override
	public String getAutoDutyId(User loginUser) {
		DutyModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getAutoDutyId(loginUser) : null;
	}

	@Override
	public Duty getDuty(User loginUser) {
		DutyModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getDuty(loginUser) : null;
	}

	@Override
	public Duty getDuty(long startTime, long endTime) {
		DutyModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getDuty(startTime , endTime) : null;
	}

	@Override
	public String getDutyId(User loginUser) {
		DutyModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getDutyId(loginUser) : null;
	}

	@Override
	public Manager<Duty> getDutyManager() {
		DutyModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getDutyManager() : null;
	}

	@Override
	public Map<String, Duty> getDutyMap() {
		DutyModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getDutyMap() : null;
	}

	@Override
	public Duty getLastLoginMainDuty() {
		DutyModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getLastLoginMainDuty() : null;
	}

	@Override
	public Duty[] listDuty(long sartTime, long endTime) {
		DutyModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.listDuty(sartTime, endTime) : null;
	}

	@Override
	public int startDuty(Session session, final String dutyId,String memo, double money, double imprestMoney) {
		DutyModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.startDuty(session, dutyId,memo, money, imprestMoney) : 0;
	}

	
	






	@Override
	public int endDuty(Session session, String dutyId, String toPoint, float money, float imprestMoney,
			float ulessImprestMoney, String roomService, boolean checkPrinter) {
		DutyModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.endDuty(session, dutyId , toPoint,money,imprestMoney,ulessImprestMoney,roomService,checkPrinter) : 0;
	}

	@Override
	public void modifyShiftDutyInfo(Duty duty) {
		DutyModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.modifyShiftDutyInfo(duty);
		}
	}

	
	
}
