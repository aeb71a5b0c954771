package com.px.service.food;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.Session;
import com.px.food.Food;
import com.px.module.FoodModule;
import com.px.module.PxModuleManager;
import com.px.order.FoodOpInfo;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.service.ServiceTool;
import unnamed.User;

/**
 * Changing an ordered food's quantity (a weighed food's weight, 改重) or a real-time priced food's
 * price on an open table's order. The program's version does the same in
 * unnamed.OrderFoodModifier.
 */
public class ServiceModifyFood {
	private static final String TAG = "ServiceModifyFood";

	/**
	 * 10115 for a quantity below 0.001, the table checks' codes (OrderServiceTool), 10122 or 10087
	 * for an unknown line (isSingle: a combo's detail, else a single food), 10147 for a food that is
	 * not weighed, 10116 when the stock does not cover the change, else 0.
	 */
	public static int modifyFoodNum(PxModuleManager context, Session session, String tableName, String detailId,
			float num, boolean isSingle) {
		if (num < 0.001d) {
			return 10115;
		}
		DBManager dm = context.getDbManager();
		String action = "修改菜数量";
		FoodModule foodModule = context.getFoodModule();
		context.getTableModule().lockWrite();
		foodModule.lockWrite();
		try {
			dm.beginTransaction(action);
			Log.d(TAG, "%s modifyFoodNum %s %s %f %s", session.getUser().getName(), tableName, detailId, num, isSingle);
			CheckTableArg arg = new CheckTableArg();
			int err = OrderServiceTool.checkTableOrder(context, session, tableName, arg);
			if (err != 0) {
				return err;
			}
			ServerOrder order = arg.getOrder();
			context.getOpModule().logOp(session, 19, action, tableName, order.getBillId());
			SingleOrder food = isSingle ? order.findSingleOrderDetail(detailId) : order.findFood(detailId);
			if (food == null) {
				return isSingle ? 10122 : 10087;
			}
			if (!food.getFoodInfo().isWeight()) {
				return 10147;
			}
			float newNum = NumTool.atof(NumTool.floatString(num));
			if (!food.isTemp()) {
				Food dish = foodModule.findFoodByIdNoLock(food.getFoodId());
				if (dish != null && !foodModule.useFoodNoLock(dish, newNum - food.getNum(), food)) {
					return 10116;
				}
			}
			ServerOrder old = order.copy();
			food.setNum(newNum);
			if (!food.getFoodInfo().isRealTime() && !food.haveFoodAdditions() && food.getFoodActivityDetail() == null) {
				food.setRealPrice(food.getRealPrice(food.getFoodInfo()));
			}
			food.setNeed(newNum * food.getRealPrice() / 100F);
			changed(context, action, old, order);
			return 0;
		} finally {
			foodModule.unLockWrite();
			context.getTableModule().unLockWrite();
			dm.commitTransaction(action);
		}
	}

	/**
	 * The table checks' codes (OrderServiceTool), 10122 for an unknown line, 10165 for a food whose
	 * price is not real-time, else 0. The new price and who set it are kept on the line.
	 */
	public static int modifyFoodPrice(PxModuleManager context, Session session, String tableName, String detailId,
			float price) {
		DBManager dm = context.getDbManager();
		String action = "修改菜品价格";
		context.getTableModule().lockWrite();
		try {
			dm.beginTransaction(action);
			CheckTableArg arg = new CheckTableArg();
			int err = OrderServiceTool.checkTableOrder(context, session, tableName, arg);
			if (err != 0) {
				return err;
			}
			ServerOrder order = arg.getOrder();
			context.getOpModule().logOp(session, 44, action, tableName, order.getBillId());
			SingleOrder food = order.findSingleOrderDetail(detailId);
			if (food == null) {
				return 10122;
			}
			if (!food.getFoodInfo().isRealTime()) {
				return 10165;
			}
			ServerOrder old = order.copy();
			food.setNeed(food.getNum() * price);
			food.setRealPrice(NumTool.floatStringToInt(NumTool.floatString(price)));
			// The changed price is kept in the op time slot, where the receipts read it.
			User user = session.getUser();
			food.setPriceChangeInfo(new FoodOpInfo(NumTool.floatStringToInt(NumTool.floatString(price)),
					user.getNumberId(), user.getDisplayName(), ""));
			changed(context, action, old, order);
			return 0;
		} finally {
			context.getTableModule().unLockWrite();
			dm.commitTransaction(action);
		}
	}

	private static void changed(PxModuleManager context, String action, ServerOrder old, ServerOrder order) {
		ServiceTool.updateServerRealMoney(context, order);
		context.getOrderModule().getOrderChangeListener().onOrderChange(action, old, order);
		OrderTool.cancelPrePrint(context, order);
		context.getOrderModule().save(order);
		OrderServiceTool.orderChanged(context, order);
	}
}
