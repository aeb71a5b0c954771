/*
 * Helpers for order lines: they create or reset discount holders, sum the groupon money tied to
 * one payment, and work out commissions and practice surcharges. Both calcFoodCommission overloads
 * and calcTableCommission end in calcCommissionValue, which fills a FoodCommission from a
 * Commission rule. Callers' objects are changed in place, and nothing is kept between calls.
 */
package com.px.calc;

import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.px.calc.data.IServerOrder;
import com.px.calc.data.ISingleOrder;
import com.px.calc.data.LongFoodDiscount;
import com.px.calc.groupon.CalcFood;
import com.px.calc.groupon.GrouponUseData;
import com.px.db.Commission;
import com.px.db.Commodity;
import com.px.food.FoodPractice;
import com.px.order.FoodCommission;
import com.px.order.FoodDiscount;
import com.px.order.SingleOrder;
import com.px.order.Pay;

import java.util.List;

/**
 * 订单计算工具
 */
public class OrderCalcTool {

	private static final String TAG = "OrderCalcTool";

	/**
	 * Returns a usable holder: a new LongFoodDiscount when given null, otherwise the same instance
	 * after reset, so callers must use the return value.
	 */
	public static LongFoodDiscount initDiscount(LongFoodDiscount foodDiscount) {
		if (foodDiscount == null) {
			foodDiscount = new LongFoodDiscount();
		} else {
			foodDiscount.reset();
		}
		return foodDiscount;
	}

	/**
	 * The same for an order line's discounts (FoodDiscount): null yields a new one, otherwise the
	 * same instance comes back reset.
	 */
	public static FoodDiscount initDiscount(FoodDiscount foodDiscount) {
		if (foodDiscount == null) {
			foodDiscount = new FoodDiscount();
		} else {
			foodDiscount.reset();
		}
		return foodDiscount;
	}

	/**
	 * 统计使用该支付方式的团购券金额，并设置到支付上
	 */
	public static void updateMoney(final CalcFood[] foods, final Pay pay) {
		long money = 0;
		if (foods != null) {
			CalcFood food;
			List<GrouponUseData> grouponUses;
			GrouponUseData use;
			for (int i = 0; i < foods.length; i++) {
				food = foods[i];
				grouponUses = food.getGrouponUses();
				if (grouponUses != null) {
					for (int j = grouponUses.size() - 1; j >= 0; j--) {
						use = grouponUses.get(j);
						// Uses are matched by identity, so only those whose groupon tag is this
						// very Pay object count. With null foods or no matches, the pay money is
						// set from 0.
						if (use.getGroupon().getTag() == pay) {
							money += use.getUseMoney();
						}
					}
				}
			}
		}
		Log.d(TAG, "setPayMoney %s = %f", pay, LongCalc.longToFloat(money));
		pay.setMoney(LongCalc.longToFloat(money));
	}

	/**
	 * 菜品提成计算
	 * 
	 * @param singleOrder
	 *            账单菜品信息
	 */
	public static void calcFoodCommission(final Commodity commodift, final ISingleOrder singleOrder,
			final IInfoContext context) {
		if (!singleOrder.isGift() && !singleOrder.isCancel() && commodift != null
				&& commodift.getCommission() != null) {
			final Commission commission = commodift.getCommission();
			// An existing commission keeps its staff id and name and only has its type, rate and
			// value recomputed. A new one is attached under the line's waiter id.
			FoodCommission cc = singleOrder.getCommission();
			if (cc == null) {
				cc = new FoodCommission();
				final String commissionId = singleOrder.getWaiterId();
				cc.setNumberId(commissionId);
				cc.setName(context.getUserDisplayName(commissionId));
				singleOrder.setCommission(cc);
			}
			calcCommissionValue(false, commission, singleOrder.getNeed() - singleOrder.getAllRealDiscount(),
					singleOrder.getNum(), cc);
		} else {
			singleOrder.setCommission(null);
		}
	}

	/**
	 * The same for an order line (SingleOrder) whose discounts stand in its own FoodDiscount, as
	 * the combo calculation of com.px.service.table leaves them: the base is its need minus all its
	 * real discounts, and its quantity is taken in quantity units, as CalcSingleOrder takes them.
	 */
	public static void calcFoodCommission(final Commodity commodift, final SingleOrder singleOrder,
			final IInfoContext context) {
		if (!singleOrder.isGift() && !singleOrder.isCancel() && commodift != null
				&& commodift.getCommission() != null) {
			FoodCommission cc = singleOrder.getCommission();
			if (cc == null) {
				cc = new FoodCommission();
				final String commissionId = singleOrder.getWaiterId();
				cc.setNumberId(commissionId);
				cc.setName(context.getUserDisplayName(commissionId));
				singleOrder.setCommission(cc);
			}
			// Need and discounts are each rounded to two decimals on the 10000 scale before the
			// subtraction. toNum turns a quantity such as 1.5 into 15000, the scale that
			// calcCommissionValue divides by.
			calcCommissionValue(false, commodift.getCommission(),
					MoneyTool.toMoney(singleOrder.getNeed()) - MoneyTool.toMoney(singleOrder.getAllRealDiscount()),
					MoneyTool.toNum(singleOrder.getNum()), cc);
		} else {
			singleOrder.setCommission(null);
		}
	}

	/**
	 * 计算提成金额
	 * @param table
	 * 			是否桌台开单
	 */
	public static void calcCommissionValue(final boolean table, final Commission cm, final long money, final long num, final FoodCommission fc) {
		fc.setType(cm.getType());
		fc.setRate(cm.getRate());
		if (fc.getType() == 0) {
			// Type 0 is a truncated percentage of money: rate 5 on 123400 gives 6170.
			long value = (fc.getRate() * money) / 100L;
			fc.setValue((int) value);
		} else {
			// Any other type is a fixed amount. Table commissions take it as is, while line
			// commissions multiply it by the 10000-scaled quantity, so value 200 with num 15000
			// gives 300.
			fc.setValue(table ? cm.getValue() : (int) (cm.getValue() * num / 10000L));
		}
	}

	/*
	 * 桌台提成计算
	 */
	public static void calcTableCommission(final IServerOrder order, final long wipeEndValue) {
		final Commission cm = order.getCommission();
		if (cm != null) {
			// A fresh FoodCommission replaces whatever the order held. With no rule, the order's
			// commission is left untouched.
			final FoodCommission fc = new FoodCommission();
			fc.setNumberId(order.getCommissionId());
			fc.setName(order.getCommissionName());
			order.setCommission(fc);
			calcCommissionValue(true, cm, wipeEndValue, 1, fc);
		}
	}

	/**
	 * 计算加上做法加价后的价格
	 */
	public static int getPrice(final FoodPractice[] practices, int price, final boolean weight, final long num) {
		if (practices != null) {
			FoodPractice practice;
			int add = 0;
			for (int i = 0; i < practices.length; i++) {
				practice = practices[i];
				if (weight && practice.getAddMoneyType() == 1) {
					if (num != 0) {
						// Weighed lines spread a type-1 surcharge over the quantity using integer
						// division, and skip it when the quantity is zero.
						add += practice.getAddMoneyValue() / num;
					}
				} else {
					// Every other surcharge is computed from the base price passed in, not from a
					// running total, since price only changes after the loop.
					add += practice.calcAddPrice(price);
				}
			}
			price += add;
		}
		return price;
	}
}
