/*
 * Marks foods in an order as urged and hands the urge to a traverser chosen by type, through three
 * entry points: a whole table by name, one item by bill id, and a batch of items by bill id. Each
 * entry point takes the order-module write lock, then the table-module write lock, and opens a
 * transaction. Its finally block releases the locks in reverse order and commits, also on early
 * returns. urgeFood runs the shared checks and picks the traverser, and on success callers record
 * food state 3 through the cxt module.
 */
package com.px.service.food.urge;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;
import com.px.table.Table;
import unnamed.User;

import java.util.Arrays;

public class ServiceUrgeFood {
	private static final String TAG = "ServiceUrgeFood";

	public static int urgeFoodByTableName(PxModuleManager context,
			Session session, int type, String tableName, String urgeId) {
		User user = session.getUser();
		Log.v(TAG, "%s urgeFoodByTable %s %d %s", user.getName(),
				tableName, type, urgeId);
		DBManager dm = context.getDbManager();
		String action = "催菜";
		context.getOrderModule().lockWrite();
		context.getTableModule().lockWrite();
		int err = 0;
		try {
			dm.beginTransaction(action);
			Table table = context.getTableModule().findTableByNameNoLock(
					tableName);
			if (table != null) {
				ServerOrder order = table.getOrder();
				if (order != null) {
					SingleOrder allfoods[] = order.getAllFoods();
					// Keeps each item's old option so that a failed urge can undo the marks.
					int[] oldOptions = new int[allfoods.length];
					int n = 0;
					for (SingleOrder f : allfoods) {
						int option = f.getOption();
						oldOptions[n++] = option;
						// 催菜标记
						option |= 0x1000;
						f.setOption(option);
					}
					// The marks are saved only when urgeFood succeeds; otherwise the previous
					// options are restored.
					err = urgeFood(context, session, order, table, type, urgeId);
					if (err == 0) {
						context.getOrderModule().save(order);
						context.getEventModule().tableChanged(5, table);
						context.getCxtModule().changeFoodState(order,
								3, urgeId, type);
					} else {
						n = 0;
						for (SingleOrder f : allfoods) {
							f.setOption(oldOptions[n++]);
						}
					}
				} else {
					// Returned when the table exists but holds no order.
					err = 10089;
				}
			} else {
				// Returned when no table has this name.
				err = 10080;
			}
		} finally {
			context.getTableModule().unLockWrite();
			context.getOrderModule().unLockWrite();
			// The commit sits in finally, so it also runs after a failed urge.
			dm.commitTransaction(action);
		}
		return err;
	}

	public static int urgeFoodByBillId(PxModuleManager context,
			Session session, int type, String billId, String urgeId) {
		User user = session.getUser();
		Log.v(TAG, "%s urgeFoodByBillId %s %d %s", user.getName(),
				billId, type, urgeId);
		DBManager dm = context.getDbManager();
		String action = "催菜";
		context.getOrderModule().lockWrite();
		context.getTableModule().lockWrite();
		int ret = 0;
		try {
			dm.beginTransaction(action);
			ServerOrder order = context.getOrderModule().findOrderByBillIdNoLock(
					billId);
			if (order == null) {
				// This early return still passes through finally, so the locks are released and
				// the transaction is committed.
				return 10097;
			}
			Table table = order.getTable();
			// When the order holds no table reference, the table is looked up by its table id;
			// 10097 covers both a missing order and a missing table.
			if (table == null) {
				table = context.getTableModule().findTableById(
						order.getTableId());
			}
			if (table == null) {
				return 10097;
			}
			// An id such as "combo42" targets the combo whose detail id is "42", and every detail
			// of that combo is marked; any other id names one detail.
			if (StringTool.isNotEmpty(urgeId) && urgeId.startsWith("combo")) {
				ComboOrder[] comboOrder = order.getComboFoods();
				int size = comboOrder == null ? 0: comboOrder.length;
				
				for (int i = 0; i < size; i++) {
					if (urgeId.substring(5).equals(comboOrder[i].getDetailId())) {
						SingleOrder[] details = comboOrder[i].getDetails();
						if (details != null) {
							for (int j = 0; j < details.length; j++) {
								SingleOrder f = details[j];
								if (f != null) {
									int option = f.getOption();
									option |= 0x1000;
									f.setOption(option);
								}
							}
						}
					}
				}
			} else {
				SingleOrder f = order.findSingleOrderDetail(urgeId);
				if (f != null) {
					int option = f.getOption();
					option |= 0x1000;
					f.setOption(option);
				}
			}
			
			// Unlike the table-name path, the mark is saved and announced before urgeFood runs, so
			// it stays on the order even when urgeFood returns an error.
			context.getOrderModule().save(order);
			context.getEventModule().tableChanged(5, table);
			ret = urgeFood(context, session, order, table, type, urgeId);
			
			if (ret == 0) {
				context.getCxtModule().changeFoodState(order,
						3, urgeId, type);
			}
		} finally {
			context.getTableModule().unLockWrite();
			context.getOrderModule().unLockWrite();
			dm.commitTransaction(action);
		}
		return ret;
	}

	public static int batchUrgeFoodByBillId(PxModuleManager context,
			Session session, int type, String billId, String[] urgeIds) {
		User user = session.getUser();
		int ret = 0;
		Log.v(TAG, "%s batchUrgeFoodByBillId %s %d %s", user.getName(),
				billId, type, Arrays.toString(urgeIds));
		DBManager dm = context.getDbManager();
		String action = "批量催菜";
		context.getOrderModule().lockWrite();
		context.getTableModule().lockWrite();
		try {
			dm.beginTransaction(action);
			ServerOrder order = context.getOrderModule().findOrderByBillIdNoLock(
					billId);
			if (order == null) {
				return 10097;
			}
			Table table = order.getTable();
			if (table == null) {
				table = context.getTableModule().findTableById(
						order.getTableId());
			}
			if (table == null) {
				return 10097;
			}
			// Each id is saved, announced and urged on its own. ret holds the first failing id's
			// result, and an empty urgeIds returns 0.
			for (int x = 0; x < urgeIds.length; x++) {
				String urgeId = urgeIds[x];
				// Marks build up on the same order, so each save includes the marks from earlier
				// ids.
				if (StringTool.isNotEmpty(urgeId) && urgeId.startsWith("combo")) {
					ComboOrder[] comboOrder = order.getComboFoods();
					int size = comboOrder == null ? 0 : comboOrder.length;

					for (int i = 0; i < size; i++) {
						if (urgeId.substring(5).equals(
								comboOrder[i].getDetailId())) {
							SingleOrder[] details = comboOrder[i].getDetails();
							if (details != null) {
								for (int j = 0; j < details.length; j++) {
									SingleOrder f = details[j];
									if (f != null) {
										int option = f.getOption();
										option |= 0x1000;
										f.setOption(option);
									}
								}
							}
						}
					}
				} else {
					SingleOrder f = order.findSingleOrderDetail(urgeId);
					if (f != null) {
						int option = f.getOption();
						option |= 0x1000;
						f.setOption(option);
					}
				}
				context.getOrderModule().save(order);
				context.getEventModule().tableChanged(5,
						table);
				int r = urgeFood(context, session, order, table, type, urgeId);
				
				if (r == 0) {
					context.getCxtModule().changeFoodState(order,
							3, urgeId, type);
				} else if (ret == 0) {
					ret = r;
				}
			}
		} finally {
			context.getTableModule().unLockWrite();
			context.getOrderModule().unLockWrite();
			dm.commitTransaction(action);
		}
		return ret;
	}

	private static int urgeFood(PxModuleManager context, Session session,
			ServerOrder order, Table table, int type, String urgeId) {
		int ret;
		// The guards run in this order and the first match wins: table type 9999 without the
		// reprint setting, a failed table lock check for this session, an order not yet placed,
		// then a finished order.
		if (table.getType() == 9999
				&& !context.getSetModule().getSet().getReoptPrint()) {
			ret = 10132;
		} else if (!table.checkLock(session)) {
			ret = 10182;
		} else if (!order.isOrdered()) {
			ret = 10090;
		} else if (order.getFinishTime() > 0) {
			ret = 10098;
		} else {
			ServerOrderTravoler tavoler;
			// 1 整单, 2 按类型, 3 单项, 4 明细
			switch (type) {
			case 1:
				tavoler = new UrgeFoodAll(session, table, order, context);
				break;
			case 2:
				tavoler = new UrgeFoodType(session, urgeId, table, order,
						context);
				break;
			case 3:
				tavoler = new UrgeFoodSingle(session, urgeId, table, order,
						context);
				break;
			case 4:
				tavoler = new UrgeFoodDetail(session, urgeId, table, order,
						context);
				break;
			default:
				// An unknown type returns 10008 without running any traverser.
				return 10008;
			}
			// The traverser walks the order and reports its own result code through getRet.
			tavoler.processOrder();
			ret = tavoler.getRet();
		}
		return ret;
	}

}
