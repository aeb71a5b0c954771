/*
 * Builds the same per-dish daily sales rows as DaySheetFoodProcess, but with long amounts in
 * LongFoodSellDetail rows. Keys and the real-amount split come from DaySheetFoodProcess.getKey and
 * its long caclReal, so both sheets group lines the same way. Each call sums the line's discounts
 * into the shared tmp accumulator, then routes the pre-discount amount into the gift, free, credit
 * or real bucket on its row. Combo rows go to the front of the output list, single rows to the
 * back.
 */
package com.px.order.sheet;

import com.chen.util.Log;
import com.px.calc.MoneyTool;
import com.px.calc.data.LongFoodDiscount;
import com.px.db.Commodity;
import com.px.food.ComboFood;
import com.px.order.ComboOrder;
import com.px.order.LongFoodSellDetail;
import com.px.order.LongTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.HashMap;

public class LongDaySheetFoodProcess {
	private static final String TAG = "LongDaySheetFoodProcess";
	private final ArrayList<LongFoodSellDetail> singleList = new ArrayList<>(256);
	private final HashMap<String, LongFoodSellDetail> singleMap = new HashMap<>(512);
	private final HashMap<String, LongFoodSellDetail> comboMap = new HashMap<>(64);
	/**
	 * Scratch discount accumulator shared by every process call; each call resets it before
	 * summing the line's discounts, so calls on one instance must not interleave.
	 */
	private final LongFoodDiscount tmp = new LongFoodDiscount();
	private final boolean gift;

	public LongDaySheetFoodProcess(final boolean gift) {
		this.gift = gift;
	}

	/**
	 * Long counterpart of DaySheetFoodProcess.processComboFood; quantities pass through
	 * MoneyTool.toNum and fallback prices through MoneyTool.toMoney.
	 */
	public void processComboFood(final ServerOrder order, final ComboOrder combo, final boolean free, final long orderRealNoOther, final long orderReal, final long otherDiscounts) {
		if (gift && !combo.isGift()) {
			return;
		}
		final String key = DaySheetFoodProcess.getKey(combo);
		LongFoodSellDetail fd = comboMap.get(key);
		if (fd == null) {
			fd = new LongFoodSellDetail();
			singleList.add(0, fd);
			fd.setFoodId(combo.getFoodId());
			comboMap.put(key, fd);
			final ComboFood f = combo.getComboInfo();
			if (f != null) {
				fd.setFoodName(f.getName());
				// Catalog price multiplied by 100 to the row's price scale.
				fd.setPrice(f.getPrice() * 100L);
				fd.setFoodType(f.getFoodType());
			} else {
				fd.setFoodType("\u5957\u9910");
				fd.setFoodName(combo.getName());
				if (combo.getNum() > 0) {
					fd.setPrice(MoneyTool.toMoney(combo.getNeed() / combo.getNum()));
				}
				Log.e(TAG, "comboFood not found %s", combo.getFoodId());
			}
		}
		fd.addNum(MoneyTool.toNum(combo.getNum()), false);
		final long need = combo.getOldNeedLong();
		// Reset first, since tmp still holds the previous line's discounts.
		tmp.reset();
		LongTool.add(tmp, combo.getDiscounts());
		final long discountValue = tmp.getAllDiscount();
		if (combo.isGift()) {
			fd.addGift(need);
		} else if (order.isFree()) {
			fd.addFree(need);
		} else {
			if (order.isOldCredit()) {
				fd.addCredit(need);
			} else {
				fd.getDiscounts().add(tmp);
				// need is multiplied by 100 because the long caclReal divides its result by 100.
				fd.addReal(DaySheetFoodProcess.caclReal(combo, tmp, need * 100L, free, orderRealNoOther, orderReal, otherDiscounts), false);
			}
			fd.addDiscount(discountValue);
		}
		fd.addNeed(need, false);
	}


	/**
	 * Same steps as the overload below, plus the print category on newly created rows.
	 */
	public void processSingleFood(final ServerOrder order, final SingleOrder food, final boolean combo, final boolean free, final long orderRealNoOther, final long orderReal, final long otherDiscounts, final String printCategoryNmae) {
		if (gift && !food.isGift()) {
			return;
		}
		final String key = DaySheetFoodProcess.getKey(food);
		LongFoodSellDetail fd = singleMap.get(key);
		if (fd == null) {
			fd = new LongFoodSellDetail();
			singleList.add(fd);
			fd.setFoodId(food.getFoodId());
			singleMap.put(key, fd);
			final Commodity f = food.getFoodInfo();
			fd.setFoodName(f.getName());
			fd.setFoodType(f.getType());
			fd.setFoodCategoryName(printCategoryNmae);
			fd.setPrice(f.getPrice() * 100L);
		}
		fd.addNum(MoneyTool.toNum(food.getNum()), combo);
		final long need;
		// A ComboOrder counted inside a combo uses its own long pre-discount total; other lines
		// ask getOldNeedLong with the combo flag.
		if (combo && (food instanceof ComboOrder)) {
			need = ((ComboOrder) food).getOldNeedLong();
		} else {
			need = food.getOldNeedLong(combo);
		}
		tmp.reset();
		LongTool.add(tmp, food.getDiscounts());
		final long discountValue = tmp.getAllDiscount();
		if (food.isGift()) {
			fd.addGift(need);
		} else if (order.isFree()) {
			fd.addFree(need);
		} else {
			if (order.isOldCredit()) {
				fd.addCredit(need);
			} else {
				fd.getDiscounts().add(tmp);
				fd.addReal(DaySheetFoodProcess.caclReal(food, tmp, need * 100L, free, orderRealNoOther, orderReal, otherDiscounts), combo);
			}
			fd.addDiscount(discountValue);
		}
		fd.addNeed(need, combo);
	}

	/**
	 * Variant for callers without a print category; new rows get no category name.
	 */
	public void processSingleFood(final ServerOrder order, final SingleOrder food, final boolean combo, final boolean free, final long orderRealNoOther, final long orderReal, final long otherDiscounts) {
		if (gift && !food.isGift()) {
			return;
		}
		final String key = DaySheetFoodProcess.getKey(food);
		LongFoodSellDetail fd = singleMap.get(key);
		if (fd == null) {
			fd = new LongFoodSellDetail();
			singleList.add(fd);
			fd.setFoodId(food.getFoodId());
			singleMap.put(key, fd);
			final Commodity f = food.getFoodInfo();
			fd.setFoodName(f.getName());
			fd.setFoodType(f.getType());
			fd.setPrice(f.getPrice() * 100L);
		}
		fd.addNum(MoneyTool.toNum(food.getNum()), combo);
		food.getDiscounts();
		final long need;
		if (combo && (food instanceof ComboOrder)) {
			need = ((ComboOrder) food).getOldNeedLong();
		} else {
			need = food.getOldNeedLong(combo);
		}
		tmp.reset();
		LongTool.add(tmp, food.getDiscounts());
		final long discountValue = tmp.getAllDiscount();
		if (food.isGift()) {
			fd.addGift(need);
		} else if (order.isFree()) {
			fd.addFree(need);
		} else {
			if (order.isOldCredit()) {
				fd.addCredit(need);
			} else {
				fd.getDiscounts().add(tmp);
				fd.addReal(DaySheetFoodProcess.caclReal(food, tmp, need * 100L, free, orderRealNoOther, orderReal, otherDiscounts), combo);
			}
			fd.addDiscount(discountValue);
		}
		fd.addNeed(need, combo);
	}


	/**
	 * Returns the live list rather than a copy, so later process calls keep changing what the
	 * caller holds.
	 */
	public ArrayList<LongFoodSellDetail> getSingleList() {
		return singleList;
	}

}
