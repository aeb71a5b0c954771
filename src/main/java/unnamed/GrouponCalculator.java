/*
 * Splits vouchers over a bill's dishes. Dishes are grouped by remark into CalcFood groups, and
 * food vouchers are settled against their matching group first. The remaining general vouchers are
 * then spread over the groups, those with the fewest usable vouchers first, and what is left goes
 * to a service-fee group. Vouchers with a count of zero are ignored. The result holds the groups
 * followed by the service-fee group; null means there were no vouchers or no dishes.
 * setServiceInfo and setExtraFee only take effect if called before calculate.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GrouponCalculator {

	private final TableOrderInfo2[] dishes;
	private final List<Countable2> vouchers = new ArrayList<Countable2>();

	public GrouponCalculator(TableOrderInfo2[] dishes, List<Countable2> vouchers) {
		this.dishes = dishes;
		setVouchers(vouchers);
	}

	/**
	 * Copies into the calculator's own list. Null leaves that list empty, which makes calculate
	 * return null.
	 */
	public void setVouchers(List<Countable2> vouchers) {
		this.vouchers.clear();
		if (vouchers != null) {
			this.vouchers.addAll(vouchers);
		}
	}

	private DiscountRule discountRule = null;
	private long serviceAmount = 0;
	private long extraFee = 0;

	public void setServiceInfo(long serviceAmount, DiscountRule discountRule) {
		this.serviceAmount = serviceAmount;
		this.discountRule = discountRule;
	}

	public void setExtraFee(long extraFee) {
		this.extraFee = extraFee;
	}

	/**
	 * 按指定条码统计金额之和。
	 * 
	 * @param code
	 */
	public long sumCountByName(String code) {
		long total = 0;
		if (dishes != null) {
			for (TableOrderInfo2 dish : dishes) {
				// code must not be null. Sums getNum of entries whose id equals
				// code, and gives 0 when there are no dishes or no match.
				if (code.equals(dish.getId())) {
					total += dish.getNum();
				}
			}
		}
		return total;
	}

	/**
	 * 按条码排除统计金额之和。
	 * 
	 * @param codes
	 */
	public long sumExcludingNames(String[] codes) {
		long total = 0;
		if (dishes != null) {
			for (TableOrderInfo2 dish : dishes) {
				// Sums getMoney of every entry whose id is not in codes.
				if (ArrayUtils3.indexOfObject(codes, dish.getId()) < 0) {
					total += dish.getMoney();
				}
			}
		}
		return total;
	}

	public CalcFood[] calculate() {
		List<Countable2> vouchers = this.vouchers;
		TableOrderInfo2[] columns = this.dishes;
		if (vouchers.isEmpty()) {
			AppLog.debug("GrouponCalc", "券为空");
			return null;
		}
		if (columns == null) {
			AppLog.debug("GrouponCalc", "菜品为空");
			return null;
		}
		final int length = columns.length;
		// 先对菜品进行分组
		Map<String, CalcFood> htFoods = new HashMap<String, CalcFood>(
				(length * 2) + 8);
		// Each remark key gets one group, priced with the first dish seen for it.
		for (int i = 0; i < length; i++) {
			TableOrderInfo2 foodColumn = columns[i];
			String groupKey = foodColumn.getRemark();
			CalcFood food = (CalcFood) htFoods.get(groupKey);
			if (food == null) {
				food = new CalcFood(groupKey, foodColumn.getPrice());
				htFoods.put(groupKey, food);
			}
			food.insertFood(foodColumn);
		}
		return distributeVouchers(htFoods, vouchers, discountRule);
	}

	private CalcFood[] distributeVouchers(
			Map<String, CalcFood> htFoods,
			List<Countable2> vouchers, DiscountRule discountRule) {

		final List<CalcGroupon> gVouchers = new ArrayList<CalcGroupon>();
		final List<Countable2> pVouchers = new ArrayList<Countable2>();
		final int length = vouchers.size();
		// Vouchers that are not low priority are inserted at index 0, so they precede low-priority
		// ones and, among themselves, end up in reverse input order. For example, normal A and B
		// followed by low-priority C give B, A, C.
		for (int i = 0; i < length; i++) {
			Countable2 voucher = vouchers.get(i);
			if (voucher.getCount() > 0) {
				if (voucher.isFoodVoucher()) {
					if (voucher.isLowPriority()) {
						pVouchers.add(voucher);
					} else {
						pVouchers.add(0, voucher);
					}
				} else {
					if (voucher.isLowPriority()) {
						gVouchers.add(new CalcGroupon(voucher));
					} else {
						gVouchers.add(0, new CalcGroupon(voucher));
					}
				}
			}
		}

		// A positive extra fee becomes a synthetic voucher placed first in the general list.
		if (this.extraFee > 0) {
			gVouchers.add(0, new CalcGroupon(SimpleGroupon.create(this.extraFee)));
		}

		// The service fee is one item of amount serviceAmount, so settle and leftover general
		// vouchers can both charge it.
		CalcFood serviceFood = new CalcFood("服务费", 0);
		serviceFood.setMoney(this.serviceAmount);
		serviceFood.setNum(1);
		applyVouchersToGroups(htFoods, pVouchers, discountRule, serviceFood);
		return finishGroups(htFoods, gVouchers, serviceFood);
	}

	private void applyVouchersToGroups(Map<String, CalcFood> htFoods,
			List<Countable2> pVouchers, DiscountRule discountRule,
			CalcFood serviceFood) {
		final int length = pVouchers.size();
		for (int i = 0; i < length; i++) {
			Countable2 voucher = pVouchers.get(i);
			// If the foodKey names no group, every group whose key before the first '.' equals the
			// voucher's foodId is merged into the first one found and removed from the map. For
			// example, keys 12.a and 12.b with foodId 12 become one group. Which key survives
			// follows HashMap iteration order, and removal goes through the iterator so the scan
			// can go on.
			CalcFood cf = htFoods.get(voucher.getFoodKey());
			if (cf == null) {
				CalcFood resultCF = null;
				// 按菜品id合并同一菜品的各分组
				Iterator<Map.Entry<String, CalcFood>> entries = htFoods.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry<String, CalcFood> entry = entries.next();
					String foodkey = entry.getKey();
					if (!TextUtils2.isNullOrEmpty(foodkey) && foodkey.contains(".")) {
						String foodId = foodkey.substring(0, foodkey.indexOf("."));
						if (voucher.getFoodId().equals(foodId)) {
							cf = htFoods.get(foodkey);
							if (resultCF == null) {
								resultCF = cf;
							}
							if (resultCF != null && cf != null
									&& resultCF != cf && !cf.getFoods().isEmpty()) {
								resultCF.merge(cf);
								entries.remove();
							}
						}
					}
				}
				cf = resultCF;
			}
			// A voucher with no matching group is skipped.
			if (cf != null) {
				cf.settle(voucher, discountRule, serviceFood);
			}
		}
	}

	private CalcFood[] finishGroups(Map<String, CalcFood> htFoods,
			List<CalcGroupon> gVouchers, CalcFood serviceFood) {
		// 可用券数量(计算一下，方便排序)
		int foodCount = htFoods.size();
		int index = 0;
		final Iterator<CalcFood> iterator = htFoods.values().iterator();
		// The extra last slot holds the service-fee group, which the sort leaves out.
		CalcFood[] cfs = new CalcFood[foodCount + 1];
		while (iterator.hasNext()) {
			CalcFood food = iterator.next();
			// 已结算按最大处理，放到最后
			if (!food.isSettled()) {
				food.setGrouponNum(countUsableCoupons(gVouchers, food));
			} else {
				food.setGrouponNum(999999);
			}
			cfs[index++] = food;
		}
		cfs[index] = serviceFood;
		// Sorts ascending by usable-voucher count, so the groups with fewest options take vouchers
		// first; the 999999 marker puts finished groups last.
		Arrays.sort(cfs, 0, foodCount, SORT_COMPARATOR);
		allocateRemaining(cfs, foodCount, false);
		final int length = gVouchers.size();
		// General vouchers still left are applied to the service fee in list order until it is
		// settled.
		for (int i = 0; i < length; i++) {
			serviceFood.applyCoupon(gVouchers.get(i));
			if (serviceFood.isSettled()) {
				break;
			}
		}
		return cfs;
	}

	private void allocateRemaining(CalcFood[] cfs, int length,
			boolean sortAgain) {
		// 开始分配
		int index = 0;
		// On a recursive pass, groups that are settled or already marked stay marked. The others
		// have their candidate lists trimmed by pruneCoupons, then the array is re-sorted, the
		// marked tail is cut off and allocation restarts at index 0.
		if (sortAgain) {
			// 剪掉已满足的菜品
			for (int i = 0; i < length; i++) {
				CalcFood food = cfs[i];
				if (food.isSettled() || food.getGrouponNum() == 999999) {
					food.setGrouponNum(999999);
					continue;
				}
				food.setGrouponNum(food.pruneCoupons());
			}
			// 重新排序，去掉排在最后的已处理菜品
			Arrays.sort(cfs, 0, length, SORT_COMPARATOR);
			while (length > 0 && cfs[length - 1].getGrouponNum() == 999999) {
				length--;
			}
		}
		for (; index < length; index++) {
			// An exhausted voucher can make other groups' counts stale, so the rest is redone by a
			// recursive pass and this loop stops.
			if (tryAllocate(cfs, length, index)) {
				allocateRemaining(cfs, length, true);
				return;
			}
		}
	}

	/**
	 * 尝试给菜品指定的组进行券分配
	 * 
	 * @param cfs
	 * @param length
	 * @param index
	 * @return 是否有券被用完
	 */
	private boolean tryAllocate(CalcFood[] cfs, int length, int index) {
		CalcFood food = cfs[index];
		List<CalcGroupon> coupons = food.getCoupons();
		int couponCount = coupons.size();
		if (couponCount > 0) {
			if (couponCount == 1) {
				// 只有一项，直接分配掉
				CalcGroupon gVoucher = coupons.get(0);
				food.applyCoupon(gVoucher);
				food.setGrouponNum(999999);
				return gVoucher.isExhausted();
			} else {
				int i = 0;
				// The last group in range has no later group competing for its vouchers. It takes
				// them in order until settled and never asks for a re-sort.
				if (length - 1 == index) {
					// 开始循环分配！！！
					for (; i < couponCount; i++) {
						food.applyCoupon(coupons.get(i));
						if (food.isSettled()) {
							break;
						}
					}
					return false;
				}
				boolean isExhausted = false;
				for (; i < couponCount; i++) {
					CalcGroupon gVoucher = coupons.get(i);
					food.applyCoupon(gVoucher);
					if (gVoucher.isExhausted()) {
						isExhausted = true;
					}
					if (food.isSettled()) {
						break;
					}
				}
				return isExhausted;
			}
		}
		// A group with no usable voucher is marked 999999, so later sorts push it to the end.
		food.setGrouponNum(999999);
		return false;
	}

	private int countUsableCoupons(List<CalcGroupon> gVouchers, CalcFood food) {
		// Rebuilds the candidate list. It keeps each voucher that is not exhausted and whose codes
		// lack the group id up to the first '.'; for example, id 12.a is checked as 12.
		food.getCoupons().clear();
		String codeKey = food.getId();
		if (food.getId().contains(".")) {
			codeKey = codeKey.substring(0, codeKey.indexOf("."));
		}
		final int length = gVouchers.size();
		for (int i = 0; i < length; i++) {
			CalcGroupon gVoucher = gVouchers.get(i);
			if (!gVoucher.isExhausted() && ArrayUtils3.indexOfObject(gVoucher.getCodes(), codeKey) < 0) {
				food.addCoupon(gVoucher);
			}
		}
		return food.getCoupons().size();
	}

	private static void collectItems(List<SimpleFood> destinationColumns,
			FoodItem4[] foodColumns) {
		if (foodColumns != null) {
			final int length = foodColumns.length;
			for (int i = 0; i < length; i++) {
				final FoodItem4 foodColumn = foodColumns[i];
				// Null, refunded, gift and prepaid (phone pre-order) items are left out.
				if (foodColumn != null && !foodColumn.isRefund() && !foodColumn.isGift() && !foodColumn.isPriceOverridden()) {
					final String inherentBarcode = foodColumn.getCartKey();
					final long additionPrice = foodColumn.getDiscountedAdditions();
					// The unit price, net amount and addition price are each multiplied by 100L.
					SimpleFood f = new SimpleFood(foodColumn.getFoodId(),
							foodColumn.getUnitPrice() * 100L,
							foodColumn.getCount(),
							foodColumn.getNetNeedCents() * 100L,
							foodColumn.getDiscountSummary(),
							inherentBarcode,
							additionPrice * 100L);
					f.setName(foodColumn.getName());
					f.setTag(foodColumn);
					destinationColumns.add(f);
				}
			}
		}
	}

	public static GrouponCalculator create(TaskRecord2 task, List<Countable2> vouchers) {
		// Column items come first, then row items, in a single array.
		List<SimpleFood> foodItems = new ArrayList<SimpleFood>();
		collectItems(foodItems, task.getColumns());
		collectItems(foodItems, task.getRows());
		return new GrouponCalculator(foodItems.toArray(new SimpleFood[foodItems.size()]), vouchers);
	}

	public List<Countable2> getVouchers() {
		// Returns the internal list itself, so changes made through it affect the next calculate.
		return vouchers;
	}

	private static final Comparator<CalcFood> SORT_COMPARATOR = new Comparator<CalcFood>() {

		@Override
		public int compare(CalcFood o1, CalcFood o2) {
			return Integer.compare(o1.getGrouponNum(), o2.getGrouponNum());
		}
	};

}
