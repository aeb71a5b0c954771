package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.client.BillArg;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.Deposit;
import com.px.order.ServerOrder;
import com.px.order.TableInfo;
import com.px.service.ServiceTool;
import com.px.table.Area;
import com.px.table.Table;

/**
 * Moving an open order from one table to a free one (换台): the order and the table's state go to
 * the target, the source is freed, the switch slip prints and a deposit is printed again for the
 * target. A reopened bill moves to a copy of the target in the reopened-bills area. The program's
 * version does the same in unnamed.TableSwitchUtil.
 */
public class ServiceSwitchTable {
	private static final String TAG = "ServiceSwitchTable";

	/**
	 * A different service charge on the target drops the one kept in the order's bill argument;
	 * true when it did.
	 */
	public static boolean updateBillArg(Table src, Table dst, ServerOrder order) {
		if (src.getServiceChargeId() == dst.getServiceChargeId()) {
			return false;
		}
		BillArg billArg = order.getCalcBillArg();
		if (billArg == null || billArg.getSc() == null) {
			return false;
		}
		billArg.setSc(null);
		order.setBillArg(billArg.toBase64(order.getBillArgVersion()));
		return true;
	}

	/**
	 * 10146 for the same table, 10080 for an unknown one, 10182 for a table locked by another
	 * client, 10099/10100 for a free or billed source, 10222/10103/10102 for a target that is open,
	 * ordered or billed, 10130 when the reopened copy of the target exists, else 0.
	 */
	public static int switchTable(PxModuleManager context, Session session, String srcName, String dstName) {
		Log.v(TAG, "%s switchTable %s %s", session.getUser().getName(), srcName, dstName);
		if (srcName.equals(dstName)) {
			return 10146;
		}
		TableModule tm = context.getTableModule();
		DBManager dm = context.getDbManager();
		String action = "换台";
		tm.lockWrite();
		try {
			dm.beginTransaction(action);
			context.getOpModule().logOp(session, 5, action, srcName);
			Table src = find(tm, srcName);
			Table dst = find(tm, dstName);
			if (src == null || dst == null) {
				return 10080;
			}
			if (!src.checkLock(session) || !dst.checkLock(session)) {
				return 10182;
			}
			if (src == dst) {
				return 10146;
			}
			int srcState = src.getState();
			int dstState = dst.getState();
			if (srcState < 1 || srcState > 3 || dstState != 0) {
				return srcState == 0 ? 10099 : srcState == 4 ? 10100 : dstState == 1 ? 10222
						: dstState == 2 || dstState == 3 ? 10103 : dstState == 4 ? 10102 : 10080;
			}
			ServerOrder order = src.getOrder();
			Table realDst = dst;
			if (order.isReopt()) {
				realDst = dst.copy();
				int err = prepareReoptTable(tm, realDst, order);
				if (err != 0) {
					return err;
				}
			}
			ServerOrder old = order.copy();
			realDst.setOrder(order);
			realDst.setState(src.getState());
			realDst.setStartTime(src.getStartTime());
			copyTableInfo(dst, order.getTableInfo());
			order.setTableId(realDst.getSortId());
			if (updateBillArg(src, realDst, order)) {
				ServiceTool.updateServerRealMoney(context, order);
			}
			src.setState(0);
			src.setStartTime(0);
			src.setOrder(null);
			context.getOrderModule().getOrderChangeListener().onOrderChange(action, old, order);
			// The old order is uploaded without foods and as finished.
			old.setFoods(null);
			old.setComboFoods(null);
			old.setFinishTime(TimeTool.currentTimeMillis());
			context.getCloudUploadModule().addUploadData(6, old);
			context.getCloudUploadModule().addUploadData(3, old);
			context.getOrderModule().save(order);
			tm.markSave();
			context.getEventModule().tableChanged(5, src);
			context.getEventModule().tableChanged(5, realDst);
			try {
				context.getPrintModule().printSwitchTable(src, realDst, session.getUser(), order, session);
			} catch (Throwable e) {
				Log.e(TAG, "PrintFail", e);
			}
			context.getCloudUploadModule().addUploadData(10, src);
			context.getCloudUploadModule().addUploadData(10, realDst);
			Deposit deposit = order.getDeposit();
			if (deposit != null) {
				try {
					context.getPrintModule().printDeposit(new Deposit(deposit.getMoney(), deposit.getMemo(),
							TimeTool.currentTimeMillis()), realDst, order.getPeople(), session);
				} catch (Throwable e) {
					Log.e(TAG, "PrintFail", e);
				}
			}
			return 0;
		} finally {
			tm.unLockWrite();
			dm.commitTransaction(action);
		}
	}

	private static Table find(TableModule tm, String name) {
		Table table = tm.findTableByNameNoLock(name);
		return table != null ? table : tm.findTableByDisplayNameNoLock(name);
	}

	private static void copyTableInfo(Table table, TableInfo tableInfo) {
		tableInfo.setAreaName(table.getArea() == null ? "" : table.getArea().getName());
		tableInfo.setId(table.getSortId());
		tableInfo.setName(table.getName());
		tableInfo.setServiceChargeId(table.getServiceChargeId());
		tableInfo.setCommission(table.getCommission() == null ? null : table.getCommission().copy());
		tableInfo.setDisplayName(table.getDisplayName());
		tableInfo.setReal(table.getReal());
		tableInfo.setNumber(table.getNumber());
	}

	/**
	 * The copy of the target that takes a reopened bill: named "-反结", of type 9999, in the
	 * reopened-bills area (made on first use), in state 3 when pre-printed, else 2.
	 */
	private static int prepareReoptTable(TableModule tm, Table table, ServerOrder order) {
		String name = table.getName() + "-反结";
		if (tm.findTableByNameNoLock(name) != null) {
			return 10130;
		}
		Area area = tm.findByName("反结区", false);
		if (area == null) {
			tm.addArea("反结区", "0", "", 0, false);
			area = tm.findByName("反结区", false);
			area.setId("反结");
		}
		String id = table.getSortId() + "-反结";
		table.setName(name);
		table.setSortId(id);
		table.setType(9999);
		table.setUseState(0);
		tm.addTable(area.getId(), table, false);
		table.setOrder(order);
		table.setStartTime(order.getBaseOrder().getStartTime());
		table.setState(order.isPrePrint() ? 3 : 2);
		order.setTableId(id);
		return 0;
	}
}
