package com.px.module;

import com.chen.db.Manager;
import com.chen.module.Module;
import com.px.db.VipDutyInfo;
import com.px.vip.Vip;
import com.px.vip.VipCharge;
import unnamed.VipRecord;

import java.util.ArrayList;

/**
 * Declares the member module: lookups by pid, id, phone or cloud id, add, modify and delete calls
 * that return int codes, recharges and spending, paged lists, batch updates stamped with a server
 * time, and direct access to the Vip and VipCharge managers.
 */
public interface VipModule extends Module{
	/**
	 * Interface fields are implicitly public static final, so this is a compile-time constant
	 * shared by every implementation.
	 */
	boolean CHAIN_DEBUG = false;
	public Manager<Vip> getVipManager();
	public long getVipSyncTime();
	/**
	 * Fills the given VipDutyInfo with the member recharges: the String form those of a duty (by
	 * its id, from its start time), the long form those of a time span (start and end time).
	 */
	public void getVipDuty(String vipId, long startTime, VipDutyInfo vipDutyInfo);
	public void getVipDuty(long vipPid, long startTime, VipDutyInfo vipDutyInfo);
	public void addVipOrder(VipRecord vipOrder);
	
	public Vip findByPid(long vipId);
	public Vip findByPhone(String phone);
	
	public Vip findById(String vipId);

	public int addVip(Vip vip);
	
	public int modify(String vipId, Vip vip);
	
	public int delVip(Vip vip);

	public int delVip(String id);
	
	public int chargeVip(String id, String via, double money);
	
	/**
	 * Takes the money and gift as floats and the points as an int, plus a boolean flag.
	 */
	public void vipUseMoney(Vip vip, float money , float gift, int points, boolean off);
	
	public int findVips(String keyword, ArrayList<Vip> dcs);
	
	/**
	 * This overload adds a second String before the result list; both overloads fill the given
	 * list and return an int.
	 */
	public int findVips(String keyword, String nounsence, ArrayList<Vip> dcs);
	
	public Vip getVipByPid(long pid);
	
	/**
	 * Paged by offset and size; listNoExpireVip pages the same way, and countNoExpireVip gives the
	 * total for that list.
	 */
	public VipCharge[] listVipCharge(int offset, int size);

	public Vip getVipInfoByPid(long pid);

	public Manager<VipCharge> getVipChargeManager();

	public long getVipChargeSyncTime();

	public void clearVip();
	public Vip[] listNoExpireVip(int offset, int size);
	public Vip getVipByCloud(long vipId);
	public int countNoExpireVip();
	/**
	 * Each batch update takes a server time along with its array of Vip or VipCharge records.
	 */
	public void updateVipInfo(long serverTime, Vip[] vipArr);
	public void updateVipChargeInfo(long serverTime, VipCharge[] vipCharges);
	public void crmChargeVipPrint(VipCharge vipCharge, boolean toCloud);
	public void addOrModifyVip(Vip vip);
	public void addOrModifyVipCharge(VipCharge vipCharge);

}
