package com.px.order;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.px.db.DataManager;
import com.px.db.WebOrderErrEnum;
import com.px.module.PhoneOrderModule;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone order module: the orders placed ahead from phones and the web (preWebOrder.db, registered
 * as "PreWebOrder"), added when taken and deleted when opened on a table. As the pre-order store
 * of the program's WebOrderModuleImpl.
 */
public class PhoneOrderModuleImpl implements PhoneOrderModule {
	private static final String TAG = "PhoneOrderModuleImpl";
	private PxModuleManager context;
	private WebOrderManager webOrderManager;
	private ManagerInfo managerInfo;

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
		webOrderManager = new WebOrderManager(context, dm.getDBFilePath("preWebOrder.db"), "preWebOrder");
		dm.add(managerInfo = new ManagerInfo("PreWebOrder", webOrderManager.getDB()));
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
		ManagerInfo.destroy(mm, managerInfo);
	}

	@Override
	public String getType() {
		return "PhoneOrder";
	}

	@Override
	public String getName() {
		return "手机点餐";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void addPreOrder(ServerOrder order) {
		if (order == null) {
			return;
		}
		webOrderManager.lockWrite();
		try {
			webOrderManager.getDB().add(order);
		} finally {
			webOrderManager.unLockWrite();
		}
	}

	/**
	 * Deletes the stored order of the same id, or this very order.
	 */
	@Override
	public void delPreOrder(ServerOrder order) {
		if (order == null) {
			return;
		}
		webOrderManager.lockWrite();
		try {
			List<ServerOrder> datas = webOrderManager.getDB().getDatas();
			for (int i = 0; i < datas.size(); i++) {
				ServerOrder stored = datas.get(i);
				if (stored == order || stored.getId() == order.getId()) {
					webOrderManager.remove(stored);
					return;
				}
			}
		} finally {
			webOrderManager.unLockWrite();
		}
	}

	@Override
	public Manager<ServerOrder> getWebOrderManager() {
		return webOrderManager.getDB();
	}

	/**
	 * The table's orders still waiting (phone order state 1) are cancelled (state 4), and the
	 * cloud is told that the table was settled.
	 */
	@Override
	public void cancelBilledTablePhoneOrder(String tableName) {
		Log.w(TAG, "cancelBilledTablePhoneOrder %s", tableName);
		ArrayList<String> ids = new ArrayList<String>();
		webOrderManager.lockWrite();
		try {
			List<ServerOrder> datas = webOrderManager.getDB().getDatas();
			for (int i = 0; i < datas.size(); i++) {
				ServerOrder order = datas.get(i);
				if (order != null && tableName != null && tableName.equals(order.getTableName())
						&& order.getPhoneOrderState() == 1) {
					order.setPhoneOrderState(4);
					webOrderManager.save(order);
					ids.add(order.getWebOrderId());
				}
			}
		} finally {
			webOrderManager.unLockWrite();
		}
		if (!ids.isEmpty()) {
			WebOrderTool.changePhoneOrderStatus(context, ids.toArray(new String[ids.size()]), 4,
					WebOrderErrEnum.POS_BILL.getMessage());
		}
	}

	/** The orders placed ahead, found by their id; cleared by the time they were placed. */
	static class WebOrderManager extends DataManager<ServerOrder> {

		WebOrderManager(PxModuleManager context, String dbfile, String tableName) {
			super.init(context, dbfile, tableName, ServerOrder.READER);
		}

		@Override
		public int getVersion() {
			return ServerOrder.VERSION;
		}

		@Override
		public long getId(ServerOrder order) {
			return order == null ? 0L : order.getId();
		}

		void remove(ServerOrder order) {
			db.remove(order);
		}

		@Override
		protected boolean isCheckTime(ServerOrder order, long startTime, long endTime) {
			long time = order.getOrderTime();
			return time >= startTime && time <= endTime;
		}
	}
}
