package com.px.pay;

import com.chen.db.DBManager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.db.DataManager;
import com.px.module.CloudPayModule;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.pay.cloud.WeixinPayProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud pay module: the pay requests that wait for the guest (waitPay.db, one per bill, open time
 * and pay type) and the payments the cloud reported (cloudPay.db, one per bill, begin time and pay
 * type). As the program's CloudPayModule with its WaitPayManager and BillSyncHandler.
 */
public class CloudPayModuleImpl implements CloudPayModule {
	private static final String TAG = "CloudPayModuleImpl";
	private PxModuleManager context;
	private WaitCloudPayManager waitCloudPayManager;
	private SuccessCloudPayManager successCloudPayManager;
	private ManagerInfo waitInfo;
	private ManagerInfo successInfo;

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
		waitCloudPayManager = new WaitCloudPayManager(context, dm.getDBFilePath("waitPay.db"), "waitPay");
		successCloudPayManager = new SuccessCloudPayManager(context, dm.getDBFilePath("cloudPay.db"), "cloudPay");
		dm.add(successInfo = new ManagerInfo("CloudPayResult", successCloudPayManager.getDB()));
		dm.add(waitInfo = new ManagerInfo("WaitPay", waitCloudPayManager.getDB()));
		return 0;
	}

	@Override
	public void onAllModuleAdded() {
		WeixinPayProcess weixinPayProcess = new WeixinPayProcess(this);
		context.getCloudEventModule().regCloudEventProcess(weixinPayProcess.getType(), weixinPayProcess);
	}

	@Override
	public void destroy(ModuleManager mm) {
		ManagerInfo.destroy(mm, successInfo, waitInfo);
	}

	@Override
	public String getType() {
		return "CloudPay";
	}

	@Override
	public String getName() {
		return "云支付";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	public PxModuleManager getContext() {
		return context;
	}

	public WaitCloudPayManager getWaitCloudPayManager() {
		return waitCloudPayManager;
	}

	public SuccessCloudPayManager getSuccessCloudPayManager() {
		return successCloudPayManager;
	}

	@Override
	public void addWaitPay(CloudPayInfo payInfo) {
		waitCloudPayManager.addWaitPay(payInfo);
	}

	@Override
	public CloudPayInfo findWaitPay(long openTime, String billId, int payType) {
		return waitCloudPayManager.findWaitPay(openTime, billId, payType);
	}

	@Override
	public CloudPayResult[] listCloudPay(String billId) {
		return successCloudPayManager.listByBill(billId);
	}

	@Override
	public CloudPayResult[] listCloudPay(int start, int size) {
		return successCloudPayManager.list(start, size);
	}

	@Override
	public int countCloudPay() {
		return successCloudPayManager.size();
	}

	/** The pay requests waiting for the guest. */
	public static class WaitCloudPayManager extends DataManager<CloudPayInfo> {

		WaitCloudPayManager(PxModuleManager context, String dbfile, String tableName) {
			super.init(context, dbfile, tableName, CloudPayInfo.READER);
		}

		@Override
		public int getVersion() {
			return 80;
		}

		@Override
		public long getId(CloudPayInfo info) {
			return info == null ? 0L : info.getId();
		}

		/**
		 * Takes the request in place of the stored one of the same open time, bill and pay type,
		 * else adds it under a new id.
		 */
		public void addWaitPay(CloudPayInfo payInfo) {
			if (payInfo == null) {
				return;
			}
			lockWrite();
			try {
				List<CloudPayInfo> infos = db.getDatas();
				for (int i = 0; i < infos.size(); i++) {
					CloudPayInfo stored = infos.get(i);
					if (stored.getOpenTime() == payInfo.getOpenTime() && stored.getBillId().equals(payInfo.getBillId())
							&& stored.getPayType() == payInfo.getPayType()) {
						stored.copyData(payInfo);
						db.save(stored);
						return;
					}
				}
				payInfo.setId(db.nextId());
				db.add(payInfo);
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				unLockWrite();
			}
		}

		/**
		 * The latest request of the open time, bill and pay type; null when none.
		 */
		public CloudPayInfo findWaitPay(long openTime, String billId, int payType) {
			lockRead();
			try {
				List<CloudPayInfo> infos = db.getDatas();
				for (int i = infos.size() - 1; i >= 0; i--) {
					CloudPayInfo info = infos.get(i);
					if (info.getOpenTime() == openTime && info.getBillId().equals(billId) && info.getPayType() == payType) {
						return info;
					}
				}
				return null;
			} finally {
				unLockRead();
			}
		}

		/**
		 * Drops the requests made more than a day ago.
		 */
		public void removeExpired() {
			lockWrite();
			try {
				long expired = TimeTool.currentTimeMillis() - 86400000L;
				List<CloudPayInfo> infos = db.getDatas();
				for (int i = infos.size() - 1; i >= 0; i--) {
					if (infos.get(i).getTime() < expired) {
						db.remove(infos.get(i));
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				unLockWrite();
			}
		}

		/**
		 * Gives the order the link of its latest request: the red packet link (pay option 1) for
		 * pay type 9, else the cloud pay link.
		 */
		public void fillPayUrl(ServerOrder order) {
			lockRead();
			try {
				List<CloudPayInfo> infos = db.getDatas();
				for (int i = infos.size() - 1; i >= 0; i--) {
					CloudPayInfo info = infos.get(i);
					if (info.getOpenTime() == order.getOpenTime() && info.getBillId().equals(order.getBillId())) {
						if (info.getPayType() != 9) {
							order.setCloudPayUrl(info.getUrl());
						} else {
							order.setRedUrl(info.getUrl());
							order.setPayOption(1);
						}
						return;
					}
				}
			} finally {
				unLockRead();
			}
		}
	}

	/** The payments the cloud reported. */
	public static class SuccessCloudPayManager extends DataManager<CloudPayResult> {

		SuccessCloudPayManager(PxModuleManager context, String dbfile, String tableName) {
			super.init(context, dbfile, tableName, CloudPayResult.READER);
		}

		@Override
		public int getVersion() {
			return 81;
		}

		@Override
		public long getId(CloudPayResult result) {
			return result == null ? 0L : result.getId();
		}

		/**
		 * Takes the payment in place of the stored one of the same bill, begin time and pay type,
		 * else adds it under a new id.
		 */
		public void addCloudPay(CloudPayResult result) {
			lockWrite();
			try {
				List<CloudPayResult> results = db.getDatas();
				for (int i = 0; i < results.size(); i++) {
					CloudPayResult stored = results.get(i);
					if (stored.getBillId().equals(result.getBillId()) && stored.getBeginTime() == result.getBeginTime()
							&& stored.getPayType() == result.getPayType()) {
						result.setId(stored.getId());
						stored.copyData(result);
						db.save(stored);
						return;
					}
				}
				result.setId(db.nextId());
				db.add(result);
			} finally {
				unLockWrite();
			}
		}

		public CloudPayResult[] listByBill(String billId) {
			ArrayList<CloudPayResult> ret = new ArrayList<CloudPayResult>();
			lockRead();
			try {
				List<CloudPayResult> results = db.getDatas();
				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).getBillId().equals(billId)) {
						ret.add(results.get(i));
					}
				}
			} finally {
				unLockRead();
			}
			return ret.toArray(new CloudPayResult[ret.size()]);
		}
	}
}
