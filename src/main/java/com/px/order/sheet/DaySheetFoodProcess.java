/*
 * Rolls order lines up into per-dish rows for a daily sales sheet, keyed by name and effective
 * price, so the same dish sold at two prices gets two rows. Callers feed each line through
 * processComboFood or processSingleFood with order-level totals, then read the rows from
 * getSingleList. Each line's amount lands in exactly one of the gift, free, credit or real
 * buckets, and is always added to the row's need.
 */
package com.px.order.sheet;

import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.px.calc.MoneyTool;
import com.px.calc.data.LongFoodDiscount;
import com.px.db.Commodity;
import com.px.food.ComboFood;
import com.px.order.ComboOrder;
import com.px.order.FoodDiscount;
import com.px.order.FoodSellDetail;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.HashMap;

public class DaySheetFoodProcess {
	private static final String TAG = "DaySheetFoodProcess";
	/**
	 * Output rows in display order: each new combo row is inserted at the front and each new
	 * single row appended, so combos come first, newest combo on top.
	 */
	private final ArrayList<FoodSellDetail> singleList = new ArrayList<>(256);
	/**
	 * Kept apart from comboMap so a single dish and a combo with the same key still get separate
	 * rows.
	 */
	private final HashMap<String, FoodSellDetail> singleMap = new HashMap<>(512);
	private final HashMap<String, FoodSellDetail> comboMap = new HashMap<>(64);
	/**
	 * When true, every non-gift line is skipped and the sheet totals gifts only.
	 */
	private final boolean gift;

	public DaySheetFoodProcess(final boolean gift) {
		this.gift = gift;
	}

	/**
	 * Key is the name plus the price in its stored integer units: the line's real price for
	 * real-time commodities, otherwise the catalog price, e.g. a real-time "Tea" sold at 1200
	 * gives "Tea_1200".
	 */
	public static String getKey(final SingleOrder so) {
		final Commodity co = so.getFoodInfo();
		final int i = co.isRealTime() ? so.getRealPrice() : co.getPrice();
		return so.getName() + "_" + i;
	}

	public static String getKey(final ComboOrder so) {
		final Commodity co = so.getFoodInfo();
		final int i = co.isRealTime() ? so.getRealPrice() : co.getPrice();
		return so.getComboInfo().getName() + "_" + i;
	}

	/**
	 * Adds one combo line to its row, creating the row on first sight; free and the three order
	 * totals are only used by caclReal.
	 */
	public void processComboFood(final ServerOrder order, final ComboOrder combo, final boolean free, final long orderRealNoOther, final long orderReal, final long otherDiscounts) {
		if (gift && !combo.isGift()) {
			return;
		}
		final String key = getKey(combo);
		FoodSellDetail fd = comboMap.get(key);
		if (fd == null) {
			fd = new FoodSellDetail();
			singleList.add(0, fd);
			fd.setFoodId(combo.getFoodId());
			comboMap.put(key, fd);
			final ComboFood f = combo.getComboInfo();
			if (f != null) {
				fd.setFoodName(f.getName());
				fd.setPrice(f.getPrice() / 100f);
				fd.setFoodType(f.getFoodType());
			} else {
				fd.setFoodType("\u5957\u9910");
				fd.setFoodName(combo.getName());
				if (combo.getNum() > 0) {
					fd.setPrice(combo.getNeed() / combo.getNum());
				}
				Log.e(TAG, "comboFood not found %s", combo.getFoodId());
			}

		}
		fd.addNum(combo.getNum(), false);
		float need = combo.getOldNeed();
		float discountValue = combo.getAllDiscount();
		// Gift wins over a free order, which wins over credit; only the non-credit branch records
		// discounts and a real amount, while the discount value is summed for credit and real
		// alike.
		if (combo.isGift()) {
			fd.addGift(need);
		} else if (order.isFree()) {
			fd.addFree(need);
		} else {
			if (order.isOldCredit()) {
				fd.addCredit(need);
			} else {
				fd.getDiscounts().add(combo.getDiscounts());
				fd.addReal(caclReal(combo, need, free, orderRealNoOther, orderReal, otherDiscounts), false);
			}
			fd.addDiscount(discountValue);
		}
		fd.addNeed(need, false);
	}


	/**
	 * Same steps as the overload below, plus the print category on rows it creates; an existing
	 * row keeps the category it was first given.
	 */
	public void processSingleFood(final ServerOrder order, final SingleOrder food, final boolean combo, final boolean free, final long orderRealNoOther, final long orderReal, final long otherDiscounts, final String printCategoryNmae) {

		if (gift && !food.isGift()) {
			return;
		}
		final String key = getKey(food);
		FoodSellDetail fd = singleMap.get(key);
		if (fd == null) {
			fd = new FoodSellDetail();
			singleList.add(fd);
			fd.setFoodId(food.getFoodId());
			singleMap.put(key, fd);
			final Commodity f = food.getFoodInfo();
			fd.setFoodName(f.getName());
			fd.setFoodType(f.getType());
			fd.setFoodCategoryName(printCategoryNmae);
			fd.setPrice(f.getPrice() / 100f);
		}
		fd.addNum(food.getNum(), combo);
		final FoodDiscount mfd = food.getDiscounts();

		final float need;
		// A ComboOrder counted inside a combo uses its own pre-discount total; other lines ask
		// getOldNeed with the combo flag.
		if (combo && (food instanceof ComboOrder)) {
			need = ((ComboOrder) food).getOldNeed();
		} else {
			need = food.getOldNeed(combo);
		}
		float discountValue = food.getAllDiscount();
		if (food.isGift()) {
			fd.addGift(need);
		} else if (order.isFree()) {
			fd.addFree(need);
		} else {
			if (order.isOldCredit()) {
				fd.addCredit(need);
			} else {
				fd.getDiscounts().add(mfd);
				fd.addReal(caclReal(food, need, free, orderRealNoOther, orderReal, otherDiscounts), combo);
			}
			fd.addDiscount(discountValue);
		}
		fd.addNeed(need, combo);
	}

	/**
	 * Variant for callers without a print category.
	 */
	public void processSingleFood(final ServerOrder order, final SingleOrder food, final boolean combo, final boolean free, final long orderRealNoOther, final long orderReal, final long otherDiscounts) {

		if (gift && !food.isGift()) {
			return;
		}
		final String key = getKey(food);
		FoodSellDetail fd = singleMap.get(key);
		if (fd == null) {
			fd = new FoodSellDetail();
			singleList.add(fd);
			fd.setFoodId(food.getFoodId());
			singleMap.put(key, fd);
			final Commodity f = food.getFoodInfo();
			fd.setFoodName(f.getName());
			fd.setFoodType(f.getType());
			fd.setPrice(f.getPrice() / 100f);
		}
		fd.addNum(food.getNum(), combo);
		final FoodDiscount mfd = food.getDiscounts();

		final float need;
		if (combo && (food instanceof ComboOrder)) {
			need = ((ComboOrder) food).getOldNeed();
		} else {
			need = food.getOldNeed(combo);
		}
		float discountValue = food.getAllDiscount();
		if (food.isGift()) {
			fd.addGift(need);
		} else if (order.isFree()) {
			fd.addFree(need);
		} else {
			if (order.isOldCredit()) {
				fd.addCredit(need);
			} else {
				fd.getDiscounts().add(mfd);
				fd.addReal(caclReal(food, need, free, orderRealNoOther, orderReal, otherDiscounts), combo);
			}
			fd.addDiscount(discountValue);
		}
		fd.addNeed(need, combo);
	}

	public ArrayList<FoodSellDetail> getSingleList() {
		return singleList;
	}

	/**
	 * Returns the line's share of actual takings: the amount after its own discounts, minus a
	 * slice of otherDiscounts proportional to that amount over orderRealNoOther. E.g. need 1000,
	 * line discount 100, otherDiscounts 50, orderRealNoOther 500: slice = 900*50/500 = 90, result
	 * 810 before longToFloat. Free orders, gifts, or a zero orderRealNoOther or orderReal give 0,
	 * which also keeps the division away from zero.
	 */
	public static float caclReal(final SingleOrder so, final float needMoney, final boolean free, final long orderRealNoOther, final long orderReal, final long otherDiscounts) {
		if (!free && orderRealNoOther != 0 && orderReal != 0 && !so.isGift()) {
			final FoodDiscount discounts = so.getDiscounts();
			final long l;
			if (discounts == null) {
				l = 0;
			} else {
				l = LongCalc.doubleToLong(discounts.getAllDiscount());
			}
			final long need = LongCalc.doubleToLong(needMoney);
			final long otherDiscount = (need - l) * otherDiscounts / orderRealNoOther;
			return LongCalc.longToFloat(need - l - otherDiscount);
		}
		return 0;
	}


	/**
	 * Long path used by LongDaySheetFoodProcess: needMoney arrives multiplied by 100 and the
	 * discount is scaled to match, the same proportional split is taken, then the result is
	 * divided by 100 and passed through MoneyTool.keepMoney.
	 */
	public static long caclReal(final SingleOrder so, final LongFoodDiscount discounts, final long needMoney, final boolean free, final long orderRealNoOther, final long orderReal, final long otherDiscounts) {
		if (!free && orderRealNoOther != 0 && orderReal != 0 && !so.isGift()) {
			final long l;
			if (discounts == null) {
				l = 0;
			} else {
				l = discounts.getAllDiscount() * 100;
			}
			final long otherDiscount = (needMoney - l) * otherDiscounts / orderRealNoOther;
			return MoneyTool.keepMoney((needMoney - l - otherDiscount) / 100);
		}
		return 0;
	}
}
