package com.px.vip;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.cloud.client.PxCloudClient;
import com.px.db.VipDutyInfo;
import com.px.module.PxModuleManager;
import com.px.module.VipModule;

import java.util.ArrayList;
import java.util.List;

import unnamed.VipOrderTable;
import unnamed.VipRecord;

/**
 * The members of the shop (vip.db), their charges (vipCharge.db) and the log of the member
 * operations (the vipOrder table), with the member request handler (160). The members of a chain
 * or of the CRM are looked up in the cloud.
 */
public class VipModuleImpl implements VipModule {
	private static final String TAG = "VipModuleImpl";
	private PxModuleManager context;
	private VipChargeManager vipChargeManager;
	private VipManager vipManager;
	private VipOrderTable vipOrderManager;
	private final ManagerInfo[] managerInfos = new ManagerInfo[2];

	@Override
	public Manager<Vip> getVipManager() {
		return vipManager.getDB();
	}

	@Override
	public long getVipSyncTime() {
		return vipManager.getSyncTime();
	}

	/**
	 * The recharges of a duty: the member operations logged under that duty id from a day before
	 * its start to a day after now, each one's recharge money, gift money and gift score.
	 */
	@Override
	public void getVipDuty(String dutyId, long startTime, VipDutyInfo vipDutyInfo) {
		if (dutyId != null && dutyId.length() > 0 && vipOrderManager != null) {
			VipRecord[] orders = vipOrderManager.list(startTime - 86400000L, TimeTool.currentTimeMillis() + 86400000L);
			if (orders != null) {
				for (VipRecord order : orders) {
					if (order != null && dutyId.equals(order.getDutyId())) {
						VipCharge charge = new VipCharge();
						charge.setTime(order.getTime());
						charge.setMoney(order.getVipRechargeCount());
						charge.setGiftMoney(order.getVipRechargeGiftMoney());
						charge.setScore(order.getVipRechargeGiftScore());
						vipDutyInfo.processOrder(charge);
					}
				}
			}
		}
		vipDutyInfo.end();
	}

	/** The member charges made from startTime to endTime. */
	@Override
	public void getVipDuty(long startTime, long endTime, VipDutyInfo vipDutyInfo) {
		VipCharge[] charges = vipChargeManager.listAll();
		if (charges != null) {
			for (VipCharge charge : charges) {
				if (charge != null && charge.getTime() >= startTime && charge.getTime() <= endTime) {
					vipDutyInfo.processOrder(charge);
				}
			}
		}
		vipDutyInfo.end();
	}

	@Override
	public void addVipOrder(VipRecord vipOrder) {
		if (vipOrderManager == null) {
			Log.e(TAG, "addVipOrder without database %s", vipOrder);
			return;
		}
		synchronized (vipOrderManager) {
			vipOrder.setId(vipOrderManager.nextId());
			vipOrderManager.add(vipOrder);
		}
	}

	@Override
	public Vip findByPid(long vipId) {
		vipManager.lockRead();
		try {
			return vipManager.findByPid(vipId);
		} finally {
			vipManager.unLockRead();
		}
	}

	@Override
	public Vip findByPhone(String phone) {
		return vipManager.findByPhone(phone);
	}

	@Override
	public Vip findById(String vipId) {
		return vipManager.findById(vipId);
	}

	@Override
	public int addVip(Vip vip) {
		return vipManager.add(vip);
	}

	@Override
	public int modify(String vipId, Vip vip) {
		return vipManager.modify(vipId, vip);
	}

	@Override
	public int delVip(Vip vip) {
		return vipManager.delVip(vip);
	}

	@Override
	public int delVip(String id) {
		return vipManager.del(id);
	}

	/** via is the member's password, checked before the money is charged. */
	@Override
	public int chargeVip(String id, String via, double money) {
		return vipManager.charge(id, via, money);
	}

	/**
	 * A settled bill paid with the member's card: money is taken from the balance, points from
	 * the score, and gift (the bill's real money) is added to the member's spending; off saves it.
	 */
	@Override
	public void vipUseMoney(Vip vip, float money, float gift, int points, boolean off) {
		if (vip == null) {
			Log.i(TAG, "vipUseMoney %f %f %d vip==null", money, gift, points);
			return;
		}
		Log.i(TAG, "Vip %d %s useMoney %f %f %d", vip.getPid(), vip.getId(), money, gift, points);
		vipManager.lockWrite();
		try {
			vip.pay(money, points);
			vip.use(gift);
			if (off) {
				vipManager.save(vip);
			}
		} finally {
			vipManager.unLockWrite();
		}
		context.getEventModule().vipChanged(vip);
	}

	@Override
	public int findVips(String keyword, ArrayList<Vip> dcs) {
		return vipManager.findVips(keyword, dcs);
	}

	/** The second argument is the members' password. */
	@Override
	public int findVips(String keyword, String nounsence, ArrayList<Vip> dcs) {
		return vipManager.findVips(keyword, nounsence, dcs);
	}

	@Override
	public Vip getVipByPid(long pid) {
		return findByPid(pid);
	}

	@Override
	public VipCharge[] listVipCharge(int offset, int size) {
		return vipChargeManager.list(offset, size);
	}

	/** A CRM member's card, read from the cloud by its id; null when the cloud can't be reached. */
	@Override
	public Vip getVipInfoByPid(long pid) {
		PxCloudClient pc = context.getCloudModule().connCloud();
		if (pc == null) {
			return null;
		}
		try {
			long hotelId = context.getSetModule().getSet().getHotelId();
			return Vip.copyCRMByCloudCardInfoRet(pc.getCrmCardClient().getCardInfo(pid, hotelId), pid);
		} catch (Throwable e) {
			Log.e(TAG, e);
		} finally {
			context.getCloudModule().closeCloudClient(pc);
		}
		return null;
	}

	@Override
	public Manager<VipCharge> getVipChargeManager() {
		return vipChargeManager.getDB();
	}

	@Override
	public long getVipChargeSyncTime() {
		return vipChargeManager.getSyncTime();
	}

	@Override
	public void clearVip() {
		vipManager.clear();
	}

	@Override
	public Vip[] listNoExpireVip(int offset, int size) {
		return vipManager.listNoExpire(offset, size);
	}

	/**
	 * A chain member, read from the cloud by its id (the first card of the chain's unused cards
	 * that has it); null when the cloud can't be reached or has none.
	 */
	@Override
	public Vip getVipByCloud(long vipId) {
		PxCloudClient pc = context.getCloudModule().connCloud();
		if (pc == null) {
			return null;
		}
		try {
			Vip[] vips = pc.getVipClient().listUnUsedVipByPid(vipId);
			if (vips != null) {
				for (Vip vip : vips) {
					if (vip != null && vip.getPid() == vipId) {
						return vip;
					}
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		} finally {
			context.getCloudModule().closeCloudClient(pc);
		}
		return null;
	}

	@Override
	public int countNoExpireVip() {
		return vipManager.countNoExpire();
	}

	@Override
	public void updateVipInfo(long serverTime, Vip[] vipArr) {
		vipManager.updateVipInfo(serverTime, vipArr);
	}

	@Override
	public void updateVipChargeInfo(long serverTime, VipCharge[] vipCharges) {
		vipChargeManager.updateVipChargeInfo(serverTime, vipCharges);
	}

	/** Stores a CRM charge and prints it; toCloud: paid in cash, so the cash box opens. */
	@Override
	public void crmChargeVipPrint(VipCharge vipCharge, boolean toCloud) {
		vipManager.crmChargeVipPrint(vipCharge, toCloud);
	}

	@Override
	public void addOrModifyVip(Vip vip) {
		vipManager.addOrModifyVip(vip);
		context.getEventModule().vipChanged(vip);
	}

	@Override
	public void addOrModifyVipCharge(VipCharge vipCharge) {
		vipChargeManager.addOrModifyVipCharge(vipCharge);
	}

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
		vipChargeManager = new VipChargeManager(context, dm.getDBFilePath("vipCharge.db"), "vipCharge");
		vipManager = new VipManager(context, dm.getDBFilePath("vip.db"), "vip", vipChargeManager);
		if (dm.isSqlOk()) {
			vipOrderManager = new VipOrderTable(dm.getSqldb(), "vipOrder");
			vipOrderManager.initCurrentId();
		}
		dm.add(managerInfos[0] = new ManagerInfo("VipCharge", vipChargeManager.getDB()));
		dm.add(managerInfos[1] = new ManagerInfo("Vip", vipManager.getDB()));
		context.getServerModule().addHandler(new VipHandler(context));
		return 0;
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void destroy(ModuleManager mm) {
		ManagerInfo.destroy(mm, managerInfos);
	}

	@Override
	public String getType() {
		return "Vip";
	}

	@Override
	public String getName() {
		return "会员";
	}

	@Override
	public void onAllModuleAdded() {
	}
}
