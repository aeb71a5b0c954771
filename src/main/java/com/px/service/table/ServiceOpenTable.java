package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.module.OrderModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.BaseOrder;
import com.px.order.Deposit;
import com.px.order.ServerOrder;
import com.px.order.TableInfo;
import com.px.table.Table;
import unnamed.ClientInfo;
import unnamed.ErrorMessages;
import unnamed.JsonInt;
import unnamed.User;
import unnamed.VipRecord;

/**
 * 开台: opens a free table with a new order (opener, commission user, people, deposit, duty), and
 * the pieces the other order jobs share (the order's base from the table, the deposit's duty
 * record). unnamed.TableOpenService is the same in the program's version.
 */
public class ServiceOpenTable {
	private static final String TAG = "ServiceOpenTable";

	/**
	 * Copies the opener, the commission user and the table into a new order. The start time goes
	 * to both the order and the table, and a people count below 1 is stored as 1.
	 */
	public static void fillOpenTableInfo(Table table, ServerOrder order, User openUser, User commission,
			int peopleNum, long time) {
		BaseOrder baseOrder = order.getBaseOrder();
		baseOrder.setBothStartTime(time);
		table.setStartTime(time);
		baseOrder.setOpenerId(openUser.getNumberId());
		baseOrder.setOpenerName(openUser.getDisplayName());
		TableInfo tableInfo = order.getTableInfo();
		tableInfo.setAreaName(table.getArea() == null ? "" : table.getArea().getName());
		tableInfo.setId(table.getSortId());
		tableInfo.setName(table.getName());
		tableInfo.setServiceChargeId(table.getServiceChargeId());
		tableInfo.setCommission(table.getCommission() == null ? null : table.getCommission().copy());
		tableInfo.setDisplayName(table.getDisplayName());
		tableInfo.setReal(table.getReal());
		tableInfo.setNumber(table.getNumber());
		baseOrder.setCommissionId(commission.getNumberId());
		baseOrder.setCommissionName(commission.getDisplayName());
		order.setPeople(peopleNum < 1 ? 1 : peopleNum);
	}

	/**
	 * The duty record of a money event of the user's duty (type 5: a deposit taken at opening).
	 */
	public static VipRecord newVipOrder(int type, User user, String dutyId) {
		VipRecord record = new VipRecord();
		record.setTime(TimeTool.currentTimeMillis());
		record.setDutyId(dutyId);
		record.setNumberId(user.getNumberId());
		record.setName(user.getDisplayName());
		record.setType(type);
		return record;
	}

	/**
	 * Opens the free table for the session's user. Codes: 10237 disk full, 10080 no table, 10132
	 * temporary table, 10182 held by another till, 10088 not free, 10094 a deposit without an open
	 * duty, 10180 unknown commission user. The new order's open id goes to openidRet[0] when given.
	 */
	public static int openTable(PxModuleManager context, Session session, String tableName, int peopleNum,
			String commissionNumberId, float deposit, String depositMemo, String[] openidRet) {
		if (context.getRuntimeModule().isDiskFull()) {
			return 10237;
		}
		User user = session.getUser();
		int err = 0;
		TableModule tm = context.getTableModule();
		DBManager dm = context.getDbManager();
		String action = "开台";
		tm.lockWrite();
		try {
			dm.beginTransaction(action);
			Log.v(TAG, "%s openTable %s %d %s", user.getName(), tableName, peopleNum, commissionNumberId);
			Table table = tm.findTableByNameNoLock(tableName);
			if (table == null) {
				err = 10080;
			} else if (table.getType() == 9999) {
				err = 10132;
			} else if (!table.checkLock(session)) {
				return 10182;
			} else if (table.getState() != 0) {
				err = 10088;
			} else {
				table.setOpenType(getOpenType(session));
				String dutyId = context.getDutyModule().getDutyId(user);
				if (deposit != 0 && !StringTool.isNotEmpty(dutyId)) {
					return 10094;
				}
				User commission = user;
				if (StringTool.isNotEmpty(commissionNumberId)) {
					commission = context.getUserModule().findById(NumTool.atol(commissionNumberId));
					if (commission == null) {
						err = 10180;
					}
				}
				if (err == 0) {
					JsonInt errRet = new JsonInt(0);
					ServerOrder order = newOrder(context, table, user, commission, peopleNum, deposit, depositMemo,
							dutyId, errRet);
					err = errRet.getValue();
					if (err == 0) {
						if (openidRet != null) {
							openidRet[0] = order.getOpenId();
						}
						tm.markSave();
						context.getEventModule().tableChanged(5, table);
					}
				}
			}
			if (err == 0 && deposit > 0) {
				context.getPrintModule().printDeposit(new Deposit(deposit, depositMemo, table.getStartTime()),
						table, peopleNum, session);
			}
			context.getOpModule().logOp(session, 1,
					"开台" + (err == 0 ? "成功" : ("失败," + ErrorMessages.getErrorMessage(err))), tableName);
			if (table != null) {
				context.getCloudUploadModule().addUploadData(3, table);
			}
		} finally {
			tm.unLockWrite();
			dm.commitTransaction(action);
		}
		return err;
	}

	/**
	 * Opens the table for an order that comes without one (a pad or web order), with no deposit
	 * or duty, the opener also the commission user; the caller holds the table lock.
	 */
	public static int autoOpenTable(PxModuleManager context, Session session, Table table, int peopleNum) {
		User user = session.getUser();
		Log.v(TAG, "%s autoOpenTable %s %d", user.getName(), table.getName(), peopleNum);
		int err;
		if (table.getType() == 9999) {
			err = 10132;
		} else {
			JsonInt errRet = new JsonInt(0);
			newOrder(context, table, user, user, peopleNum, 0, null, null, errRet);
			err = errRet.getValue();
			if (err == 0) {
				context.getTableModule().markSave();
				context.getEventModule().tableChanged(5, table);
			}
		}
		context.getOpModule().logOp(session, 1,
				"自动开台" + (err == 0 ? "成功" : ("失败," + ErrorMessages.getErrorMessage(err))), table.getName());
		return err;
	}

	/**
	 * The new order on the table: added to the order module (its error in errRet, and null), the
	 * table then opened (state 1), the deposit's duty record kept and the table's free time
	 * reported to the history.
	 */
	private static ServerOrder newOrder(PxModuleManager context, Table table, User user, User commission,
			int peopleNum, float deposit, String depositMemo, String dutyId, JsonInt errRet) {
		ServerOrder order = new ServerOrder();
		fillOpenTableInfo(table, order, user, commission, peopleNum, TimeTool.currentTimeMillis());
		if (deposit > 0.001) {
			order.setDeposit(new Deposit(deposit, depositMemo, order.getOpenTime()));
		}
		order.setDutyId(dutyId);
		table.setOrder(order);
		OrderModule om = context.getOrderModule();
		int err = om.addOrder(order);
		errRet.setValue(err);
		if (err != 0) {
			return null;
		}
		table.setState(1);
		om.getOrderChangeListener().onAddOrder("开台", order);
		if (deposit > 0.001) {
			VipRecord vipOrder = newVipOrder(5, user, dutyId);
			vipOrder.setVipDeposit(deposit);
			vipOrder.setCard(NumTool.atol(order.getOpenId()));
			context.getVipModule().addVipOrder(vipOrder);
		}
		context.getHistoryDataModule().addHistoryOrderWithTableFree(table.getName(), null);
		return order;
	}

	/**
	 * How the session opens tables: by its method (32768: 1, 65536: 2), else by its till's kind
	 * (desktop 0, phone till 3, food pad 4), -1 unknown.
	 */
	private static int getOpenType(Session session) {
		switch (session.getMethod()) {
		case 32768:
			return 1;
		case 65536:
			return 2;
		default:
			ClientInfo info = session.getClientInfo();
			String devType = info == null ? null : info.getDevType();
			if ("Java".equals(devType)) {
				return 0;
			} else if ("androidPhonePos".equals(devType)) {
				return 3;
			} else if ("androidPhoneFoodPos".equals(devType)) {
				return 4;
			}
			return -1;
		}
	}
}
