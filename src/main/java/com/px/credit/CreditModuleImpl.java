package com.px.credit;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.module.CreditModule;
import com.px.module.PxModuleManager;

/**
 * The credit (on-account) customers of the shop, kept by a CreditManager in credit.db and
 * registered with the DBManager under "Credit". A settled bill's credit amount is added to what
 * the customer has used, and the clients are told.
 */
public class CreditModuleImpl implements CreditModule {
	private static final String TAG = "CreditModuleImpl";
	private PxModuleManager context;
	private CreditManager creditManager;
	private ManagerInfo managerInfo;

	/** Only a positive amount is charged; the clients are told before it is saved. */
	@Override
	public void UseMoney(Credit credit, float money) {
		if (credit != null && money > 0) {
			creditManager.lockWrite();
			try {
				credit.addAmount(money);
			} finally {
				creditManager.unLockWrite();
			}
			context.getEventModule().creditChanged(credit);
			creditManager.save(credit);
		}
	}

	@Override
	public Credit findById(String id) {
		return creditManager.findById(id);
	}

	@Override
	public Credit findByPhone(String phone) {
		return creditManager.findByPhone(phone);
	}

	@Override
	public Manager<Credit> getCreditManager() {
		return creditManager.getDB();
	}

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
		creditManager = new CreditManager(context, dm.getDBFilePath("credit.db"), "credit");
		dm.add(managerInfo = new ManagerInfo("Credit", creditManager.getDB()));
		return 0;
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void destroy(ModuleManager mm) {
		ManagerInfo.destroy(mm, managerInfo);
	}

	@Override
	public String getType() {
		return "Credit";
	}

	@Override
	public String getName() {
		return "挂账";
	}

	@Override
	public void onAllModuleAdded() {
	}
}
