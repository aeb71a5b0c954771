/*
 * Service entry points for returning or gifting food on an order, where option 4 is a gift and any
 * other option is treated as a return. Both entry points take the table write lock, open a
 * database transaction and check the order. They then apply the operation per detail line, per
 * food id or to the whole order. On success they recompute money, cancel pre-print, save, notify
 * the change listener, joined-table events and the cloud upload queue. The lock is released and
 * the transaction committed in finally, whatever the outcome. Food-id operations first verify
 * through checkOp that enough unmarked quantity exists, then consume matching lines in order and
 * split the last one as needed.
 */
package com.px.service.food.op;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.Session;
import unnamed.OpFoodArg;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.Print;
import com.px.print.PrintSession;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.service.ServiceTool;
import com.px.table.Table;
import unnamed.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServiceOpFood {
	
	private static final String TAG = "ServiceOpFood";
	
	
	/**
	 * Applies the full quantity of each listed detail in turn; ids prefixed with "combo" name a
	 * combo detail. The loop stops at the first non-zero error, and the order is saved only when
	 * every item succeeded.
	 */
	public static int batchOpFood(PxModuleManager context, Session session, int option,  String orderId, String[] foodIds, String reason) {
		User user = session.getUser();
		User privilege = session.getPrivilege();
		String action = null;
		boolean isGift = option == 4;
		if (isGift) {
			action = "批量赠菜";
		} else {
			action = "批量退菜";
		}
		Log.v(TAG, "%s %s %s", user.getName(), action, Arrays.toString(foodIds));
		CheckTableArg ca = new CheckTableArg();
		DBManager dm = context.getDbManager();
		TableModule tm = context.getTableModule();
		tm.lockWrite();
		try {
			dm.beginTransaction(action);
			int err = OrderServiceTool.checkOrder(context, session, orderId, ca, false);
			if (err == 0) {
				ServerOrder order = ca.getOrder();
				// old is a snapshot taken before any change. It serves as the before-state for the
				// change listener and as the source for single-detail lookups and quantities.
				ServerOrder old = order.copy();
				Table table = ca.getTable();
				for (int x = 0; x < foodIds.length && err == 0; x++) {
					String foodId = foodIds[x];
					if (StringTool.isNotEmpty(foodId) && foodId.startsWith("combo")) {
						ComboOrder[] comboOrder = order.getComboFoods();
						int count = comboOrder == null ? 0 : comboOrder.length;
						for (int j = 0; j < count; j++) {
							// Strips the five-character prefix, so "combo12" matches detail id
							// "12". Every combo with that detail id is processed at its full
							// quantity.
							if (foodId.substring(5).equals(comboOrder[j].getDetailId())) {
								OpFoodByDetail opd = new OpFoodByDetail(context, option, table, comboOrder[j].getNum(), reason, user, privilege, session);
								err = opd.processOrder(order, foodId);
								// Only returns, not gifts, report the quantity change to the cxt
								// module, measured against the before-snapshot.
								if (err == 0 && !isGift) {
									context.getCxtModule().changeFoodAmount(old, true, foodId,comboOrder[j].getNum());
								}
							}
						}
					} else {
						// Single lines are looked up in the snapshot, so the quantity used is the
						// line's quantity before this batch. An unknown id sets 10087, which ends
						// the loop.
						SingleOrder f = old.findSingleOrderDetail(foodId);
						if (f == null) {
							err = 10087;
							continue;
						}
						OpFoodByDetail opd = new OpFoodByDetail(context, option, table, f.getNum(), reason, user, privilege, session);
						err = opd.processOrder(order, foodId);
						if (err == 0 && !isGift) {
							context.getCxtModule().changeFoodAmount(old, true, foodId,f.getNum());
						}
					}
				}
				if (err == 0) {
					ServiceTool.updateServerRealMoney(context, order);
					OrderTool.cancelPrePrint(context, order);
					context.getOrderModule().save(order);
					context.getOrderModule().getOrderChangeListener().onOrderChange(action, old, order);
					ServerOrder mOrder = context.getOrderModule().findJoinTableByTableName(table.getName());
					if (mOrder != null && mOrder.isJoinTable() && mOrder.getJoinTableInfo() != null) {
						context.getEventModule().dataChanged(302, 5, mOrder.getJoinTableInfo());
					}
					OrderServiceTool.orderChanged(context, order);
					context.getCloudUploadModule().addUploadData(3, order);
				}
				return err;
			}
			return err;
		} finally {
			tm.unLockWrite();
			// The commit runs in finally, so it happens after an error code or exception too.
			dm.commitTransaction(action);
		}
	}
	
	/**
	 * 退菜、赠菜
	 */
	public static int opFood(PxModuleManager context, Session session, OpFoodArg opFoodArg) {
		// Quantities below 0.001, including zero and negatives, are rejected before any lock is
		// taken.
		if (opFoodArg.getNum() < 0.001) {
			return 10115;
		}
		User user = session.getUser();
		User privilege = session.getPrivilege();
		int option = opFoodArg.getOption();
		float num = opFoodArg.getNum();
		String reason = opFoodArg.getReason();
		String action = null;
		String billId = opFoodArg.getBillId();
		boolean isGift = option == 4;
		if (isGift) {
			action = "赠菜";
		} else {
			action = "退菜";
		}
		Log.v(TAG, "%s %s %s", user.getName(), action, opFoodArg);
		CheckTableArg ca = new CheckTableArg();
		DBManager dm = context.getDbManager();
		TableModule tm = context.getTableModule();
		tm.lockWrite();

		try {
			dm.beginTransaction(action);
			int err = OrderServiceTool.checkOrder(context, session, billId, ca, opFoodArg.isByTable());
			if (err == 0) {
				ServerOrder order = ca.getOrder();
				ServerOrder old = order.copy();
				Table table = ca.getTable();
				String foodId = opFoodArg.getFoodId();
				// The operation is logged with code 8 for a gift and 7 for a return before the
				// order is changed.
				context.getOpModule().logOp(session, isGift ? 8 : 7, action, table.getName(), order.getBillId());
				if (opFoodArg.isByDetail()) {// 按单处理
					// "all" on a by-detail request marks every line and combo that has none of the
					// 0x10000c bits and prints the result in one pass.
					if (foodId.equals("all")) {
						opAllFoodByPrintFood(context, order, table, reason, option, user, privilege, session);
						if (err == 0 && !isGift) {
							context.getCxtModule().changeFoodAmount(order, 0);
						}
						
					} else {
						// tuiOrder is taken before processing, so the quantity change is reported
						// against the pre-operation state.
						ServerOrder tuiOrder = order.copy();
						OpFoodByDetail opd = new OpFoodByDetail(context, option, table, num, reason, user, privilege, session);
						err = opd.processOrder(order, foodId);
						if (err == 0 && !isGift) {
							context.getCxtModule().changeFoodAmount(tuiOrder, true, foodId,num);
						}
					}
				} else {
					// By food id, num may span several lines of that food. checkOp verifies the
					// total first, so opFood below can assume there is enough quantity.
					err = checkOp(order, foodId, num);
					if (err == 0) {
						ServerOrder tuiOrder = order.copy();
						opFood(context, order, table, foodId, num, reason, option, user, privilege, session);
						if (err == 0 && !isGift) {
							Log.i(TAG, "退菜  foodId = %s,num = %s ,isByDetail = %s", foodId, num , opFoodArg.isByDetail());
							context.getCxtModule().changeFoodAmount(tuiOrder, false, foodId,num);
						}
					}
				}
				if (err == 0) {
					ServiceTool.updateServerRealMoney(context, order);
					OrderTool.cancelPrePrint(context, order);
					context.getOrderModule().save(order);
					context.getOrderModule().getOrderChangeListener().onOrderChange(action, old, order);
					ServerOrder mOrder = context.getOrderModule().findJoinTableByTableName(table.getName());
					if (mOrder != null && mOrder.isJoinTable() && mOrder.getJoinTableInfo() != null) {
						context.getEventModule().dataChanged(302, 5, mOrder.getJoinTableInfo());
					}
					OrderServiceTool.orderChanged(context, order);
					context.getCloudUploadModule().addUploadData(3, order);
				}
			}
			return err;
		} finally {
			tm.unLockWrite();
			dm.commitTransaction(action);
		}
	}

	/**
	 * Sums the unmarked quantity of the food over single lines and combos while holding the
	 * order's monitor. No quantity gives 10087. The request may exceed the total by at most 0.001
	 * to absorb float error: total 2.9996 with num 3 passes, while total 2.5 with num 3 gives
	 * 10116.
	 */
	static int checkOp(ServerOrder order, String foodId, float num) {
		int err = 0;
		synchronized (order) {
			float total = getFoodNum(order.getFoods(), foodId) + getFoodNum(order.getComboFoods(), foodId);
			if (total == 0) {
				err = 10087;
			} else {
				if (total-num < -0.001) {
					err = 10116;
				} else {
					err = 0;
				}
			}
		}
		return err;
	}

	/**
	 * 统计指定菜品中未赠、未退部分的数量
	 */
	private static float getFoodNum(SingleOrder[] fs, String foodId) {
		// Mask 0xc covers the gift (4) and return (8) option bits, so a line with either bit is
		// skipped.
		float total = 0;
		if (fs != null) {
			for (int i = 0; i < fs.length; i++) {
				SingleOrder so = fs[i];
				if (so.getFoodId().equals(foodId) && (fs[i].getOption() & 0xc) == 0) {
					total += fs[i].getNum();
				}
			}
		}
		return total;
	}
	
	/**
	 * Whole-order variant that marks each line and combo with neither bit set through the per-line
	 * helpers, which do no printing on this path.
	 */
	private static void opAllFood(PxModuleManager context, ServerOrder order, Table table, String reason, int option, User user, User privilege,PrintSession printSession) {
		SingleOrder[] fs = order.getFoods();
		if (fs != null) {
			for (int i = 0; i < fs.length; i++) {
				SingleOrder so = fs[i];
				if ((so.getOption() & 0xc) == 0) {
					OpFoodByMerge.opFood(context, option, reason, table, order, null, so, user, privilege, printSession);
				}
			}
		}
		ComboOrder[] combos = order.getComboFoods();
		if (combos != null) {
			for (int i = 0; i < combos.length; i++) {
				ComboOrder combo = combos[i];
				if ((combo.getOption() & 0xc) == 0) {
					OpFoodByMerge.opComboFood(context, option, reason, table, order, combo, user, privilege, printSession);
				}
			}
		}
	}
	
	
	/**
	 * Marks each line and combo whose option has none of the 0x10000c bits and asks the order
	 * module for a new merge id after each is marked. Returned lines and all marked combos are
	 * collected, then printed in one pass when anything was collected.
	 */
	private static void opAllFoodByPrintFood(PxModuleManager context, ServerOrder order, Table table, String reason, int option, User user, User privilege,PrintSession printSession) {
		
		SingleOrder[] fs = order.getFoods();
		List<SingleOrder> fsList = new ArrayList<SingleOrder>();
		if (fs != null) {
			for (int i = 0; i < fs.length; i++) {
				SingleOrder so = fs[i];
				if ((so.getOption() & 0x10000c) == 0) {
					OpFoodByMerge.opFood(context, option, reason, table, order, null, so, user, privilege, printSession,fsList );
					
					context.getOrderModule().genMergeId(so);
				}
			}
		}
		ComboOrder[] combos = order.getComboFoods();
		List<ComboOrder> combosList = new ArrayList<ComboOrder>();
		if (combos != null) {
			for (int i = 0; i < combos.length; i++) {
				ComboOrder combo = combos[i];
				if ((combo.getOption() & 0x10000c) == 0) {
					OpFoodByMerge.opComboFood(context, option, reason, table, order, combo, user, privilege, printSession,combosList );
				
					context.getOrderModule().genMergeId(combo);
				}
			}
		}
		
		if (fsList.size() > 0 || combosList.size() > 0) {
			printTypeOpFood(context, order, fsList, combosList, printSession);
		}
	}
	
	/**
	 * Sends the same collected lines and combos to each printer listed by the print module, with
	 * print type 39. Any failure is logged and ends the loop without changing the operation's
	 * result.
	 */
	private static void printTypeOpFood(PxModuleManager context, ServerOrder order,List<SingleOrder> singleOrders, List<ComboOrder> combos, PrintSession printSession) {
		ComboOrder[] printComb = null;
		if (combos != null) {
			printComb = combos.toArray(new ComboOrder[combos.size()]);
		}
		SingleOrder[] printFoodArr = null;
		if (singleOrders != null) {
			printFoodArr = singleOrders.toArray(new SingleOrder[singleOrders.size()]);
		}
		PrintModule pm = context.getPrintModule();
		try {
			Print[] prints = pm.listAllPrint();
			int count = prints == null ? 0 : prints.length;
			for (int j = 0; j < count; j++) {
				pm.printOpFoodFull(order, printFoodArr, printComb, 39,prints[j] , printSession,false);
			}
		} catch (Throwable e) {
			Log.e(TAG, "PrintFail", e);
		}
	}
	

	/**
	 * First looks for one unmarked line holding exactly num and marks it alone. If no line at all
	 * has the food id, the food is treated as a combo. Otherwise lines are taken in array order,
	 * whole while smaller than what is left, and the last one is split: num 5 over lines of 2 and
	 * 4 marks the 2 and splits 3 off the 4.
	 */
	static void opFood(PxModuleManager context, ServerOrder order, Table table, String foodId, float num, String reason, int option, User user, User privilege, PrintSession printSession) {
		SingleOrder[] fs = order.getFoods();
		boolean ok = false;
		boolean combo = true;
		if (fs != null) {
			for (int i = 0; i < fs.length; i++) {
				SingleOrder so = fs[i];
				if (so.getFoodId().equals(foodId)) {
					combo = false;
					if ((so.getOption() & 0xc) == 0 && so.numEqual(num)) {
						ok = true;
						OpFoodByMerge.opFood(context, option, reason, table, order, null, so, user, privilege, printSession);
						break;
					}
				}
			}
		}
		if (combo) {
			opComboFood(context, order, table, foodId, num, reason, option, user, privilege, printSession);
		} else {
			if (!ok && fs != null) {
				float total = num;
				for (int i = 0; i < fs.length; i++) {
					SingleOrder mso = fs[i];
					if (mso.getFoodId().equals(foodId) && (mso.getOption() & 0xc) == 0) {
						if (mso.numEqual(total)) {
							OpFoodByMerge.opFood(context, option, reason, table, order, null, mso, user, privilege, printSession);
							break;
						} else if (mso.getNum() < total) {
							total -= mso.getNum();
							OpFoodByMerge.opFood(context, option, reason, table, order, null, mso, user, privilege, printSession);
						} else {
							// The split-off part is added to both the order and the order module,
							// so the new line is present in both.
							SingleOrder so = OrderTool.splitSinglerOrder(mso, total);
							OpFoodByMerge.opFood(context, option, reason, table, order, null, so, user, privilege, printSession);
							order.addFood(so);
							context.getOrderModule().addFood(so);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Runs the same exact-match pass, then the in-order pass, as opFood, but over combos. A split
	 * combo's members are registered with the order module.
	 */
	private static void opComboFood(PxModuleManager context, ServerOrder order, Table table, String foodId, float num, String reason, int option, User user, User privilege, PrintSession printSession) {
		ComboOrder[] fs = order.getComboFoods();
		boolean ok = false;
		for (int i = 0; i < fs.length; i++) {
			ComboOrder so = fs[i];
			if (so.getFoodId().equals(foodId)) {
				if ((so.getOption() & 0xc) == 0 && so.numEqual(num)) {
					ok = true;
					OpFoodByMerge.opComboFood(context, option, reason, table, order, so, user, privilege, printSession);
					break;
				}
			}
		}
		if (!ok) {
			float total = num;
			for (int i = 0; i<fs.length; i++) {
				ComboOrder mso = fs[i];
				if (mso.getFoodId().equals(foodId) && (mso.getOption() & 0xc) == 0) {
					if (mso.numEqual(total)) {
						OpFoodByMerge.opComboFood(context, option, reason, table, order, mso, user, privilege, printSession);
						break;
					} else if (mso.getNum() < total) {
						total -= mso.getNum();
						OpFoodByMerge.opComboFood(context, option, reason, table, order, mso, user, privilege, printSession);
					} else {
						ComboOrder so = OrderTool.splitComboOrder(mso, total);
						OpFoodByMerge.opComboFood(context, option, reason, table, order, so, user, privilege, printSession);
						order.addCombo(so);
						context.getOrderModule().addFoods(so.getDetails());
						if (so.getDetailId() != null) {
							so.setDetailId(so.getDetails()[0].getDetailId());
						}
						break;
					}
				}
			}
		}
	}
}
