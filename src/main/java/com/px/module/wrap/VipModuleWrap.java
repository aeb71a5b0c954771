/*
 * Forwards each VipModule call shown to a module installed through setWrapModule, so callers can
 * hold this object whether or not a real implementation has been set. While none is set, void
 * calls do nothing, int and long queries return zero, and object-returning queries return null.
 * Each method reads the wrapped module once into a local, so the null check and the forwarded call
 * act on the same reference.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.db.VipDutyInfo;
import com.px.module.VipModule;
import com.px.vip.Vip;
import com.px.vip.VipCharge;
import unnamed.VipRecord;

import java.util.ArrayList;

public class VipModuleWrap extends ModuleWrap implements VipModule {
	/**
	 * Null until setWrapModule runs; every method below falls back to its default while it stays
	 * null.
	 */
	private VipModule wrapModule=null;

	private VipModule getWrapModule(){
		return wrapModule;
	}
	@Override
	public void setWrapModule(Module wrapModule) {
		// The cast throws ClassCastException for a module that does not implement VipModule; a
		// null argument passes through and puts the wrapper back into its default behaviour.
		this.wrapModule=(VipModule)wrapModule;
	}
	@Override
	public void onAllModuleAdded() {
		
	}
	@Override
	public void addOrModifyVip(Vip vip) {
		VipModule mvipModule=getWrapModule();
		if (mvipModule !=null){
			mvipModule.addOrModifyVip(vip);
		}
	}
	@Override
	public void addOrModifyVipCharge(VipCharge vipCharge) {
		VipModule mvipModule=getWrapModule();
		if (mvipModule !=null){
			mvipModule.addOrModifyVipCharge(vipCharge);
		}
	}
	@Override
	public int addVip(Vip vip) {
		VipModule mvipModule=getWrapModule();
		// Zero is returned when no module is set, which callers cannot tell apart from a zero
		// result from the wrapped module.
		return mvipModule !=null?mvipModule.addVip(vip):0;
	}
	@Override
	public void addVipOrder(VipRecord vipOrder) {
		VipModule mvipModule=getWrapModule();
		if (mvipModule !=null){
			mvipModule.addVipOrder(vipOrder);
		}
	}
	@Override
	public int chargeVip(String vipId, String pwdStr, double chargeSum) {
		VipModule mvipModule=getWrapModule();
		// Without a wrapped module no charge is attempted and 0 comes back.
		return mvipModule !=null?mvipModule.chargeVip(vipId, pwdStr, chargeSum):0;
	}
	@Override
	public void clearVip() {
		VipModule mvipModule=getWrapModule();
		if (mvipModule !=null){
			mvipModule.clearVip();
		}
	}
	@Override
	public int countNoExpireVip() {
		VipModule mvipModule=getWrapModule();
		return mvipModule !=null?mvipModule.countNoExpireVip():0;
	}
	@Override
	public int delVip(Vip vip) {
		VipModule mvipModule=getWrapModule();
		return mvipModule !=null?mvipModule.delVip(vip):0;
	}
	@Override
	public int delVip(String vipId) {
		VipModule mvipModule=getWrapModule();
		return mvipModule !=null?mvipModule.delVip(vipId):0;
	}
	@Override
	public Vip findById(String vipId) {
		VipModule mvipModule=getWrapModule();
		return mvipModule !=null?mvipModule.findById(vipId):null;
	}
	@Override
	public Vip findByPhone(String phone) {
		VipModule mvipModule=getWrapModule();
		return mvipModule !=null?mvipModule.findByPhone(phone):null;
	}
	@Override
	public Vip findByPid(long pid) {
		VipModule mvipModule=getWrapModule();
		return mvipModule !=null?mvipModule.findByPid(pid):null;
	}
	@Override
	public int findVips(String findStr, String columnSql, ArrayList<Vip> out) {
		VipModule mvipModule=getWrapModule();
		// When unset, the out list is left exactly as passed in and the count is 0.
		return mvipModule !=null?mvipModule.findVips(findStr, columnSql, out):0;
	}
	@Override
	public int findVips(String findStr, ArrayList<Vip> out) {
		VipModule mvipModule=getWrapModule();
		// Same fallback as the overload above: out untouched, result 0.
		return mvipModule !=null?mvipModule.findVips(findStr, out):0;
	}
	@Override
	public Vip getVipByCloud(long vipPid) {
		VipModule mvipModule=getWrapModule();
		return mvipModule !=null?mvipModule.getVipByCloud(vipPid):null;
	}
	@Override
	public Vip getVipByPid(long pid) {
		VipModule mvipModule=getWrapModule();
		return mvipModule !=null?mvipModule.getVipByPid(pid):null;
	}
	@Override
	public Vip getVipInfoByPid(long vipPid) {
		VipModule mvipModule=getWrapModule();
		return mvipModule !=null?mvipModule.getVipInfoByPid(vipPid):null;
	}
	@Override
	public Manager<VipCharge> getVipChargeManager() {
		VipModule mvipModule=getWrapModule();
		return mvipModule !=null?mvipModule.getVipChargeManager():null;
	}
	@Override
	public long getVipChargeSyncTime() {
		VipModule mvipModule=getWrapModule();
		// Callers see a sync time of 0L while no module is set.
		return mvipModule !=null?mvipModule.getVipChargeSyncTime():0L;
	}
	@Override
	public void getVipDuty(long startTime, long endTime,
			VipDutyInfo vipDutyInfo) {
		VipModule mvipModule=getWrapModule();
		if (mvipModule !=null){
			// If unset, vipDutyInfo keeps whatever values the caller put in it.
			mvipModule.getVipDuty(startTime, endTime, vipDutyInfo);
		}
	}
	@Override
	public void getVipDuty(String dutyId, long dutyStartTime,
			VipDutyInfo vipDutyInfo) {
		VipModule mvipModule=getWrapModule();
		if (mvipModule !=null){
			// Same as the time-range overload: vipDutyInfo is left unchanged while no module is
			// set.
			mvipModule.getVipDuty(dutyId, dutyStartTime, vipDutyInfo);
		}
	}
	@Override
	public Manager<Vip> getVipManager() {
		VipModule mvipModule=getWrapModule();
		// Null here means no module is set, so callers must check before using the manager.
		return mvipModule !=null?mvipModule.getVipManager():null;
	}
	@Override
	public long getVipSyncTime() {
		VipModule mvipModule=getWrapModule();
		return mvipModule !=null?mvipModule.getVipSyncTime():0L;
	}
	@Override
	public Vip[] listNoExpireVip(int start, int len) {
		VipModule mvipModule=getWrapModule();
		// Returns null rather than an empty array when unset, so callers iterating the result need
		// a null check.
		return mvipModule !=null?mvipModule.listNoExpireVip(start, len):null;
	}
	@Override
	public VipCharge[] listVipCharge(int start, int len) {
		VipModule mvipModule=getWrapModule();
		// Same null fallback as listNoExpireVip.
		return mvipModule !=null?mvipModule.listVipCharge(start, len):null;
	}
	@Override
	public int modify(String vipId, Vip vip) {
		VipModule mvipModule=getWrapModule();
		return mvipModule !=null?mvipModule.modify(vipId, vip):0;
	}
	@Override
	public void updateVipChargeInfo(long time,
			VipCharge[] vipChargeInfo) {
		VipModule mvipModule=getWrapModule();
		if (mvipModule !=null){
			// Without a wrapped module the incoming charge records and their time are discarded.
			mvipModule.updateVipChargeInfo(time, vipChargeInfo);
		}
	}
	@Override
	public void updateVipInfo(long time, Vip[] vipInfo) {
		VipModule mvipModule=getWrapModule();
		if (mvipModule !=null){
			// The vip records are likewise dropped when no module is set.
			mvipModule.updateVipInfo(time, vipInfo);
		}
	}
	@Override
	public void vipUseMoney(Vip vip, float payMoney, float realMoney,
			int chargeMoney, boolean select) {
		VipModule mvipModule=getWrapModule();
		if (mvipModule !=null){
			// No payment is applied while unset; nothing reports that the call was skipped.
			mvipModule.vipUseMoney(vip, payMoney, realMoney, chargeMoney, select);
		}
	}
	@Override
	public void crmChargeVipPrint(VipCharge chargeVip, boolean isCharge) {
		VipModule mvipModule=getWrapModule();
		if (mvipModule !=null){
			mvipModule.crmChargeVipPrint(chargeVip, isCharge);
		}
	}

}
