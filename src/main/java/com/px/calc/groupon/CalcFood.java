/*
 * Collects all order lines of one dish and records how coupons are applied to it. GrouponCalc
 * builds one instance per dish id through addFood, which keeps the lines in descending real price
 * order. It then calls useFoodGroupon for each dish coupon. That call takes quantity from the
 * dearest lines first and may move a service charge share onto a shared service charge instance.
 * Money coupons are then spread with addCalcGroupon, reCalcGrouponNum and useMoneyGroupon, which
 * update usedMoney against the same CalcGroupon objects that other dishes also draw from.
 */
package com.px.calc.groupon;

import com.px.calc.data.ISingleOrder;
import com.px.calc.data.LongFoodDiscount;
import com.px.groupon.calc.ICGroupon;
import com.px.pay.ServiceCharge;

import java.util.ArrayList;
import java.util.List;

public class CalcFood implements ICFood {
    private static final String TAG = "CalcFood";
	private final String id;
	private final long price;
	private long num;
	private long money;

	/**
	 * Sort key for GrouponCalc: the number of money coupons this dish can still use, or
	 * GrouponCalc's FINISH_GROUPON_NUM once the dish takes no more.
	 */
	private int grouponNum;

	/**
	 * Money already covered by coupons; isFinish and useMoneyGroupon compare it with money.
	 */
	private long usedMoney = 0;
	private long usedServiceCharge = 0;
	private long couponVipDiscount = 0;
	private long couponPartDiscount = 0;
	private long couponFullDiscount = 0;
	private long couponSingleDiscount = 0;
	/**
	 * Quantity already consumed by dish coupons, in the same units as num, where useFoodGroupon
	 * counts one whole portion as 10000.
	 */
	private long usedNum = 0;
	/**
	 * Member lines, kept by addFood in descending real price order so dish coupons use the dearest
	 * lines first.
	 */
	private final List<ICFood> foods = new ArrayList<>();
	private final List<GrouponUseData> grouponUses = new ArrayList<>();
	/**
	 * Money coupons this dish may still draw from, filled by GrouponCalc and pruned by
	 * reCalcGrouponNum.
	 */
	private final List<CalcGroupon> groupons = new ArrayList<CalcGroupon>();

	public CalcFood(String id, long price) {
		this.id = id;
		this.price = price;
	}

	/**
	 * Sets the totals, then clears grouponNum, usedMoney, usedServiceCharge, usedNum and the three
	 * lists.
	 */
	public void reset(long num, long money) {
		this.num = num;
		this.money = money;

		reset();
	}

	public void reset() {
		grouponNum = 0;
		usedMoney = 0;
		usedServiceCharge = 0;
		usedNum = 0;
		foods.clear();
		grouponUses.clear();
		groupons.clear();
	}

	public long getPrice() {
		return price;
	}

	public String getId() {
		return id;
	}

	public long getNum() {
		return num;
	}

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public void setNum(long num) {
		this.num = num;
	}

	public List<GrouponUseData> getGrouponUses() {
		return grouponUses;
	}

	public List<ICFood> getFoods() {
		return foods;
	}

	public long getUsedMoney() {
		return usedMoney;
	}

	public long getUsedServiceCharge() {
		return usedServiceCharge;
	}

	public long getCouponVipDiscount() {
		return couponVipDiscount;
	}

	public long getCouponPartDiscount() {
		return couponPartDiscount;
	}

	public long getCouponFullDiscount() {
		return couponFullDiscount;
	}

	public long getCouponSingleDiscount() {
		return couponSingleDiscount;
	}

	public long getAllUsedMoney() {
		return usedMoney + usedServiceCharge;
	}

	/**
	 * Sums what each recorded use covered where the use's coupon id equals payMethodId;
	 * payMethodId must not be null.
	 */
	public long getUseMoney(String payMethodId) {
		long ret = 0;
		for (int i = grouponUses.size() - 1; i >= 0; i--) {
			GrouponUseData gu = grouponUses.get(i);
			if (payMethodId.equals(gu.getGroupon().getId())) {
				ret += gu.getUseMoney();
			}
		}
		return ret;
	}

	/**
	 * Adds the line's quantity and money to the totals, then inserts the line before the first
	 * line with a lower real price. Lines with equal real price therefore keep arrival order. For
	 * example, real prices 1500 then 2000 give [2000, 1500].
	 */
	public void addFood(ICFood food) {
		num += food.getNum();
		money += food.getMoney();
		int size = foods.size();
		long real = food.getRealPrice();
		for (int i = 0; i < size; i++) {
			if (real > foods.get(i).getRealPrice()) {
				foods.add(i, food);
				return;
			}
		}
		foods.add(food);
	}

	public int getGrouponNum() {
		return grouponNum;
	}

	public void setGrouponNum(int grouponNum) {
		this.grouponNum = grouponNum;
	}

	private void calcDiscount(ICFood food, long num, boolean full) {
	}

	public void useFoodGroupon(ICGroupon foodGroupon, ServiceCharge serviceCharge, CalcFood serviceChargeFood) {
		// Needs at least one whole coupon and some quantity left. mnum is the quantity the coupon
		// covers: count times 10000, one portion each.
		if (foodGroupon.getCount()>= 1 && num - usedNum > 0) {
			long mnum = foodGroupon.getCount() * 10000L;
			long newUsedMoney = 0;
			long newUsedNum = 0;// 已经使用过的菜品
			long foodRemain;// 第一道菜品剩余份数
			long useMoney;
			long useNum;
			long foodDiscount;

			// newUsedNum and newUsedMoney sum the lines before the current one. Because usedNum
			// counts from the first line, num + newUsedNum - usedNum is what is left of the
			// current line.
			for (int i = 0; i < foods.size(); i++) {
				ICFood food = foods.get(i);
				foodRemain = food.getNum() + newUsedNum - usedNum;// 剩余的数量
				if (foodRemain > 0.001) {
					// The whole coupon fits in this line, so usedMoney is rebuilt from the
					// consumed part of this line plus the earlier lines. For example, with num
					// 20000, money 3000, real price 1500 and count 1, usedNum becomes 10000 and
					// usedMoney 10000*1500/10000 = 1500. A second such coupon brings them to 20000
					// and 3000.
					if (mnum <= foodRemain) {
						useMoney = food.getRealPrice() * foodGroupon.getCount();
						foodDiscount = (food.getPrice() - food.getRealPrice()) * foodGroupon.getCount();
						usedNum += mnum;
						usedMoney = (usedNum - newUsedNum) * food.getRealPrice() / 10000 + newUsedMoney;
						addUseFoodGroupon(foodGroupon, useMoney, mnum, serviceCharge, serviceChargeFood, foodDiscount);
						calcDiscount(food, mnum, false);
						return;
					} else {
						useMoney = food.getRealPrice() * foodRemain / 10000;
						foodDiscount = (food.getPrice() - food.getRealPrice()) * foodRemain / 10000;
						useNum = foodRemain;
						newUsedNum += food.getNum();
						newUsedMoney += food.getMoney();

						i++;
						mnum -= foodRemain;
						for (; i < foods.size(); i++) {
							food = foods.get(i);
							long fnum = food.getNum();
							if (fnum <= mnum) {
								newUsedNum += fnum;
								newUsedMoney += food.getMoney();
								useNum += food.getNum();
								useMoney += food.getMoney();
								foodDiscount += (food.getPrice() - food.getRealPrice()) * fnum / 10000;
								mnum -= food.getNum();
								calcDiscount(food, fnum, true);
							} else {
								newUsedNum += mnum;
								newUsedMoney += food.getRealPrice() * mnum / 10000;
								useNum += mnum;
								useMoney += food.getRealPrice() * mnum / 10000;
								foodDiscount += (food.getPrice() - food.getRealPrice()) * mnum / 10000;
								calcDiscount(food, mnum, false);
								break;
							}
						}
						usedNum = newUsedNum;
						usedMoney = newUsedMoney;
						addUseFoodGroupon(foodGroupon, useMoney, useNum, serviceCharge, serviceChargeFood, foodDiscount);
						return;
					}
				} else {
					// This line was consumed by earlier coupons; it is only added to the running
					// sums.
					newUsedMoney += food.getMoney();
					newUsedNum += food.getNum();
				}
			}
		}
	}

	private void addUseFoodGroupon(ICGroupon foodGroupon, long useMoney, long useNum, ServiceCharge serviceCharge,
			CalcFood serviceChargeFood, long foodDiscount) {
		long serviceChargeMoney;
		// Service charge type 0 is a percentage of the covered money. It is added to this use and
		// to serviceChargeFood's usedMoney, so money coupons later see less service charge left.
		// For example, discount 10 on useMoney 1500 adds 150 and lowers foodDiscount by 150.
		if (serviceCharge != null && serviceCharge.getType() == 0) {
			serviceChargeMoney = serviceCharge.getDiscount() * useMoney / 100;
			foodDiscount -= serviceChargeMoney;
			usedServiceCharge += serviceChargeMoney;
			useMoney += serviceChargeMoney;
			serviceChargeFood.usedMoney += serviceChargeMoney;
		}
		grouponUses.add(new GrouponUseData(foodGroupon, useMoney, foodDiscount, useNum));
	}

	/**
	 * Takes the smaller of this dish's uncovered money and the coupon's remaining value, and
	 * charges both. For example, 3500 uncovered against 2000 left uses 2000 and finishes the
	 * coupon. Nothing is recorded when the smaller value is zero or less.
	 */
	public void useMoneyGroupon(CalcGroupon groupon) {
		long remainMoney = money - usedMoney;
		long grouponRemainMoney = groupon.getRemainMoney();
		long useMoney = Math.min(remainMoney, grouponRemainMoney);
		
		if (useMoney > 0) {
			usedMoney += useMoney;
			grouponUses.add(new GrouponUseData(groupon.getGroupon(), useMoney));
			groupon.addUsedMoney(useMoney);
		}
	}

	/**
	 * The aggregate reports 0; useFoodGroupon reads real prices from the member lines instead.
	 */
	@Override
	public long getRealPrice() {
		return 0;
	}

	/**
	 * Done when no quantity is left or less than one money unit is uncovered.
	 */
	public boolean isFinish() {
		return num - usedNum <= 0 || money - usedMoney < 1;
	}

	public void addCalcGroupon(CalcGroupon groupon) {
		groupons.add(groupon);
	}

	public List<CalcGroupon> getGroupons() {
		return groupons;
	}

	@Override
	public String toString() {
		return "CalcFood{" +
				"id=" + id +
				", price=" + price +
				", num=" + num +
				", money=" + money +
				", grouponNum=" + grouponNum +
				", usedMoney=" + usedMoney +
				", usedNum=" + usedNum +
				", foods=" + foods +
				", grouponUses=" + grouponUses +
				'}';
	}

	/**
	 * Drops finished coupons and returns how many remain; it walks backwards so removals don't
	 * shift indices still to visit.
	 */
	public int reCalcGrouponNum() {
		for (int i = groupons.size() - 1; i >= 0; i--) {
			if (groupons.get(i).isFinish()) {
				groupons.remove(i);
			}
		}
		return groupons.size();
	}

	/**
	 * Builds one tab-separated line with the dish id, total, deducted and remaining money, then
	 * each coupon's name and amount.
	 */
	public String getGrouponUseInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("菜品 " + id + "\t总：" + money + "\t抵扣：" + usedMoney + "\t剩余：" + (money - usedMoney));

		for (int i = 0; i < grouponUses.size(); i++) {
			GrouponUseData groupon = grouponUses.get(i);
			sb.append("\t").append(groupon.getGroupon().getName()).append("：").append(groupon.getUseMoney());
		}
		return sb.toString();
	}

	/**
	 * Copies the totals and usage counters only; the copy starts with empty line, use and coupon
	 * lists.
	 */
	public CalcFood copy() {
		CalcFood ret = new CalcFood(id, price);
		ret.num = num;
		ret.money = money;
		ret.grouponNum = grouponNum;
		ret.usedMoney = usedMoney;
		ret.usedServiceCharge = usedServiceCharge;
		ret.usedNum = usedNum;
		return ret;
	}

	@Override
	public LongFoodDiscount getFoodDiscount() {
		return null;
	}
	@Override
	public Object getTag() {
		return null;
	}
	/**
	 * Walks the lines in the order useFoodGroupon consumed them and clears discounts on their
	 * ISingleOrder tags for usedNum units. Whole lines are cleared while the remainder covers
	 * them. The first line larger than the remainder gets a partial clear of that remainder, which
	 * ends the walk. Lines without such a tag do not reduce the remainder.
	 */
	public void updateFoodDiscount() {
		if (usedNum > 0.001) {
			long mnum = usedNum;
			for (int i = 0; i < foods.size(); i++) {
				ICFood food = foods.get(i);
				Object tag = food.getTag();
				if (tag != null && tag instanceof ISingleOrder) {
					if (food.getNum() > mnum) {
						((ISingleOrder) tag).clearFoodDiscount((int) mnum);
						return;
					}else {
						((ISingleOrder) tag).clearFoodDiscount();
						mnum -= food.getNum();
					}
				}
			}
		}
	}
}
