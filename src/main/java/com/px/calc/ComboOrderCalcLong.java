/*
 * Prices a combo order on top of SingleOrderCalcLong: calcComboOrder resets the shared discount
 * record and runs doCalc. doCalc sums the detail lines at their own prices, asks
 * ComboFoodPriceCalc for the combo price, and records the gap as a combo discount plus any
 * activity time discount. It then runs the VIP, single-discount, partial and full-reduction steps
 * in a fixed order, starting from remainMoney set to the combo's due amount. onCalcEnd writes a
 * copy of the discounts and the resulting per-unit VIP price back to the combo.
 */
package com.px.calc;

import com.px.calc.data.IBillArg;
import com.px.calc.data.IComboFood;
import com.px.calc.data.IComboOrder;
import com.px.calc.data.ISingleOrder;
import com.px.calc.data.LongFoodDiscount;
import com.px.client.SingleDiscount;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodSpecification;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;

public class ComboOrderCalcLong extends SingleOrderCalcLong {

	private final static String TAG = "ComboOrderCalcLong";
	/**
	 * Amount due at the combo's price, after any activity discount.
	 */
	private long comboNeedMoney;
	/**
	 * Sum of the detail lines at their own prices, the reference from which the combo discount is
	 * measured.
	 */
	private long foodNeedMoney;
	private final ComboFoodPriceCalc comboFoodPriceCalc = new ComboFoodPriceCalc();

	public ComboOrderCalcLong(IInfoContext ctx, IBillArg billArg,
			SingleDiscount[] discounts) {
		super(ctx, billArg, discounts);
	}

	/**
	 * 计算套餐
	 * @param order
	 * @return 未退菜且非赠送时为 true
	 */
	public boolean calcComboOrder(IComboOrder order) {
		this.foodDiscounts.reset();

		final boolean addMoney;
		// Cancelled or gifted combos are still computed but take no money, and that also turns VIP
		// off.
		if (order.isCancel() || order.isGift()) {
			addMoney = false; 
		} else {
			addMoney = true;
		}
		this.doCalc(order, addMoney);
		return addMoney;
	}

	private long getNeedMoney(ISingleOrder singleOrder, long detailNum, long comboNum) {
		FoodSpecification spec = singleOrder.getSpecification();
		int price;
		if (spec == null) {
			price = singleOrder.getFoodInfo().getPrice();
		} else {
			price = spec.getPrice();
		}
		
		// Unit price with practices for quantity getNum × detailNum / comboNum, then multiplied by
		// detailNum and divided by 100.
		long newPrice = OrderCalcTool.getPrice(singleOrder.getPractices(), price, false, singleOrder.getNum() * detailNum / comboNum);

		return (newPrice * detailNum) / 100L;
	}

	protected void doCalc(final IComboOrder comboOrder, final boolean takeMoney) {
		SingleDiscount discount = this.getSingleDiscount(comboOrder);
		boolean useSingleDiscount = false;
		boolean isPriceSingleDiscount = false;
		// A single discount is used when it is a fixed price or a rate other than 100; the
		// fixed-price kind also blocks VIP.
		if (discount != null) {
			if (discount.isIsPrice()) {
				useSingleDiscount = true;
				isPriceSingleDiscount = true;
			} else {
				if (discount.getDiscount() != 100) {
					useSingleDiscount = true;
				}
			}
		}

		final boolean useVip = this.billArg.isVip() && takeMoney
				&& !isPriceSingleDiscount;
		comboOrder.setUseVip(useVip);
		foodNeedMoney = 0L;
		final long comboNum = comboOrder.getNum();
		ISingleOrder[] details = comboOrder.getDetails();
		if (details != null && details.length > 0) {
			for (int i = 0; i < details.length; i++) {
				ISingleOrder sod = details[i];
				if (sod != null) {
					// Every detail line receives the same VIP flag as the combo.
					sod.setUseVip(useVip);
					long detailNum = sod.getNum();
					foodNeedMoney += getNeedMoney(sod, detailNum, comboNum);
				}
			}
		}

		// A gifted combo records its whole undiscounted detail sum as the gift value.
		this.giftPrice = comboOrder.isGift() ? this.foodNeedMoney : 0L;

		long comboPrice = this.comboFoodPriceCalc.calcComboPrice(comboOrder);
		FoodActivityDetail fad = comboOrder.getFoodActivityDetail();
		if (fad != null) {
			// 计算时价格
			long comboTimePrice = (comboOrder.getComboInfo().getPrice() - fad
					.getPrice());
			// 如果是价格主导的方案来算需要反转
			if (comboOrder.getComboInfo().getPriceType() == 2) {
				comboTimePrice = -comboTimePrice;
			}

			long actDiscount = comboOrder.getNum() * comboTimePrice / 100L;
			this.foodDiscounts.setTimeDiscount(actDiscount);

			// 实收应收
			this.comboNeedMoney = (comboPrice - comboTimePrice * 10000L) / 10000L
					* comboNum / 100L;

			// 套餐折扣金额为应收和实收以及时价折扣之差
			this.foodDiscounts.setComboDiscount(this.foodNeedMoney
					- this.comboNeedMoney - actDiscount);
		} else {
			// 实收应收
			this.comboNeedMoney = comboPrice * comboNum / 1000000L;
			this.foodDiscounts.setComboDiscount(this.foodNeedMoney
					- this.comboNeedMoney);
		}
		this.needMoney = comboNeedMoney;

		this.remainMoney = this.comboNeedMoney;

		if (useVip) {
			calcVipCombo(comboOrder, fad);
		}

		// 账单单品折扣
		if (useSingleDiscount && discount != null) {
			this.calcSingleDiscount(comboOrder, discount);
		}

		this.calcPartDiscount(comboOrder);

		// 满减
		this.calcFullDiscount();

		this.onCalcEnd(comboOrder);
	}

	private void calcVipCombo(IComboOrder comboOrder,
			FoodActivityDetail fad) {
		IComboFood combo = comboOrder.getComboInfo();

		long vipPriceDiscount = 0L;
		// The VIP price difference comes from the activity, or else from the combo, and changes
		// sign for price type 2. remainMoney is kept non-negative, so the recorded discount is
		// only what actually came off.
		if (this.billArg.isUseVipPrice()) {
			int vipPriceDif;
			if (fad == null) {
				vipPriceDif = combo.getPrice() - combo.getVipPrice();
			} else {
				vipPriceDif = fad.getPrice() - fad.getVipPrice();
			}
			if (combo.getPriceType() == 2) {
				vipPriceDif = -vipPriceDif;
			}
			vipPriceDiscount = comboOrder.getNum() * vipPriceDif / 100L;
			long rem = MoneyTool.keepPositiveMoney(this.remainMoney
					- vipPriceDiscount);
			this.foodDiscounts.setVipPriceDiscount(this.remainMoney - rem);
			this.remainMoney = rem;
		}

		// 折扣
		DisCount vipDiscount = this.billArg.getVipDiscount();
		if (vipDiscount != null) {
			DisCountDetail[] details = vipDiscount.getDetails();
			if (details != null) {
				for (int i = 0; i < details.length; i++) {
					DisCountDetail dcd = details[i];
					// Only the first matching discount detail applies; its percentage rate scales
					// remainMoney.
					if (checkDiscountDetail(dcd, comboOrder
							.getFoodId())) {
						long rem2 = MoneyTool.keepPositiveMoney(dcd.getDiscount()
								* this.remainMoney / 100L);
						this.foodDiscounts.setVipDiscountDiscount(this.remainMoney
								- rem2);
						this.remainMoney = rem2;
						break;
					}
				}
			}
		}

		this.foodDiscounts.calcVipDiscount();
	}

	protected void onCalcEnd(IComboOrder combo) {
		LongFoodDiscount fds = this.foodDiscounts;
		combo.setDiscounts(fds.haveDiscount() ? fds.quickCopy() : null);
		// Per-unit VIP price is remainMoney × 100 divided by the combo count.
		combo.setRealVipPrice((int) (this.remainMoney * 100L / combo.getNum()));
	}
}
