package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.client.BillArg;
import com.px.client.SingleDiscount;
import com.px.module.OpModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.Deposit;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.PrePayInfo;
import com.px.service.ServiceTool;
import com.px.table.Table;

/**
 * Merging one open table into another (并台): the target's order takes the source's people,
 * pre-pays, foods, discounts and deposit, the source is freed, and the merge slip prints. The
 * program's version does the same in unnamed.TableMerger.
 */
public class ServiceMergeTable {
	private static final String TAG = "ServiceMergeTable";

	/**
	 * 10146 for the same table, 10282 or 10080 for an unknown source or target, 10132 for a
	 * reopened bill's table, 10182 for a table locked by another client, 10236 for two
	 * reservations, 10099/10100 for a free or billed source, 10101/10102 for a free or billed
	 * target, else 0.
	 */
	public static int mergeTable(PxModuleManager context, Session session, String srcName, String dstName) {
		Log.v(TAG, "%s mergeTable %s %s", session.getUser().getName(), srcName, dstName);
		if (srcName.equals(dstName)) {
			return 10146;
		}
		TableModule tm = context.getTableModule();
		OpModule op = context.getOpModule();
		DBManager dm = context.getDbManager();
		String action = "并台";
		tm.lockWrite();
		try {
			dm.beginTransaction(action);
			Table src = tm.findTableByNameNoLock(srcName);
			if (src == null) {
				src = tm.findTableByDisplayNameNoLock(srcName);
			}
			if (src == null || src.getName() == null) {
				return 10282;
			}
			if (src.getName().equals(dstName)) {
				return 10146;
			}
			Table dst = tm.findTableByNameNoLock(dstName);
			if (dst == null || StringTool.equals(src.getName(), dst.getName())) {
				dst = tm.findTableByDisplayNameNoLock(dstName);
			}
			if (dst == null) {
				return 10080;
			}
			if (src == dst) {
				return 10146;
			}
			if (src.getType() == 9999 || dst.getType() == 9999) {
				return 10132;
			}
			if (!src.checkLock(session) || !dst.checkLock(session)) {
				return 10182;
			}
			int srcState = src.getState();
			int dstState = dst.getState();
			if (srcState < 1 || srcState > 3 || dstState < 1 || dstState > 3) {
				return srcState == 0 ? 10099 : srcState == 4 ? 10100 : dstState == 0 ? 10101 : dstState == 4 ? 10102 : 10080;
			}
			ServerOrder dstOrder = dst.getOrder();
			ServerOrder srcOrder = src.getOrder();
			if (srcOrder.isPreOrdain()) {
				if (dstOrder.isPreOrdain()) {
					return 10236;
				}
				dstOrder.setPreOrdain(srcOrder.getPreOrdain());
			}
			dstOrder.getBaseOrder().setFirstStartTime(Math.min(srcOrder.getBaseOrder().getFirstStartTime(),
					dstOrder.getBaseOrder().getFirstStartTime()));
			ServerOrder oldDst = dstOrder.copy();
			// The slip shows the source order's own people.
			try {
				context.getPrintModule().printMergeTable(src, dst, session.getUser(), srcOrder, dstOrder, session);
			} catch (Throwable e) {
				Log.e(TAG, "PrintFail", e);
			}
			dstOrder.setPeople(dstOrder.getPeople() + srcOrder.getPeople());
			dstOrder.setPrePays(PrePayInfo.READER.mergeArray(dstOrder.getPrePays(), srcOrder.getPrePays()));
			dstOrder.setPreferentialDiscount(dstOrder.getPreferentialDiscount() + srcOrder.getPreferentialDiscount());
			if (srcState == 1) {
				if (dstOrder.isOrdered()) {
					op.logOp(session, 4, action, srcName + "->" + dstName, "null->" + dstOrder.getBillId());
				}
			} else {
				dstOrder.getBaseOrder().setOrderCount(dstOrder.getOrderCount() + srcOrder.getOrderCount());
				SingleOrder[] foods = srcOrder.getFoods();
				dstOrder.addFoods(foods);
				ComboOrder[] combos = srcOrder.getComboFoods();
				dstOrder.addCombos(combos);
				if (dstState == 1) {
					dstOrder.setBillId(srcOrder.getBillId());
					dstOrder.setBillArg(srcOrder.getBillArg());
					dstOrder.setBillArgVersion(srcOrder.getBillArgVersion());
					ServiceSwitchTable.updateBillArg(src, dst, dstOrder);
					op.logOp(session, 4, action, srcName + "->" + dstName, srcOrder.getBillId() + "->null");
				} else {
					BillArg dstArg = dstOrder.getCalcBillArg();
					BillArg srcArg = srcOrder.getCalcBillArg();
					// Without its own bill argument the target takes the source's, less its coupons.
					if (dstArg == null) {
						if (srcArg != null && srcArg.getCoupons() != null) {
							srcArg.setCoupons(null);
							dstOrder.setBillArg(srcArg.toBase64(dstOrder.getBillArgVersion()));
						} else {
							dstOrder.setBillArg(srcOrder.getBillArg());
						}
						dstOrder.setBillArgVersion(srcOrder.getBillArgVersion());
					} else {
						if (srcArg != null && srcArg.getSingleDiscounts() != null) {
							dstArg.setSingleDiscounts(SingleDiscount.READER.mergeArray(dstArg.getSingleDiscounts(),
									srcArg.getSingleDiscounts()));
							dstOrder.setBillArg(dstArg.toBase64(dstOrder.getBillArgVersion()));
						}
						// The target's coupons go once foods with a count come in.
						if (dstArg.getCoupons() != null && hasCount(foods, combos)) {
							dstArg.setCoupons(null);
							dstOrder.setBillArg(dstArg.toBase64(dstOrder.getBillArgVersion()));
						}
					}
					ServiceSwitchTable.updateBillArg(src, dst, dstOrder);
					op.logOp(session, 4, action, srcName + "->" + dstName, srcOrder.getBillId() + "->" + dstOrder.getBillId());
				}
			}
			if (dst.getState() < src.getState()) {
				dst.setState(src.getState());
			}
			src.setState(0);
			src.setStartTime(0);
			Deposit srcDeposit = srcOrder.getDeposit();
			Deposit dstDeposit = dstOrder.getDeposit();
			if (dstDeposit == null) {
				dstOrder.setDeposit(srcDeposit);
			} else if (srcDeposit != null) {
				String memo = StringTool.isNotEmpty(dstDeposit.getMemo()) && StringTool.isNotEmpty(srcDeposit.getMemo())
						? dstDeposit.getMemo() + "，" + srcDeposit.getMemo()
						: StringTool.isNotEmpty(dstDeposit.getMemo()) ? dstDeposit.getMemo() : srcDeposit.getMemo();
				dstOrder.setDeposit(new Deposit(dstDeposit.getMoney() + srcDeposit.getMoney(), memo, TimeTool.currentTimeMillis()));
			}
			ServiceTool.updateServerRealMoney(context, dstOrder);
			OrderTool.cancelPrePrint(context, dstOrder);
			context.getOrderModule().save(dstOrder);
			srcOrder.setFinishTime(TimeTool.currentTimeMillis());
			context.getOrderModule().getOrderChangeListener().onRemoveOrder(action, srcOrder);
			context.getOrderModule().getOrderChangeListener().onOrderChange(action, oldDst, dstOrder);
			context.getOrderModule().removeOrder(srcOrder, true);
			src.setOrder(null);
			tm.markSave();
			context.getEventModule().tableChanged(5, src);
			context.getEventModule().tableChanged(5, dst);
			context.getCloudUploadModule().addUploadData(10, src);
			context.getCloudUploadModule().addUploadData(10, dst);
			if (srcDeposit != null) {
				try {
					context.getPrintModule().printDeposit(dstOrder.getDeposit(), dst, dstOrder.getPeople(), session);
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

	private static boolean hasCount(SingleOrder[] foods, ComboOrder[] combos) {
		for (int i = 0; foods != null && i < foods.length; i++) {
			if (foods[i] != null && foods[i].getNum() > 0) {
				return true;
			}
		}
		for (int i = 0; combos != null && i < combos.length; i++) {
			if (combos[i] != null && combos[i].getNum() > 0) {
				return true;
			}
		}
		return false;
	}
}
