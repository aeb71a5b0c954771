/*
 * Adapts a SingleOrder to the ISingleOrder view used by the calculators, passing most reads
 * straight to the wrapped order and converting its quantity and money fields through MoneyTool.
 * The quantity is converted once in the constructor and cached in a final field, so later changes
 * to the wrapped order's count are not seen by getNum, getRealVipPrice or the partial discount
 * clear. Discounts are held twice: as a LongFoodDiscount here and, through setDiscounts, in float
 * form on the wrapped order; both clear methods keep the two copies in step.
 */
package com.px.calc;

import com.px.calc.data.ISingleOrder;
import com.px.calc.data.LongFoodDiscount;
import com.px.cloud.db.food.FoodAddition;
import com.px.db.Commodity;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.FoodCommission;
import com.px.order.LongTool;
import com.px.order.SingleOrder;

public class CalcSingleOrder implements ISingleOrder {

	private static final String TAG = "CalcSingleOrder";

	private final SingleOrder so;
	private final int num;
	/**
	 * Null until setDiscounts is called; getAllRealDiscount treats null as a zero discount.
	 */
	private LongFoodDiscount discounts = null;

	public CalcSingleOrder(SingleOrder data) {
		this.so = data;
		this.num = MoneyTool.toNum(this.so.getNum());
	}

	@Override
	public int getNum() {
		return this.num;
	}

	@Override
	public Commodity getFoodInfo() {
		return this.so.getFoodInfo();
	}

	@Override
	public String getFoodId() {
		return this.so.getFoodId();
	}

	@Override
	public LongFoodDiscount getDiscounts() {
		return this.discounts;
	}

	@Override
	public FoodActivityDetail getFoodActivityDetail() {
		return this.so.getFoodActivityDetail();
	}

	@Override
	public FoodActivityDetail getUseFoodActivityDetail() {
		// The activity applies only when no specification is chosen or the default one is; a
		// non-default specification yields null even when the order carries an activity.
		FoodActivityDetail fad = this.so.getFoodActivityDetail();
		if (fad != null) {
			FoodSpecification sp = this.so.getSpecification();
			if (sp == null || sp.isDefault()) {
				return fad;
			}
		}
		return null;
	}

	@Override
	public FoodSpecification getSpecification() {
		return this.so.getSpecification();
	}

	@Override
	public FoodPractice[] getPractices() {
		return this.so.getPractices();
	}

	@Override
	public boolean isGift() {
		return this.so.isGift();
	}

	@Override
	public boolean isCancel() {
		return this.so.isCancel();
	}

	@Override
	public void setDiscounts(LongFoodDiscount foodDiscount) {
		this.discounts = foodDiscount;
		// Pushes the float form of the same discount into the wrapped order so that both copies
		// agree; passing null also passes null's conversion through LongTool.
		this.so.setDiscounts(LongTool.toFloat(foodDiscount));
	}

	@Override
	public void setCommission(FoodCommission commission) {
		this.so.setCommission(commission);
	}

	@Override
	public FoodCommission getCommission() {
		return this.so.getCommission();
	}

	@Override
	public String getWaiterId() {
		return this.so.getWaiterId();
	}

	@Override
	public long getNeed() {
		return MoneyTool.toMoney(this.so.getNeed());
	}

	@Override
	public long getAllRealDiscount() {
		return this.discounts == null ? 0L
				: this.discounts.getAllRealDiscount();
	}

	@Override
	public void setUseVip(boolean vip) {
		// Sets bit 0x10 of the wrapped order's option word when vip is true and clears it when
		// false, leaving all other bits as they were.
		int ops = this.so.getOption();
		if (vip) {
			ops |= 0x10;
		} else {
			ops &= ~0x10;
		}
		this.so.setOption(vip ? (ops |= 0x10)
				: (ops &= ~0x10));
	}

	@Override
	public int getRealPrice() {
		return this.so.getRealPrice();
	}

	@Override
	public int getRealVipPrice() {
		return getRealVipPrice(this.num);
	}

	@Override
	public int getRealVipPrice(int num) {
		FoodSpecification spec = this.so.getSpecification();
		FoodActivityDetail fad = this.so.getFoodActivityDetail();
		// The base VIP price is chosen in this order: specification, then activity detail, then
		// the commodity itself.
		int basePrice = spec == null ? fad == null ? this.so.getFoodInfo()
				.getVipPrice() : fad.getVipPrice() : spec.getVipPrice();
		boolean isWeight = this.so.getFoodInfo().isWeight();
		// Weighed foods scale the addition prices by num / 10000, so num 25000 gives a factor of
		// 2.5; other foods use a factor of 1.
		int formulaPrice = getPrice(this.so.getPractices(), basePrice, isWeight,
				num);
		return formulaPrice
				+ SingleOrder.getAdditionPriceWithNum(
						this.so.getFoodAdditions(), isWeight ? num / 10000.0f
								: 1.0f);
	}

	/**
	 * Returns basePrice when practices is null; otherwise returns basePrice plus each practice's
	 * surcharge. For a weighed food, a practice with add money type 1 adds its value × 10000 / num
	 * (value 500 at num 25000 adds 200), and num 0 skips it to avoid dividing by zero.
	 */
	int getPrice(FoodPractice[] practices, int basePrice, boolean isWeight,
			int num) {
		int addPrice;
		if (practices == null) {
			addPrice = basePrice;
		} else {
			addPrice = 0;
			for (int i = 0; i < practices.length; i++) {
				FoodPractice practice = practices[i];
				if (isWeight && practice.getAddMoneyType() == 1) {
					if (num != 0) {
						addPrice += (practice.getAddMoneyValue() * 10000)
								/ num;
					}
				} else {
					addPrice += practice.calcAddPrice(basePrice);
				}
			}
			addPrice += basePrice;
		}
		return addPrice;
	}

	@Override
	public String getDetailId() {
		return this.so.getDetailId();
	}

	@Override
	public int getOrderSingleDiscount() {
		return this.so.getOrderSingleDiscount();
	}

	@Override
	public boolean isOrderChangePrice() {
		// This adapter never reports an order-level price change.
		return false;
	}

	@Override
	public String getOrderSingleDiscountReason() {
		return this.so.getOrderSingleDiscountReason();
	}

	@Override
	public void clearFoodDiscount() {
		this.discounts = null;
		this.so.clearFoodDiscount();
	}

	@Override
	public void clearFoodDiscount(int clearNum) {
		// Only a positive count with existing discounts does anything: the discount is trimmed
		// against the cached num, then reapplied through setDiscounts so the wrapped order's float
		// copy is refreshed.
		if (clearNum > 0 && this.discounts != null) {
			this.discounts.clearFoodDiscount(this.num, clearNum);
			this.setDiscounts(this.discounts);
		}
	}

	@Override
	public String getName() {
		return this.so.getName();
	}

	@Override
	public int getItemid() {
		return this.so.getItemid();
	}

	@Override
	public boolean isMeiDaPreFood() {
		return this.so.isMeiDaPreFood();
	}

	@Override
	public long getReal() {
		return MoneyTool.toMoney(this.so.getReal());
	}

	@Override
	public long getOldPrice() {
		return MoneyTool.toMoney(this.so.getOldPrice());
	}

	@Override
	public long getAdditionsPrice() {
		long price = 0;
		FoodAddition[] foodAdditions = this.so.getFoodAdditions();
		if (foodAdditions != null) {
			for (FoodAddition foodAddition : foodAdditions) {
				// Each addition adds count × surcharge × 10000, truncated to long per addition; a
				// null additions array gives 0.
				price += (long) (foodAddition.getNum() * foodAddition.getPriceUpValue()
						* 10000.0f);
			}
		}
		return price;
	}

	@Override
	public boolean isweight() {
		return this.so.isWeight();
	}
}
