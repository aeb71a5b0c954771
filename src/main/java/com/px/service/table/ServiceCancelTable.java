package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.Session;
import com.px.db.WebOrderErrEnum;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ServerOrder;
import com.px.order.WebOrderTool;
import com.px.table.Table;
import unnamed.User;
import unnamed.VipRecord;

/**
 * 撤台: a table opened with nothing ordered goes back to free. Its order leaves the live orders, a
 * web order on it is told the table was cancelled, the table leaves its joined table, and a deposit
 * taken at opening is booked back on the user's duty. unnamed.TableCancelService is the same in the
 * program's version.
 */
public class ServiceCancelTable {
	private static final String TAG = "ServiceCancelTable";

	/**
	 * Codes: 10080 no table, 10132 temporary table, 10182 held by another till, 10089 free, 10092
	 * already ordered or billed, 10094 a deposit without an open duty.
	 */
	public static int cancelTable(PxModuleManager context, Session session, String tableName) {
		User user = session.getUser();
		TableModule tm = context.getTableModule();
		DBManager dm = context.getDbManager();
		String action = "撤台";
		tm.lockWrite();
		try {
			dm.beginTransaction(action);
			context.getOpModule().logOp(session, 2, action, tableName);
			Log.v(TAG, "%s cancelTable %s", user.getName(), tableName);
			Table table = tm.findTableByNameNoLock(tableName);
			if (table == null) {
				return 10080;
			}
			if (table.getType() == 9999) {
				return 10132;
			}
			if (!table.checkLock(session)) {
				return 10182;
			}
			int state = table.getState();
			if (state != 1) {
				return state == 0 ? 10089 : 10092;
			}
			ServerOrder order = table.getOrder();
			float deposit = order.getDepositMoney();
			String dutyId = context.getDutyModule().getDutyId(user);
			// a deposit can only be given back while a duty is open
			if (deposit != 0 && !StringTool.isNotEmpty(dutyId)) {
				return 10094;
			}
			table.setState(0);
			context.getOrderModule().getOrderChangeListener().onRemoveOrder(action, order);
			context.getOrderModule().removeOrder(order, false);
			if (StringTool.isNotEmpty(order.getWebOrderId())) {
				WebOrderTool.changePhoneOrderStatus(context, new String[] { order.getWebOrderId() }, 5,
						WebOrderErrEnum.TABLE_CANCEL.getMessage());
			}
			ServiceJoinTable.removeTableFormJoinTable(context, session, table);
			if (deposit > 0.001) {
				VipRecord vipOrder = ServiceOpenTable.newVipOrder(5, user, dutyId);
				vipOrder.setVipDeposit(-deposit);
				vipOrder.setCard(NumTool.atol(order.getOpenId()));
				context.getVipModule().addVipOrder(vipOrder);
			}
			// The table lets go of the order only after the steps above have used it.
			table.setStartTime(0);
			table.setOrder(null);
			tm.markSave();
			context.getEventModule().tableChanged(5, table);
			context.getCloudUploadModule().addUploadData(3, table);
		} finally {
			tm.unLockWrite();
			dm.commitTransaction(action);
		}
		return 0;
	}
}
