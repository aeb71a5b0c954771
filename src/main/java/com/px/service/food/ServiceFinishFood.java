/*
 * Records and reverses the finished quantity of dishes on table bills. It works either by detail
 * id on an open order, or by a quick-finish id whose FinishFoodItem chain in a
 * FinishFoodItemPackage can link the same dish across orders. The detail-id methods check the
 * table's order and hand the quantity change to FinishFood. They then adjust the line's merge id,
 * save the order and raise table and join-table events, all under the table module's write lock
 * and a DBManager transaction. The quick-finish methods walk the package's waiting chain and let
 * finishItem consume quantity. They put the unfinished item back as the package's waiting item,
 * optionally print, and save changed orders after the lock is released. When no live order or
 * package entry fits, quickFinishFoodAfterCleanTable applies the change to the table's history
 * order instead.
 */
package com.px.service.food;

import com.chen.db.DBManager;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import unnamed.ErrorMessages;
import com.px.Session;
import com.px.module.FinishFoodModule;
import com.px.module.OrderModule;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.FinishFoodInfo;
import com.px.order.FinishFoodItem;
import com.px.order.FinishFoodItemPackage;
import com.px.order.FoodOpInfo;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import unnamed.User;

import java.util.ArrayList;

public class ServiceFinishFood {
	/**
	 * Tag passed to Log for every debug, warning and error line written here.
	 */
	final private static String TAG = "ServiceFinishFood";

	/**
	 * Sets or clears the finished mark on one order line of the table's open order; returns 0 on
	 * success or the first nonzero code from the table check, the food lookup or FinishFood.
	 */
	public static int finishFood(PxModuleManager context, Session session, String tableName, boolean finished,
			String detailId, float num) {
		TableModule tableModule = context.getTableModule();
		CheckTableArg arg = new CheckTableArg();
		DBManager dm = context.getDbManager();
		String action;
		// The action string labels both the transaction and the operation log entry, so finishing
		// and cancelling are told apart in both.
		if (finished) {
			action = "划菜";
		} else {
			action = "取消划菜";
		}
		int err = 0;
		// The lock is taken before the transaction begins and released before it commits, both in
		// the finally block, so the commit runs whether err is zero, nonzero or an exception
		// escapes.
		tableModule.lockWrite();
		try {
			dm.beginTransaction(action);
			err = OrderServiceTool.checkTableOrderNotClear(context, session, tableName, arg);
			if (err == 0) {
				ServerOrder sorder = arg.getOrder();
				context.getOpModule().logOp(session, 45, action, tableName, sorder.getBillId());

				// 如果是点菜宝的调用，找出该单的所有菜品及其数量
				if (session.getMethod() == 32768) {
					SingleOrder so = sorder.findFood(detailId);
					if (so != null) {
						num = Math.min(1, so.getNum());
						detailId = so.getDetailId();
					} else {
						err = 10087;
					}
				}
				if (err == 0) {
					err = new FinishFood(context, session, finished, num).processOrder(sorder, detailId);
					if (err == 0) {
						SingleOrder so;
						// A detailId beginning with the five letters combo names a set-meal line;
						// substring(5) strips that prefix, so combo12 is looked up as 12 among the
						// combo details.
						if (detailId.startsWith("combo")) {
							// 套餐
							so = sorder.findComboOrderDetail(detailId.substring(5));
						} else {
							// 单品
							so = sorder.findSingleOrderDetail(detailId);
						}
						// Finishing calls genMergeId and cancelling calls backMergeId on the
						// matched line; if no line matches, the merge id step is skipped but the
						// order is still saved.
						if (so != null) {
							if (finished) {
								context.getOrderModule().genMergeId(so);
							} else {
								context.getOrderModule().backMergeId(so);
							}
						}
						// Saving and the table event happen only when FinishFood returned 0, so a
						// failed change leaves the stored order and listeners untouched.
						context.getOrderModule().save(sorder);
						context.getEventModule().tableChanged(5, arg.getTable());

						// 此处也要同步副单中的数据
						ServerOrder joinTableOrder = context.getOrderModule()
								.findJoinTableByTableName(arg.getTable().getName());
						// The join-table event fires only when a joined order exists for this
						// table name, is flagged as a join table and carries JoinTableInfo.
						if (joinTableOrder != null && joinTableOrder.isJoinTable()
								&& joinTableOrder.getJoinTableInfo() != null) {
							context.getEventModule().dataChanged(302,
									5, joinTableOrder.getJoinTableInfo());
						}
					}
				}
			}
		} finally {
			tableModule.unLockWrite();
			dm.commitTransaction(action);
		}
		return err;
	}

	// 厨房端点菜宝划菜，取消厨房发起账单划菜动作
	public static int kcFinishFood(PxModuleManager context, Session session, String tableName, boolean finished,
			String detailId, float num, int quickFinishId) {
		TableModule tableModule = context.getTableModule();
		CheckTableArg arg = new CheckTableArg();
		DBManager dm = context.getDbManager();
		String action = "厨房端单台取消划菜";
		int err = 0;
		tableModule.lockWrite();
		try {
			dm.beginTransaction(action);
			err = OrderServiceTool.checkTableOrderNotClear(context, session, tableName, arg);
			if (err == 0) {
				ServerOrder sorder = arg.getOrder();
				context.getOpModule().logOp(session, 45, action, tableName, sorder.getBillId());

				// 如果是点菜宝的调用，找出该单的所有菜品及其数量
				if (session.getMethod() == 32768) {
					SingleOrder so = sorder.findFood(detailId);
					if (so != null) {
						num = Math.min(1, so.getNum());
						detailId = so.getDetailId();
					} else {
						err = 10087;
					}
				}
				if (err == 0) {
					err = new FinishFood(context, session, finished, num).processOrder(sorder, detailId);
					if (err == 0) {
						SingleOrder so;
						if (detailId.startsWith("combo")) {
							// 套餐
							so = sorder.findComboOrderDetail(detailId.substring(5));
						} else {
							// 单品
							so = sorder.findSingleOrderDetail(detailId);
						}
						if (so != null) {
							if (finished) {
								context.getOrderModule().genMergeId(so);
							} else {
								context.getOrderModule().backMergeId(so);
							}
						}
						context.getOrderModule().save(sorder);
						context.getEventModule().tableChanged(5, arg.getTable());

						// 此处也要同步副单中的数据
						ServerOrder joinTableOrder = context.getOrderModule()
								.findJoinTableByTableName(arg.getTable().getName());
						if (joinTableOrder != null && joinTableOrder.isJoinTable()
								&& joinTableOrder.getJoinTableInfo() != null) {
							context.getEventModule().dataChanged(302,
									5, joinTableOrder.getJoinTableInfo());
						}
					}
				}
			} else {
				// 当账单已经清方，则快速取消划菜
				int ret = quickFinishFoodAfterCleanTable(context, session, quickFinishId, num * -1, 0, "", tableName);
				// Returning 0 from inside try still runs the finally block, so the lock is
				// released and the transaction committed; a nonzero fallback result is discarded
				// and the original check error is returned.
				if (ret == 0) {
					return ret;
				}
			}
		} finally {
			tableModule.unLockWrite();
			dm.commitTransaction(action);
		}
		return err;
	}

	// 联台厨房端点菜宝划菜，取消厨房发起账单划菜动作
	public static int kcJoinFinishFood(PxModuleManager context, Session session, float num, int quickFinishId,
			String[] args) {
		int err = 0;
		for (String arg : args) {
			String tableName = arg.split(",")[0];
			String detailId = arg.split(",")[1];
			err = kcFinishFood(context, session, tableName, false, detailId, num, quickFinishId);
			if (err != 0) {
				break;
			}
		}
		return err;
	}

	/**
	 * Same flow as finishFood, except that finishing stamps the caller's mergeId on the line
	 * instead of generating one.
	 */
	public static int joinTableFinishFood(PxModuleManager context, Session session, String tableName, boolean finished,
			String detailId, float num, int mergeId) {
		TableModule tableModule = context.getTableModule();
		CheckTableArg arg = new CheckTableArg();
		DBManager dm = context.getDbManager();
		String action;
		if (finished) {
			action = "划菜";
		} else {
			action = "取消划菜";
		}
		int err = 0;
		// 联台划菜 给联台以后台点一编号
		tableModule.lockWrite();
		try {
			dm.beginTransaction(action);

			err = OrderServiceTool.checkTableOrderNotClear(context, session, tableName, arg);
			if (err == 0) {
				ServerOrder sorder = arg.getOrder();
				context.getOpModule().logOp(session, 45, action, tableName, sorder.getBillId());

				// 如果是点菜宝的调用，找出该单的所有菜品及其数量
				if (session.getMethod() == 32768) {
					// 检查菜品序列号和编号是否对
					SingleOrder so = sorder.findFood(detailId);
					if (so != null) {
						num = Math.min(1, so.getNum());
						detailId = so.getDetailId();
					} else {
						err = 10087;
					}
				}
				if (err == 0) {
					err = new FinishFood(context, session, finished, num).processOrder(sorder, detailId);
					if (err == 0) {
						SingleOrder so;
						// replaceAll removes every occurrence of combo, not only the prefix, so
						// combo12 becomes 12 before the combo lookup.
						if (detailId.startsWith("combo")) {
							// 套餐
							so = sorder.findComboOrderDetail(detailId.replaceAll("combo", ""));
						} else {
							// 单品
							so = sorder.findSingleOrderDetail(detailId);
						}
						// On finish the current merge id is kept as the old merge id before
						// mergeId is written as a decimal string; on cancel backMergeId is used as
						// in finishFood.
						if (so != null && finished) {
							so.setOldMergeId(so.getMergeId());
							so.setMergeId(mergeId + "");
						} else if (so != null) {
							context.getOrderModule().backMergeId(so);
						}
						context.getOrderModule().save(sorder);
						context.getEventModule().tableChanged(5, arg.getTable());

						// 此处也要同步副单中的数据
						ServerOrder joinTableOrder = context.getOrderModule()
								.findJoinTableByTableName(arg.getTable().getName());
						if (joinTableOrder != null && joinTableOrder.isJoinTable()
								&& joinTableOrder.getJoinTableInfo() != null) {
							context.getEventModule().dataChanged(302,
									5, joinTableOrder.getJoinTableInfo());
						}
					}
				}
			}
		} finally {
			tableModule.unLockWrite();
			dm.commitTransaction(action);
		}
		return err;
	}

	/**
	 * Quick-finishes a dish across joined bills by quick-finish id. err starts at 10006, which is
	 * returned if no branch assigns it. Otherwise the result is the last code set in the loop, or
	 * a code returned early from one of the fallback paths.
	 */
	public static int joinTableFinishFood(PxModuleManager context, Session session, int quickFinishId,
			int printRowingFood, String printerName, String[] billIds, String[] tableNames, float rowingNum,
			StringBuilder info) {
		OrderModule orderModule = context.getOrderModule();
		int err = 10006;
		FinishFoodModule finishFoodModule = context.getFinishFoodModule();
		FinishFoodItemPackage pkg = finishFoodModule.findFinishFoodItem(quickFinishId);
		// With no package for this id, every given table is tried through the cleared-table path
		// and the first failure is returned; with no tables the 10201 message is appended to info
		// and 10201 is returned.
		if (pkg == null) {
			if (tableNames != null && tableNames.length > 0) {
				for (String tableName : tableNames) {
					err = quickFinishFoodAfterCleanTable(context, session, quickFinishId, rowingNum, printRowingFood,
							printerName, tableName);
					if (err != 0) {
						return err;
					}
				}
			} else {
				String errStr = ErrorMessages.getErrorMessage(10201);
				info.append(errStr);
				err = 10201;
			}
		} else {
			String action = "联台快速划菜";
			DBManager dm = context.getDbManager();
			// This method only opens the transaction; the table write lock is taken inside the
			// quickFinishFood overload it calls.
			try {
				dm.beginTransaction(action);
				ServerOrder order;
				for (String billId : billIds) {
					order = orderModule.findOrderByBillId(billId);
					// A bill id with no live order means the bill has been cleared, so the
					// cleared-table path is applied to every given table and the method returns 0
					// without looking at the remaining bill ids.
					if (order == null && tableNames != null && tableNames.length > 0) {
						for (String tableName : tableNames) {
							err = quickFinishFoodAfterCleanTable(context, session, quickFinishId, rowingNum,
									printRowingFood, printerName, tableName);
							if (err != 0) {
								return err;
							}
						}
						return 0;
					}
					FinishFoodItem item = pkg.getWaitFinish();
					// The waiting item may belong to another joined bill, so the chain is searched
					// for the item whose order id matches this bill.
					if (item != null && order != null && item.getServerOrder().getId() != order.getId()) {
						boolean flag = false;
						FinishFoodItem next;
						// 先从当前账单开始找起,往后找
						while (item.getNext() != null) {
							next = item.getNext();
							// Each forward step writes the prev link, so the later backward walk
							// can retrace every node passed on the way forward.
							next.setPrev(item);
							if (next.getServerOrder().getId() == order.getId()) {
								flag = true;
								item = next;
								break;
							}
							item = next;
						}

						// The backward walk starts from the last node reached going forward. If
						// the node it ends on still belongs to another order, item becomes null
						// and the not-found branch below runs.
						if (!flag) {
							FinishFoodItem prev;
							// 往后面没找到，则再往前面找
							while (item.getPrev() != null) {
								prev = item.getPrev();
								if (prev.getServerOrder().getId() == order.getId()) {
									item = prev;
									break;
								}
								item = prev;
							}
							if (item.getServerOrder().getId() != order.getId()) {
								item = null;
							}
						}
					}

					if (item != null && order != null) {
						// For a set meal, the combo holding the detail with this quick-finish id
						// is attached to the item before finishing. The labelled break stops both
						// loops at the first match.
						if (item.getSingleOrder().isCombo()) {
							// 该菜品是套餐
							ComboOrder[] combos = order.getComboFoods();
							comboLoop: for (ComboOrder combo : combos) {
								SingleOrder[] comboItems = combo.getDetails();
								for (SingleOrder food : comboItems) {
									if (food.getQuickFinishId() == quickFinishId) {
										item.setComboOrder(combo);
										err = quickFinishFood(context, session, pkg, item, quickFinishId, rowingNum,
												printRowingFood, printerName, billId, info);
										break comboLoop;
									}
								}
							}
						} else {
							// 不是该菜品是为套餐
							if (order.getFoods() != null) {
								// 找出当前菜品
								for (SingleOrder so : order.getFoods()) {
									// For a single dish, finishing proceeds only if the bill still
									// has a line with the item's detail id; without one, err keeps
									// its previous value.
									if (so.getDetailId().equals(item.getSingleOrder().getDetailId())) {
										// 执行快速划菜
										err = quickFinishFood(context, session, pkg, item, quickFinishId, rowingNum,
												printRowingFood, printerName, billId, info);
										break;
									}
								}
							}
						}
					} else {
						// When no chain item belongs to this bill, the cleared-table path is tried
						// first if tables were given. Otherwise info explains who already finished
						// or returned the dish and when, and 10201 is returned.
						if (item == null) {
							if (tableNames != null && tableNames.length > 0) {
								for (String tableName : tableNames) {
									err = quickFinishFoodAfterCleanTable(context, session, quickFinishId, rowingNum,
											printRowingFood, printerName, tableName);
									if (err != 0) {
										return err;
									}
								}
								return 0;
							}
							FinishFoodItem finished = pkg.getFinished();
							if (finished != null) {
								order = finished.getServerOrder();
								SingleOrder so = finished.getSingleOrder();
								// 当前菜品已经被划掉
								info.append("桌号：").append(order.getTableName()).append(", 菜品名称：")
										.append(so.getName()).append("\n");
								FinishFoodInfo fi = so.getFinishiInfo();
								if (fi != null) {
									info.append("该菜品已划,").append("划菜服务员：").append(fi.getOpName())
											.append("\n");
									info.append("划菜时间：").append(TimeTool.dateTime(fi.getOpTime()))
											.append("\n");
								} else {
									FoodOpInfo opInfo = so.getOpInfo();
									if (opInfo != null) {
										info.append("该菜品已退,").append("退菜服务员：").append(opInfo.getOpName())
												.append("\n");
										info.append("退菜时间：").append(TimeTool.dateTime(opInfo.getOpTime()))
												.append("\n");
									}
								}
							} else {
								String errStr = ErrorMessages.getErrorMessage(10201);
								info.append(errStr);
							}
							return 10201;
						}
					}
				}
			} finally {
				dm.commitTransaction(action);
			}
		}
		return err;
	}

	/**
	 * Quick-finishes by quick-finish id for one bill or table. It uses the package's waiting item
	 * when there is one and the cleared-table path otherwise, and turns any failure into 10201
	 * with an explanation in info.
	 */
	public static int quickFinishFood(PxModuleManager context, Session session, int quickFinishId, float num,
			int printRowingFood, String printerName, String billId, String tableName, StringBuilder info) {
		int err;
		FinishFoodModule finishFoodModule = context.getFinishFoodModule();
		FinishFoodItemPackage pkg = finishFoodModule.findFinishFoodItem(quickFinishId);
		if (pkg == null) {
			// 当台已经清方,则执行快速划菜,如划成功，则直接返回0
			err = quickFinishFoodAfterCleanTable(context, session, quickFinishId, num, printRowingFood, printerName,
					tableName);
			if (err != 0) {
				String errStr = ErrorMessages.getErrorMessage(10201);
				info.append(errStr);
				err = 10201;
			}
		} else {
			// A package with no waiting item means every chained item was already handled, so only
			// the cleared-table path can still succeed.
			FinishFoodItem item = pkg.getWaitFinish();
			if (item == null) {
				// 当台已经清方,则执行快速划菜,如划成功，则直接返回0
				err = quickFinishFoodAfterCleanTable(context, session, quickFinishId, num, printRowingFood, printerName,
						tableName);
				if (err != 0) {
					// getFinished supplies the item already handled, and info reports its table
					// and dish. It also gives the finisher and time when a FinishFoodInfo is
					// present, or the operator and time of a FoodOpInfo otherwise.
					FinishFoodItem finished = pkg.getFinished();
					if (finished != null) {
						ServerOrder order = finished.getServerOrder();
						SingleOrder so = finished.getSingleOrder();
						// 当前菜品已经被划掉
						info.append("桌号：").append(order.getTableName()).append(", 菜品名称：").append(so.getName())
								.append("\n");
						FinishFoodInfo fi = so.getFinishiInfo();
						if (fi != null) {
							info.append("该菜品已划,").append("划菜服务员：").append(fi.getOpName()).append("\n");
							info.append("划菜时间：").append(TimeTool.dateTime(fi.getOpTime())).append("\n");
						} else {
							FoodOpInfo opInfo = so.getOpInfo();
							if (opInfo != null) {
								info.append("该菜品已退,").append("退菜服务员：").append(opInfo.getOpName()).append("\n");
								info.append("退菜时间：").append(TimeTool.dateTime(opInfo.getOpTime())).append("\n");
							}
						}
					} else {
						String errStr = ErrorMessages.getErrorMessage(10201);
						info.append(errStr);
					}
					err = 10201;
				}
			} else {

				TableModule tableModule = context.getTableModule();
				// 用于保存需要保存的单据
				ArrayList<ServerOrder> changedOrders = new ArrayList<ServerOrder>(8);
				DBManager dm = context.getDbManager();
				String action = "快速划菜";
				tableModule.lockWrite();
				try {
					dm.beginTransaction(action);
					long time = TimeTool.currentTimeMillis();
					// A quantity of zero or less means finish everything left, so num is raised to
					// 1e12, larger than any line quantity.
					if (num <= 0) {
						// 说明所有的菜品都要被划
						num = 1000000000000.0f;
					}
					ServerOrder tempOrder = null;
					FinishFoodItem last = item;
					while (item != null && num > 0) {
						// When a bill id is given the item is re-pointed to the live order for
						// that bill. If the order is gone and the cleared-table path succeeds the
						// method returns 0; if it fails, processing continues with the item's
						// existing order.
						if (StringTool.isNotEmpty(billId)) {
							tempOrder = context.getOrderModule().findOrderByBillId(billId);
							if (tempOrder == null) {
								// 走当台已经清方逻辑
								err = quickFinishFoodAfterCleanTable(context, session, quickFinishId, num,
										printRowingFood, printerName, tableName);
								if (err == 0) {
									return err;
								}
							} else {
								item.setServerOrder(tempOrder);
							}
						}

						// For a set meal, the combo detail carrying this quick-finish id replaces
						// the item's single order, so finishItem updates the line inside the
						// current combo.
						if (item.getSingleOrder().isCombo() && tempOrder != null) {
							// 该菜品是套餐
							ComboOrder[] combos = tempOrder.getComboFoods();
							boolean isBreak = false;
							for (ComboOrder combo : combos) {
								SingleOrder[] comboItems = combo.getDetails();
								for (SingleOrder food : comboItems) {
									if (food.getQuickFinishId() == quickFinishId) {
										item.setComboOrder(combo);
										item.setSingleOrder(food);
										isBreak = true;
										break;
									}
								}
								if (isBreak) {
									break;
								}
							}
						}

						// finishItem returns the quantity it consumed from this item, and num is
						// set to its negation.
						float useNum = finishItem(context, session, item, num, time, info, pkg);
						num = -useNum;
						ServerOrder order = item.getServerOrder();
						// 处理后的上一个, 如划菜后把下一个菜品放到pkg中
						last = item;
						item = item.getNext();
						// contains uses equals, so each order is saved and announced at most once,
						// even if several chain items share it.
						if (order != null && !changedOrders.contains(order)) {
							Log.d(TAG, "quick finish food ok");
							changedOrders.add(order);
						}
					}
					// 用于把没叫完的菜添加回pkg中
					if (!last.isFinish()) {
						pkg.setWaitFinish(last);
					} else {
						if (last.getNext() != null) {
							pkg.setWaitFinish(last.getNext());
						}
					}
					// 打印划菜单
					if (printRowingFood == 1) {
						// 打印划菜单
						PrintModule printModule = context.getPrintModule();
						// Math.abs(num) is the quantity finishItem returned for the last item
						// processed, which becomes the printed quantity for that single line.
						printModule.printRowingFoodSplit(last.getServerOrder(), last.getComboOrder(),
								new SingleOrder[] { last.getSingleOrder() }, session, printerName, Math.abs(num));
					}
				} finally {
					tableModule.unLockWrite();
					dm.commitTransaction(action);
				}
				// Saving and events run after the lock is released and the transaction committed,
				// using the orders collected in the loop.
				for (int i = 0; i < changedOrders.size(); i++) {
					context.getOrderModule().save(changedOrders.get(i));
					context.getEventModule().tableChanged(5, changedOrders.get(i).getTable());
					// 副单也要同步一份
					ServerOrder order = context.getOrderModule()
							.findJoinTableByTableName(changedOrders.get(i).getTable().getName());
					sendJoinTableModify(context, order);
				}
				err = 0;
			}
		}
		return err;
	}

	/**
	 * Variant used by the joined-bill method above: the caller passes the package and the
	 * already-located item and holds the transaction, so no bill lookup or transaction happens
	 * here. The result is always 0.
	 */
	public static int quickFinishFood(PxModuleManager context, Session session, FinishFoodItemPackage pkg,
			FinishFoodItem item, int quickFinishId, float num, int printRowingFood, String printerName, String billId,
			StringBuilder info) {
		int err = 0;

		TableModule tableModule = context.getTableModule();
		// 用于保存需要保存的单据
		ArrayList<ServerOrder> changedOrders = new ArrayList<ServerOrder>(8);
		tableModule.lockWrite();
		try {
			long time = TimeTool.currentTimeMillis();
			if (num <= 0) {
				// 说明所有的菜品都要被划
				num = 1000000000000.0f;
			}
			FinishFoodItem last = item;
			while (item != null && num > 0) {
				float useNum = finishItem(context, session, item, num, time, info, pkg);
				num = -useNum;
				ServerOrder order = item.getServerOrder();
				// 处理后的上一个, 如划菜后把下一个菜品放到pkg中
				last = item;
				item = item.getNext();
				if (order != null && !changedOrders.contains(order)) {
					Log.d(TAG, "join table quick finish food ok");
					changedOrders.add(order);
				}
			}
			// 用于把没叫完的菜添加回pkg中
			if (!last.isFinish()) {
				pkg.setWaitFinish(last);
			} else {
				if (last.getNext() != null) {
					pkg.setWaitFinish(last.getNext());
				}
			}
			// 打印划菜单
			if (printRowingFood == 1) {
				// 打印划菜单
				PrintModule printModule = context.getPrintModule();
				printModule.printRowingFoodSplit(last.getServerOrder(), last.getComboOrder(),
						new SingleOrder[] { last.getSingleOrder() }, session, printerName, Math.abs(num));
			}
		} finally {
			tableModule.unLockWrite();
		}
		for (int i = 0; i < changedOrders.size(); i++) {
			context.getOrderModule().save(changedOrders.get(i));
			context.getEventModule().tableChanged(5, changedOrders.get(i).getTable());
			// 副单也要同步一份
			ServerOrder order = context.getOrderModule()
					.findJoinTableByTableName(changedOrders.get(i).getTable().getName());
			sendJoinTableModify(context, order);
		}
		return err;
	}

	/**
	 * Raises the join-table data event for a joined order; a null order or one without
	 * JoinTableInfo sends nothing.
	 */
	private static void sendJoinTableModify(PxModuleManager context, ServerOrder order) {
		if (order != null) {
			JoinTableInfo joinTableInfo = order.getJoinTableInfo();
			if (joinTableInfo != null) {
				context.getEventModule().dataChanged(302,
						5, joinTableInfo);
			}
		}
	}

	/**
	 * Applies up to num to one item's line and returns the quantity used. With line quantity 3,
	 * finished 1 and num 5, need is 2, the line is set fully finished and 2 is returned. With num
	 * 1 instead, finished becomes 2 and 1 is returned.
	 */
	private static float finishItem(PxModuleManager context, Session session, FinishFoodItem item, float num, long time,
			StringBuilder info, FinishFoodItemPackage pkg) {
		float needNum;
		ServerOrder order = item.getServerOrder();
		SingleOrder so = item.getSingleOrder();
		needNum = so.getNum() - so.getFinishNum();
		// 指售卖数量减去已叫数量后小于0的情况这个菜就算叫完了
		if (needNum <= 0) {
			needNum = 0;
			so.setFinishNum(so.getNum());
			pkg.addItem(item, true, 0);
			pkg.removeWait(item);
		}
		// Once a line is fully finished the item is recorded in the package as done and removed
		// from its waiting set.
		if (num >= needNum) {
			// 说明数量足以使这个菜品被划掉
			so.setFinishNum(so.getNum());
			pkg.addItem(item, true, 0);
			pkg.removeWait(item);
		} else {
			// 说明该只菜被 叫了部分数量
			needNum = num;
			so.setFinishNum(so.getFinishNum() + num);
		}

		ComboOrder combo = item.getComboOrder();
		// The listener is notified before the finish info is replaced below, and the combo check
		// runs only once this line counts as finished.
		context.getOrderServiceModule().getOrderServiceListener().onFinishFood(session, order, so, combo);
		if (combo != null && so.isFinished()) {
			checkFinishiCombo(combo);
		}
		context.getOpModule().logOp(session, 45, "快速划菜", order.getTableName(), order.getBillId());
		info.append("桌号：").append(order.getTableName()).append(", 菜品名称：").append(so.getName()).append("\n");
		User user = session.getUser();
		// Every item handled in one quick-finish call gets the same timestamp, taken by the caller
		// before its loop.
		so.setFinishiInfo(new FinishFoodInfo(user.getNumberId(), user.getDisplayName(), time));
		return needNum;
	}

	/**
	 * Sets the combo's finish quantity to its full quantity when the combo already counts as
	 * finished, or when all its non-null details are finished; a null details array also counts as
	 * all finished.
	 */
	private static void checkFinishiCombo(ComboOrder combo) {
		if (!combo.isFinished()) {
			// 如果套餐没有叫完，则不作动作
			SingleOrder[] details = combo.getDetails();
			if (details != null) {
				for (int i = 0; i < details.length; i++) {
					SingleOrder so = details[i];
					if (so != null && !so.isFinished()) {
						return;
					}
				}
			}
		}

		// 其余情况为 套餐数量被全部叫完
		combo.setFinishNum(combo.getNum());
	}

	/**
	 * Returns true if so is in foods by identity. Failing that, it adopts the first non-null entry
	 * with the same quick-finish id as the item's single order. Otherwise it logs an error and
	 * returns false.
	 */
	private static boolean findFood(FinishFoodItem item, SingleOrder[] foods, SingleOrder so) {
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				if (foods[i] == so) {
					return true;
				}
			}
			// 虽然传入一样，但实际的不存在，这说明当前快速划菜列表存在错误
			Log.w(TAG, "not found SingleFood %s", DebugTool.getId(so));

			int id = so.getQuickFinishId();
			// 使用快速叫菜的ID在原账单里找该菜
			for (int i = 0; i < foods.length; i++) {
				SingleOrder food = foods[i];
				if (food != null && food.getQuickFinishId() == id) {
					item.setSingleOrder(food);
					return true;
				}
			}
		}
		Log.e(TAG, "not found single id %s", DebugTool.getId(so));
		return false;
	}

	/**
	 * Re-binds the item's line to the order's current objects: a plain dish is searched in the
	 * order's foods, a combo dish in its combo's details. If the combo itself is no longer in the
	 * order, only warnings listing the order's combos are logged.
	 */
	private static void checkItem(FinishFoodItem item) {
		ServerOrder order = item.getServerOrder();
		SingleOrder so = item.getSingleOrder();
		ComboOrder combo = item.getComboOrder();
		if (combo == null) {
			findFood(item, order.getFoods(), so);
		} else {
			ComboOrder[] comboFoods = order.getComboFoods();
			if (comboFoods != null) {
				for (int i = 0; i < comboFoods.length; i++) {
					if (comboFoods[i] == combo) {
						// 套餐还在，找套餐子项
						if (!findFood(item, combo.getDetails(), so)) {
							Log.e(TAG, "not found combo SingleFood %s", so);
						}
						return;
					}
				}
				for (int i = 0; i < comboFoods.length; i++) {
					Log.w(TAG, "comboFoods[%d] = %s", Integer.valueOf(i), DebugTool.getId(comboFoods[i]));
				}
				Log.w(TAG, "not found comboFood %s", DebugTool.getId(combo));
			} else {
				Log.e(TAG, "not found combo %s", DebugTool.getId(combo));
			}
		}

	}

	/**
	 * 当单台清方的情况的快速划菜处理
	 */
	public static int quickFinishFoodAfterCleanTable(PxModuleManager context, Session session, int quickFinishId,
			float num, int printRowingFood, String printerName, String tableName) {
		int err = -1;
		// 根据台号获取历史账单是否有该quickFinishId的菜品，如有则在历史账单中该菜品加上个已做的标志
		ServerOrder order = context.getHistoryDataModule().getHistoryOrderWithTableFreeByTableName(tableName);
		if (order != null) {
			SingleOrder[] singleOrders = order.getAllFoods();
			for (SingleOrder s : singleOrders) {
				if (s.getQuickFinishId() == quickFinishId) {
					// A positive num adds to the finish quantity, stamps the current user and
					// time, stores the order back, optionally prints, and fires event 173.
					if (num > 0) {
						s.setFinishNum(s.getFinishNum() + num);
						User user = session.getUser();
						s.setFinishiInfo(new FinishFoodInfo(user.getNumberId(), user.getDisplayName(), TimeTool
								.currentTimeMillis()));
						context.getHistoryDataModule().addHistoryOrderWithTableFree(tableName, order);

						if (printRowingFood == 1) {
							// 打印划菜单
							PrintModule printModule = context.getPrintModule();
							printModule.printRowingFoodSplit(order, null, new SingleOrder[] { s }, session,
									printerName, num);
						}

						context.getEventModule().dataChanged(173, order);
					} else {
						// Zero or negative num reduces the finish quantity. Once the result is
						// below 0.001, the finish info is cleared: finished 1 plus num -1 gives 0,
						// which clears it.
						s.setFinishNum(s.getFinishNum() + num);
						if (s.getFinishNum() < 0.001f) {
							s.setFinishiInfo(null);
						}
						context.getHistoryDataModule().addHistoryOrderWithTableFree(tableName, order);

						context.getEventModule().dataChanged(173, order);
					}

					err = 0;
					break;
				}
			}
		}
		return err;
	}

}
