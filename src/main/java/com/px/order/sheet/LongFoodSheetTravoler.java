/*
 * Builds day-sheet food sales totals by walking server orders, optionally limited to one checker
 * id. For each order, processOrder derives order-level money figures scaled by 100 and runs two
 * passes over its foods and combos. The first pass rolls non-cancelled items into per-food-type
 * and per-print-category details. The second hands each item to three LongDaySheetFoodProcess
 * instances, which build the per-food, gift and cancelled lists. The maps and lists persist across
 * processOrder calls, so totals accumulate until the getters read them.
 */
package com.px.order.sheet;

import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.calc.MoneyTool;
import com.px.calc.data.LongFoodDiscount;
import com.px.cloud.db.PrintCategory;
import com.px.db.DataTravoler;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.LongFoodSellDetail;
import com.px.order.LongTool;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LongFoodSheetTravoler implements DataTravoler<ServerOrder> {
	private static final String TAG = "LongFoodSheetTravoler";

	private final PxModuleManager context;
	/**
	 * Keyed by DaySheetFoodProcess.getKey(food) and caching the type detail for that key, while
	 * typeTypeMap is keyed by the type name; many keys can share one detail.
	 */
	private final HashMap<String, LongFoodSellDetail> foodTypeMap = new HashMap<String, LongFoodSellDetail>(1024);
	private final HashMap<String, LongFoodSellDetail> foodCategoryMap = new HashMap<String, LongFoodSellDetail>(1024);
	private final HashMap<String, LongFoodSellDetail> typeTypeMap = new HashMap<String, LongFoodSellDetail>(64);
	private final HashMap<String, LongFoodSellDetail> typeCategoryMap = new HashMap<String, LongFoodSellDetail>(64);
	/**
	 * Each detail is added once, when it is created, so the list keeps first-seen order and has
	 * one entry per distinct type or category name.
	 */
	private final ArrayList<LongFoodSellDetail> foodTypeList = new ArrayList<LongFoodSellDetail>(64);
	private final ArrayList<LongFoodSellDetail> foodCategoryList = new ArrayList<LongFoodSellDetail>(64);
	private final String numberId;
	private final LongDaySheetFoodProcess foodProcess;
	private final LongDaySheetFoodProcess giftProcess;
	private final LongDaySheetFoodProcess cancelProcess;
	/**
	 * Built on the first getFoodCategoryName call and reused afterwards.
	 */
	private Map<String, PrintCategory> printCategoryMap = null;
	/**
	 * Shared scratch value, reset and refilled with each food's discounts before it is read, so
	 * its contents only describe the food currently being processed.
	 */
	private final LongFoodDiscount tmp = new LongFoodDiscount();
	private final PrintCategory[] printCategories;
	private final PayRealCalc payRealCalc;

	public LongFoodSheetTravoler(PxModuleManager context, String numberId) {
		this.context = context;
		foodProcess = new LongDaySheetFoodProcess(false);
		giftProcess = new LongDaySheetFoodProcess(true);
		cancelProcess = new LongDaySheetFoodProcess(false);
		// Null or empty input is stored as null, which processOrder treats as accepting orders
		// from any checker.
		this.numberId = !StringTool.isNotEmpty(numberId) ? null : numberId;
		this.payRealCalc=PayRealCalc.of(context.getSetModule().getSet().getRealCalc());
		this.printCategories = context.getPrintModule().listAllPrintCategory();
	}

	/**
	 * Only feeds the type and category aggregates; cancelled items are skipped here and counted
	 * instead by cancelProcess in processSingleFood.
	 */
	private void processFoods(ServerOrder order, SingleOrder[] foods, boolean combo, boolean free,
			long orderRealNoOther, long orderReal, long otherDiscounts) {
		if (foods != null) {
			for (int j = 0; j < foods.length; j++) {
				SingleOrder food = foods[j];
				if(!food.isCancel()) {
				processFoodType(order, food, combo, free, orderRealNoOther, orderReal, otherDiscounts);
				processFoodCategory(order, food, combo, free, orderRealNoOther, orderReal, otherDiscounts);
				}
			}
		}
	}

	/**
	 * Combos are passed as SingleOrder items with combo set to true, so the aggregators read
	 * combo-specific type and need values.
	 */
	private void processCombos(ServerOrder order, ComboOrder[] cos, boolean free, long orderRealNoOther, long orderReal,
			long otherDiscounts) {
		if (cos != null) {
			processFoods(order, cos, true, free, orderRealNoOther, orderReal, otherDiscounts);
		}
	}

	private void processComboFood(ServerOrder order, ComboOrder[] combos, boolean free, long orderRealNoOther,
			long orderReal, long otherDiscounts) {
		if (combos != null) {
			processSingleFood(order, combos, true, free, orderRealNoOther, orderReal, otherDiscounts);
		}
	}

	/**
	 * Null items are skipped. Cancelled items go only to cancelProcess, and every other item goes
	 * to both foodProcess and giftProcess.
	 */
	private void processSingleFood(ServerOrder order, SingleOrder[] foods, boolean combo, boolean free,
			long orderRealNoOther, long orderReal, long otherDiscounts) {
		if (foods != null) {
			for (int j = 0; j < foods.length; j++) {
				SingleOrder food = foods[j];
				if (null != food) {
					if (food.isCancel()) {
						cancelProcess.processSingleFood(order, food, combo, free, orderRealNoOther, orderReal,
								otherDiscounts);
					} else {
						PrintCategory printCategory=getFoodCategoryName(food.getFoodInfo().getId());
						// A food that appears in no print category is labelled with the fixed
						// fallback name.
						String s=(printCategory==null)?"默认打印大类":printCategory.getName();
						foodProcess.processSingleFood(order, food, combo, free, orderRealNoOther, orderReal,
								otherDiscounts,s);
						giftProcess.processSingleFood(order, food, combo, free, orderRealNoOther, orderReal,
								otherDiscounts);
					}
				}
			}
		}
	}

	/**
	 * Uses a two-level lookup. For example, if key K1 of type T is seen first, both maps miss, so
	 * a new detail is created, listed, and given the dictionary id from getId(3, T). A later key
	 * K2 of the same type misses foodTypeMap but hits typeTypeMap, so it shares that detail.
	 */
	private void processFoodType(ServerOrder order, SingleOrder food, boolean combo, boolean free,
			long orderRealNoOther, long orderReal, long otherDiscounts) {
		String key = DaySheetFoodProcess.getKey(food);
		LongFoodSellDetail foodTypeDetail = foodTypeMap.get(key);
		if (null == foodTypeDetail) {
			String foodType;
			// For combos, the type comes from the combo definition rather than from the item.
			if (combo && food instanceof ComboOrder) {
				foodType = ((ComboOrder) food).getComboInfo().getFoodType();
			} else {
				foodType = food.getFoodType();
			}
			foodTypeDetail = typeTypeMap.get(foodType);
			if (foodTypeDetail == null) {
				foodTypeDetail = new LongFoodSellDetail();
				foodTypeList.add(foodTypeDetail);
				foodTypeDetail.setFoodId(context.getDicModule().getId(3, foodType));
				typeTypeMap.put(foodType, foodTypeDetail);
				foodTypeDetail.setFoodName(foodType);
			}
			foodTypeMap.put(key, foodTypeDetail);
		}

		foodTypeDetail.addNum(MoneyTool.toNum(food.getNum()), combo);
		long need;
		if (combo && food instanceof ComboOrder) {
			need = ((ComboOrder) food).getOldNeedLong();
		} else {
			need = food.getOldNeedLong(combo);
		}
		tmp.reset();
		LongTool.add(tmp, food.getDiscounts());
		long mdiscount = tmp.getAllDiscount();
		// Gift takes priority over a free order. Only the remaining case records a discount, which
		// is booked against either credit or real money, and need is added in every case.
		if (food.isGift()) {
			foodTypeDetail.addGift(need);
		} else if (order.isFree()) {
			foodTypeDetail.addFree(need);
		} else {
			if (order.isOldCredit()) {
				foodTypeDetail.addCredit(need);
			} else {
				foodTypeDetail.getDiscounts().add(tmp);
				// need is scaled by 100 to match the scaled order figures passed in from
				// processOrder.
				foodTypeDetail.addReal(DaySheetFoodProcess.caclReal(food, tmp, need * 100, free, orderRealNoOther,
						orderReal, otherDiscounts), combo);
			}
			foodTypeDetail.addDiscount(mdiscount);
		}
		foodTypeDetail.addNeed(need, combo);
	}

	/**
	 * Maps food id to print category by inverting each category's food id list. If an id is listed
	 * in several categories, the later one overwrites the earlier. A null category array leaves an
	 * empty map, so every lookup returns null.
	 */
	private PrintCategory getFoodCategoryName(String id) {
		Map<String, PrintCategory> mMap = printCategoryMap;
		if (mMap == null) {
			mMap = new HashMap<String, PrintCategory>(256);
			printCategoryMap = mMap;
			PrintCategory[] mCategories = printCategories;
			if (mCategories != null) {
				int end = mCategories.length;
				for (int i = 0; i < end; i++) {
					PrintCategory mPrintCategory = mCategories[i];
					if (mPrintCategory != null) {
						String[] ids = mPrintCategory.getFoodIds();
						if (ids != null) {
							for (int j = 0; j < ids.length; j++) {
								mMap.put(ids[j], mPrintCategory);
							}
						}
					}
				}
			}
		}
		return mMap.get(id);
	}

    /**
     * Mirrors processFoodType, but groups by print category name instead of food type and keys its
     * cache by food id.
     */
    private void processFoodCategory(ServerOrder order, SingleOrder food, boolean combo, boolean free,
                    long orderRealNoOther, long orderReal, long otherDiscounts) {
            String id = food.getFoodId();
            LongFoodSellDetail foodCategoryDetail = foodCategoryMap.get(id);
            if (foodCategoryDetail == null) {
                    PrintCategory foodCategory = getFoodCategoryName(id);
                    String foodCategoryName;
                    if (foodCategory == null) {
                            foodCategoryName = "默认打印大类";
                    } else {
                            foodCategoryName = foodCategory.getName();
                    }
                    foodCategoryDetail = typeCategoryMap.get(foodCategoryName);
                    if (foodCategoryDetail == null) {
                            foodCategoryDetail = new LongFoodSellDetail();
                            foodCategoryList.add(foodCategoryDetail);
                            // The detail id is the category id as text, or the fallback name when
                            // the food has no category.
                            foodCategoryDetail.setFoodId(String.valueOf((foodCategory == null) ? "默认打印大类" : foodCategory.getId()));
                            typeCategoryMap.put(foodCategoryName, foodCategoryDetail);
                            foodCategoryDetail.setFoodName(foodCategoryName);
                    }
                    foodCategoryMap.put(id, foodCategoryDetail);
            }

            foodCategoryDetail.addNum(MoneyTool.toNum(food.getNum()), combo);
            long need;
            if (combo && food instanceof ComboOrder) {
                    need = ((ComboOrder) food).getOldNeedLong();
            } else {
                    need = food.getOldNeedLong(combo);
            }
            tmp.reset();
            LongTool.add(tmp, food.getDiscounts());
            long mdiscount = tmp.getAllDiscount();
            if (food.isGift()) {
                    foodCategoryDetail.addGift(need);
            } else if (order.isFree()) {
                    foodCategoryDetail.addFree(need);
            } else {
                    if (order.isOldCredit()) {
                            foodCategoryDetail.addCredit(need);
                    } else {
                            foodCategoryDetail.getDiscounts().add(tmp);
                            foodCategoryDetail.addReal(DaySheetFoodProcess.caclReal(food, tmp, need * 100, free, orderRealNoOther,
                                            orderReal, otherDiscounts), combo);
                    }
                    foodCategoryDetail.addDiscount(mdiscount);
            }
            foodCategoryDetail.addNeed(need, combo);
    }


	/**
	 * Example: old real money 100, listed discounts 10, bill real 85 including a service charge of
	 * 5. This gives orderNeed 10000, mDiscounts 1000, orderReal 8000, otherDiscounts 1000 and
	 * orderRealNoOther 9000.
	 */
	@Override
	public boolean processOrder(ServerOrder order) {
		try {
			if (numberId == null || numberId.equals(order.getCheckerId())) {
				LongFoodDiscount foodDiscount = new LongFoodDiscount();
				order.getDiscCounts(foodDiscount);
				long mDiscounts = foodDiscount.getAllDiscount() * 100;
				long orderNeed = order.getOldRealMoneyLong() * 100;
				// The service charge is removed so that only food money is spread across the
				// items.
				long orderReal=(order.getBillRealMoneyLong(payRealCalc)-order.getServiceChargeValueLong())* 100;
				long otherDiscounts = orderNeed - mDiscounts - orderReal;
				long orderRealNoOther = orderNeed - mDiscounts;
				boolean isFree = order.isFree();
				// The aggregate pass runs over foods and combos before the per-item pass, and both
				// passes read the same arrays and order figures.
				processFoods(order, order.getFoods(), false, isFree, orderRealNoOther, orderReal, otherDiscounts);
				processCombos(order, order.getComboFoods(), isFree, orderRealNoOther, orderReal, otherDiscounts);
				processSingleFood(order, order.getFoods(), false, isFree, orderRealNoOther, orderReal, otherDiscounts);
				processComboFood(order, order.getComboFoods(), isFree, orderRealNoOther, orderReal, otherDiscounts);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return true;
	}

	/**
	 * Has no work to do, because the lists are filled as each order is processed.
	 */
	@Override
	public void end() {
	}
	
	/**
	 * Returns the live list rather than a copy, so it keeps changing if more orders are processed
	 * afterwards.
	 */
	public ArrayList<LongFoodSellDetail> getFoodTypeList() {
		return foodTypeList;
	}

	public ArrayList<LongFoodSellDetail> getFoodCategoryList() {
		return foodCategoryList;
	}
	
	/**
	 * Delegates to the per-item processors, whose lists fill only during the second pass of
	 * processOrder.
	 */
	public ArrayList<LongFoodSellDetail> getFoodList() {
		return foodProcess.getSingleList();
	}

	public ArrayList<LongFoodSellDetail> getGiftList() {
		return giftProcess.getSingleList();
	}
	public ArrayList<LongFoodSellDetail> getCancelList() {
		return cancelProcess.getSingleList();
	}
}
