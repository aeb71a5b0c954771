package com.px.service.food;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.px.Session;
import com.px.module.OrderModule;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.table.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves foods from one open table's order to another's (转菜): by detail ids (a combo as "combo" +
 * its detail id), or a quantity of one food (a larger line is split). Both orders are saved and
 * announced and the moved foods are printed on the food-transfer slip. The program's version does
 * the same in unnamed.PrintItemService.
 */
public class ServiceSwitchFood {
	private static final String TAG = "ServiceSwitchFood";

	/** Moves the lines named by detailIds. */
	public static int switchFood(PxModuleManager context, Session session, String srcTableName,
			String dstTableName, String[] detailIds) {
		return switchFood(context, session, srcTableName, dstTableName, detailIds, null, 0f);
	}

	/** Moves num of the food foodKey, single foods or combos alike (isSingle names which the client picked). */
	public static int switchFood(PxModuleManager context, Session session, String srcTableName,
			String dstTableName, String foodKey, float num, boolean isSingle) {
		Log.v(TAG, "switch %s x%s single=%s", foodKey, num, isSingle);
		return switchFood(context, session, srcTableName, dstTableName, null, foodKey, num);
	}

	/**
	 * 10237 while the disk is full, 10146 for the same table, the table checks' codes
	 * (OrderServiceTool: the target must be open, not billed), 10008 when nothing matched, else 0.
	 */
	private static int switchFood(PxModuleManager context, Session session, String srcTableName,
			String dstTableName, String[] detailIds, String foodKey, float num) {
		if (context.getRuntimeModule().isDiskFull()) {
			return 10237;
		}
		if (srcTableName.equals(dstTableName)) {
			return 10146;
		}
		DBManager dm = context.getDbManager();
		String action = "转菜";
		OrderModule om = context.getOrderModule();
		om.lockWrite();
		context.getTableModule().lockWrite();
		try {
			dm.beginTransaction(action);
			CheckTableArg srcArg = new CheckTableArg();
			int err = OrderServiceTool.checkTableOrder(context, session, srcTableName, srcArg);
			if (err != 0) {
				return err;
			}
			Table dstTable = context.getTableModule().findTableByNameNoLock(dstTableName);
			if (dstTable == null) {
				return 10080;
			}
			if (!dstTable.checkLock(session)) {
				return 10182;
			}
			ServerOrder src = srcArg.getOrder();
			ServerOrder dst = dstTable.getOrder();
			if (dst == null) {
				return 10089;
			}
			if (dst.getFinishTime() > 0) {
				return 10098;
			}
			List<SingleOrder> movedFoods = new ArrayList<SingleOrder>();
			List<ComboOrder> movedCombos = new ArrayList<ComboOrder>();
			float remaining = num;
			SingleOrder[] foods = src.getFoods();
			if (foods != null) {
				List<SingleOrder> kept = new ArrayList<SingleOrder>(foods.length);
				for (SingleOrder food : foods) {
					if (detailIds != null ? Arrays.asList(detailIds).contains(food.getDetailId())
							: remaining > 0.001f && foodKey.equals(food.getFoodId())) {
						if (detailIds == null && food.getNum() > remaining) {
							SingleOrder split = OrderTool.splitSinglerOrder(food, remaining);
							om.genDetailId(split);
							kept.add(food);
							food = split;
						}
						remaining -= food.getNum();
						movedFoods.add(food);
					} else {
						kept.add(food);
					}
				}
				if (!movedFoods.isEmpty()) {
					src.setFoods(kept.toArray(new SingleOrder[kept.size()]));
					dst.addFoods(movedFoods.toArray(new SingleOrder[movedFoods.size()]));
				}
			}
			ComboOrder[] combos = src.getComboFoods();
			if (combos != null) {
				List<ComboOrder> kept = new ArrayList<ComboOrder>(combos.length);
				for (ComboOrder combo : combos) {
					if (detailIds != null ? Arrays.asList(detailIds).contains("combo" + combo.getDetailId())
							: remaining > 0.001f && foodKey.equals(combo.getFoodId())) {
						if (detailIds == null && combo.getNum() > remaining) {
							ComboOrder split = OrderTool.splitComboOrder(combo, remaining);
							SingleOrder[] details = split.getDetails();
							if (details != null && details.length > 0) {
								om.addFoods(details);
								split.setDetailId(details[0].getDetailId());
							}
							kept.add(combo);
							combo = split;
						}
						remaining -= combo.getNum();
						movedCombos.add(combo);
					} else {
						kept.add(combo);
					}
				}
				if (!movedCombos.isEmpty()) {
					src.setComboFoods(kept.toArray(new ComboOrder[kept.size()]));
					dst.addCombos(movedCombos.toArray(new ComboOrder[movedCombos.size()]));
				}
			}
			if (movedFoods.isEmpty() && movedCombos.isEmpty()) {
				return 10008;
			}
			om.save(src);
			om.save(dst);
			context.getOpModule().logOp(session, 59, action, srcTableName + "->" + dstTableName, src.getBillId());
			context.getEventModule().tableChanged(5, srcArg.getTable());
			context.getEventModule().tableChanged(5, dstTable);
			// The slip shows the moved single foods and the foods of each moved combo.
			for (ComboOrder combo : movedCombos) {
				if (combo.getDetails() != null) {
					movedFoods.addAll(Arrays.asList(combo.getDetails()));
				}
			}
			try {
				context.getPrintModule().printSwitchFood(srcArg.getTable(), dstTable, dst, session.getUser(),
						movedFoods.toArray(new SingleOrder[movedFoods.size()]), session);
			} catch (Throwable e) {
				Log.e(TAG, "PrintFail", e);
			}
			return 0;
		} finally {
			context.getTableModule().unLockWrite();
			om.unLockWrite();
			dm.commitTransaction(action);
		}
	}
}
