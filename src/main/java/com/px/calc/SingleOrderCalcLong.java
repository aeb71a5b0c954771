/*
 * Works out one order line's discount breakdown in a fixed order: the time-price difference, then
 * the VIP price and VIP rate, then either the single discount or a part discount followed by the
 * whole-bill discount. Each stage lowers remainMoney and records the cut in the shared
 * LongFoodDiscount. calcSingleOrder drives the stages, sets the line's discounts and then
 * recomputes its commission through OrderCalcTool. Fields are overwritten on every call, so one
 * line must finish before the next starts.
 */
package com.px.calc;

import static com.px.calc.MoneyTool.INT_100;
import static com.px.calc.MoneyTool.keepPositiveMoney;

import com.px.calc.data.IBillArg;
import com.px.calc.data.ICalcFood;
import com.px.calc.data.IServerOrder;
import com.px.calc.data.ISingleOrder;
import com.px.calc.data.LongFoodDiscount;
import com.px.client.SingleDiscount;
import com.px.db.Commodity;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodSpecification;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;

/**
 * 单个订单菜品计算
 */
public class SingleOrderCalcLong {

	private static final String TAG = "SingleOrderCalcLong";
	protected final LongFoodDiscount foodDiscounts = new LongFoodDiscount();
	protected final IInfoContext context;
	protected final IBillArg billArg;
	private final SingleDiscount[] singleDiscounts;
	/**
	 * remainMoney is the running amount after each stage, needMoney the line's starting need, and
	 * giftPrice the value given away on a gift line. foodDiscounts is reset at the start of each
	 * calcSingleOrder.
	 */
	protected long remainMoney, giftPrice, needMoney;

	public SingleOrderCalcLong(final IInfoContext context, final IBillArg billArg, final SingleDiscount[] singleDiscounts) {
		this.context = context;
		this.billArg = billArg;
		this.singleDiscounts = singleDiscounts;
	}

	/**
	 * 计算菜品金额信息
	 */
	public boolean calcSingleOrder(final ISingleOrder singleOrder, final IServerOrder order) {
		final Commodity commodity = singleOrder.getFoodInfo();
		final LongFoodDiscount foodDiscount = foodDiscounts;
		foodDiscount.reset();
		remainMoney = getNeed(singleOrder);
		needMoney = remainMoney;

		// 时价折扣
		FoodActivityDetail detail = singleOrder.getUseFoodActivityDetail();
		final FoodSpecification sp = singleOrder.getSpecification();
		if (detail != null) {
			final int num = singleOrder.getNum();
			// This stage only records the difference between list price and activity price;
			// remainMoney stays at the need.
			final long oldMoney = keepPositiveMoney((sp != null ? sp.getPrice() : commodity.getPrice()) * num / INT_100);
			final long newMoney = keepPositiveMoney(singleOrder.getNum() * detail.getPrice() / INT_100);
			foodDiscount.setTimeDiscount(oldMoney - newMoney);
		}

		// 菜的单品折扣
		final SingleDiscount singleDiscountInfo = getSingleDiscount(singleOrder);
		boolean haveSingleDiscount = false;
		boolean priceSingleDiscount = false;
		if (singleDiscountInfo != null) {
			if (singleDiscountInfo.isIsPrice()) {
				haveSingleDiscount = true;
				priceSingleDiscount = true;
			} else {
				// A rate of 100 means no discount, so only other rates count. A price override
				// always counts, and it also blocks the VIP stage.
				if (singleDiscountInfo.getDiscount() != INT_100) {
					haveSingleDiscount = true;
				} else {
					haveSingleDiscount = false;
				}
			}
		}
		// VIP优惠
		if (!billArg.isVip() || singleOrder.isGift() || singleOrder.isCancel() || priceSingleDiscount) {
			singleOrder.setUseVip(billArg.isVip());
		} else {
			// 预付款菜品不计算会员优惠
			if (!singleOrder.isMeiDaPreFood()) {
				calcVip(singleOrder, foodDiscount, order);
			}
		}

		// 赠品优惠
		giftPrice = singleOrder.isGift() ? (needMoney + foodDiscount.getTimeDiscount()) : 0;

		// 折扣信息
		if (!singleOrder.isMeiDaPreFood()) {
			// 普通打折
			if (haveSingleDiscount && singleDiscountInfo != null) {
				calcSingleDiscount(singleOrder, singleDiscountInfo);
			} else {
				// 计算部分折扣
				calcPartDiscount(singleOrder);
				// 计算全单(优惠)折扣
				calcFullDiscount();
			}
		}
		

		// 设置优惠金额
		singleOrder.setDiscounts(foodDiscount.haveDiscount() ? foodDiscount.quickCopy() : null);

		// 计算提成(检查提成是否有变化,给剩余的金额计算提成)
		OrderCalcTool.calcFoodCommission(commodity, singleOrder, context);

		// Returns true only for lines that are neither cancelled nor gifts. Those lines still pass
		// through the stages above, and their commission is cleared.
		return !singleOrder.isCancel() && !singleOrder.isGift();
	}

	/**
	 * 单品折扣
	 */
	protected void calcSingleDiscount(final ISingleOrder singleOrder, final SingleDiscount singleDiscountInfo) {
		// 单品折扣
		long newValue;
		if (singleDiscountInfo.isIsPrice()) {
			newValue = keepPositiveMoney((singleOrder.getNum() * singleDiscountInfo.getPrice()) / INT_100);
		} else {
			if (singleDiscountInfo.getDiscount() == INT_100) {
				return;// 不需要折扣
			}
			// The rate is a percent of the current remainder: 85 on 123400 gives 104890, which
			// rounds to 104900 and records 18500.
			newValue = keepPositiveMoney(singleDiscountInfo.getDiscount() * remainMoney / INT_100);
		}
		foodDiscounts.setSingleDiscount(remainMoney - newValue);
		remainMoney = newValue;
	}

	/**
	 * 计算部分优惠
	 */
	protected void calcPartDiscount(final ISingleOrder singleOrder) {
		final DisCount[] discounts = billArg.getPartDiscounts();
		if (discounts != null) {
			// Only the first matching detail of the first matching part discount applies; the
			// labelled break leaves both loops.
			outFor: for (int j = 0; j < discounts.length; j++) {
				final DisCountDetail[] details = discounts[j].getDetails();
				if (details != null) {
					for (int k = 0; k < details.length; k++) {
						if (checkDiscountDetail(details[k], singleOrder.getFoodId())) {
							final long newMoney = keepPositiveMoney(details[k].getDiscount() * remainMoney / INT_100);
							foodDiscounts.setPartDiscount(remainMoney - newMoney);
							remainMoney = newMoney;
							break outFor;
						}
					}
				}
			}
		}
	}

	/**
	 * 计算全单优惠
	 */
	protected void calcFullDiscount() {
		if (billArg.getAllDiscount() != null) {
			final DisCountDetail[] details = billArg.getAllDiscount().getDetails();
			// Only the first detail is used, and it is not checked against the food, so it applies
			// to every line that reaches this stage.
			if (details != null && details.length > 0 && details[0] != null) {
				final long newMoney = keepPositiveMoney(details[0].getDiscount() * remainMoney / INT_100);
				foodDiscounts.setFullDiscount(remainMoney - newMoney);
				remainMoney = newMoney;
			}
		}
	}

	/**
	 * 会员计算
	 */
	private void calcVip(final ISingleOrder singleOrder, final LongFoodDiscount foodDiscount,
			final IServerOrder order) {
		final Commodity commodity = singleOrder.getFoodInfo();
		singleOrder.setUseVip(true);
		if (commodity != null && !commodity.isRealTime() && billArg.isUseVipPrice()) {
			int tableNum;
			if (order == null) {
				tableNum = 1;
			} else {
				tableNum = order.getTableNum();
			}

			final Commodity commodift = singleOrder.getFoodInfo();
			final int num = singleOrder.getNum();
			int vipPrice;
			// With several tables, a weighed line looks up its VIP price for the per-table share,
			// so num 30000 over 3 tables asks for 10000. The total below still uses the full num.
			if (tableNum > 1 && commodift.isWeight() && !commodift.isRealTime()) {
				vipPrice = singleOrder.getRealVipPrice(num / tableNum);
			} else {
				vipPrice = singleOrder.getRealVipPrice();
			}

			// Casting num to long makes the product long arithmetic, so a large price times
			// quantity does not wrap as an int.
			final long newRemain = keepPositiveMoney(vipPrice * (long) singleOrder.getNum() / INT_100);
			foodDiscount.setVipPriceDiscount(remainMoney - newRemain);
			remainMoney = newRemain;
		}
		// 计算会员折扣
		if (billArg.getVipDiscount() != null) {
			final DisCountDetail[] discounts = billArg.getVipDiscount().getDetails();
			if (discounts != null) {
				long newRemain;
				for (int k = 0; k < discounts.length; k++) {
					if (checkDiscountDetail(discounts[k], singleOrder.getFoodId())) {
						newRemain = keepPositiveMoney(discounts[k].getDiscount() * remainMoney / INT_100);
						foodDiscount.setVipDiscountDiscount(remainMoney - newRemain);
						remainMoney = newRemain;
						break;
					}
				}
			}
		}
		foodDiscount.calcVipDiscount();
	}

	/**
	 * 获取下单的金额
	 */
	protected static long getNeed(final ISingleOrder singleOrder) {
		return singleOrder.getNeed();
	}

	protected SingleDiscount getSingleDiscount(final ISingleOrder singleOrder) {
		SingleDiscount discount = null;
		if (billArg.isUseOrderSingleDiscount()) {
			final int orderDiscount = singleOrder.getOrderSingleDiscount();
			if (singleOrder.isOrderChangePrice()) {
				// An order-level price change becomes a price-type discount that carries the new
				// price and rate 0. An order-level rate of 100 yields no discount at all.
				discount = new SingleDiscount(singleOrder.getDetailId(), 0, singleOrder.getOrderSingleDiscountReason());
				discount.setIsPrice(true);
				discount.setPrice(orderDiscount);
			} else {
				if (orderDiscount != INT_100) {
					discount = new SingleDiscount(singleOrder.getDetailId(), orderDiscount,
								singleOrder.getOrderSingleDiscountReason());
				}
			}
		} else {
			final String id = singleOrder.getDetailId();
			if (singleDiscounts != null) {
				SingleDiscount singleDiscountInfo;
				for (int j = 0; j < singleDiscounts.length; j++) {
					singleDiscountInfo = singleDiscounts[j];
					// Without order-level discounts, the first entry whose detail id equals the
					// line's is used; a null array means no discount.
					if (singleDiscountInfo.getDetailId().equals(id)) {
						discount = singleDiscountInfo;
						break;
					}
				}
			}
		}
		return discount;
	}

	/**
	 * 检测是否符合优惠
	 */
	protected boolean checkDiscountDetail(final DisCountDetail discountDetail, final String foodId) {
		boolean canUse = false;
		// Type 0 matches every food, type 1 matches the food type and type 2 the food style found
		// through the context, and type 3 matches the exact food id. A missing food, or any other
		// type, gives no match.
		switch (discountDetail.getType()) {
		case 0:
			canUse = true;
			break;
		case 1:
			final ICalcFood food = context.findFoodById(foodId);
			if (food != null && food.getFoodType().equals(discountDetail.getId())) {
				canUse = true;
			}
			break;
		case 2:
			final ICalcFood food2 = context.findFoodById(foodId);
			if (food2 != null && food2.getFoodStyle().equals(discountDetail.getId())) {
				canUse = true;
			}
			break;
		case 3:
			canUse = foodId.equals(discountDetail.getId());
			break;
		}
		// Option 1 inverts the match and turns the detail into an exclusion: type 3 with id A then
		// applies to every food except A.
		if (discountDetail.getOption() == 1) {
			if (!canUse) {
				canUse = true;
			} else {
				canUse = false;
			}
		}
		return canUse;
	}
}
