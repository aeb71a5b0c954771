package com.px.pay;

import com.chen.db.DBManager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.module.CloudPayNoPreModule;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;

/**
 * Cloud pay module for the payments without a pre-order: the pay requests that wait for the guest
 * (hisPayNoPre.db). At start the requests older than a day are dropped and the open orders get
 * back the links of theirs. As the program's HisPayNoPreModule.
 */
public class CloudPayNoPreModuleImpl implements CloudPayNoPreModule {
	private PxModuleManager context;
	private CloudPayModuleImpl.WaitCloudPayManager waitPayManager;
	private ManagerInfo managerInfo;

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
		waitPayManager = new CloudPayModuleImpl.WaitCloudPayManager(context, dm.getDBFilePath("hisPayNoPre.db"), "hisPayNoPre");
		dm.add(managerInfo = new ManagerInfo("HisPay", waitPayManager.getDB()));
		return 0;
	}

	@Override
	public void onAllModuleAdded() {
		if (context == null) {
			return;
		}
		waitPayManager.removeExpired();
		if (waitPayManager.size() > 0) {
			ServerOrder[] orders = context.getOrderModule().listOrder();
			for (int i = 0; orders != null && i < orders.length; i++) {
				if (orders[i] != null) {
					waitPayManager.fillPayUrl(orders[i]);
				}
			}
		}
	}

	@Override
	public void destroy(ModuleManager mm) {
		ManagerInfo.destroy(mm, managerInfo);
	}

	@Override
	public String getType() {
		return "CloudPayNoPre";
	}

	@Override
	public String getName() {
		return "云支付";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	/**
	 * A null request is not kept.
	 */
	@Override
	public void addWaitPay(CloudPayInfo payInfo) {
		waitPayManager.addWaitPay(payInfo);
	}
}
