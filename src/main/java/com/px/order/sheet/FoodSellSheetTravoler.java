package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.VersionedSaveable;
import com.px.db.Commodity;
import com.px.db.DataTravoler;
import com.px.food.ComboFood;
import com.px.order.ComboOrder;
import com.px.order.FoodDiscount;
import com.px.order.FoodSellDetail;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The food sales of the orders finished between two times, per food and per combo (the foods
 * inside a combo counted as combo sales of their food): count, need, real money, discounts, gifts,
 * free and credit money. Areas given keep only their orders; staff given keep (type 1) the
 * orders they opened, (type 3) checked, (type 2) the lines they served, (type 0) the orders they
 * opened or checked, else the lines they served. Cancelled lines count nothing. The program's
 * version is unnamed.FoodSellSheetTraveler, in its layout (the two times, the foods, the combos).
 */
public class FoodSellSheetTravoler extends VersionedSaveable<FoodSellSheetTravoler> implements DataTravoler<ServerOrder> {
	private static final String TAG = "FoodSellSheetTravoler";

	private long startTime;
	private long endTime;
	private String[] areaIds;
	private String[] numberIds;
	private int type;
	private final ArrayList<FoodSellDetail> foods = new ArrayList<FoodSellDetail>();
	private final ArrayList<FoodSellDetail> comboFoods = new ArrayList<FoodSellDetail>();
	private final HashMap<String, FoodSellDetail> foodMap = new HashMap<String, FoodSellDetail>();
	private final HashMap<String, FoodSellDetail> comboMap = new HashMap<String, FoodSellDetail>();

	public FoodSellSheetTravoler() {
	}

	public FoodSellSheetTravoler(long startTime, long endTime, String[] areaIds, String[] numberIds, int type) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.areaIds = areaIds != null && areaIds.length > 0 ? areaIds : null;
		this.numberIds = numberIds != null && numberIds.length > 0 ? numberIds : null;
		this.type = type;
	}

	@Override
	public FoodSellSheetTravoler newObject() {
		return new FoodSellSheetTravoler();
	}

	@Override
	public boolean processOrder(ServerOrder order) {
		try {
			SingleOrder[] orderFoods = order.getFoods();
			ComboOrder[] combos = order.getComboFoods();
			if (orderFoods == null && combos == null) {
				return true;
			}
			if (areaIds != null && ArrayTool.findObj(areaIds, order.getAreaName()) < 0) {
				return true;
			}
			boolean byWaiter = false;
			if (numberIds != null) {
				switch (type) {
				case 0:
					byWaiter = ArrayTool.findObj(numberIds, order.getCheckerId()) < 0
							&& ArrayTool.findObj(numberIds, order.getOpenerId()) < 0;
					break;
				case 1:
					if (ArrayTool.findObj(numberIds, order.getOpenerId()) < 0) {
						return true;
					}
					break;
				case 2:
					byWaiter = true;
					break;
				case 3:
					if (ArrayTool.findObj(numberIds, order.getCheckerId()) < 0) {
						return true;
					}
					break;
				default:
					break;
				}
			}
			addFoods(order, orderFoods, byWaiter, false);
			if (combos != null) {
				for (ComboOrder combo : combos) {
					if (combo != null) {
						addCombo(order, combo, byWaiter);
						addFoods(order, combo.getDetails(), byWaiter, true);
					}
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return true;
	}

	/** Adds a line's money: a gift, free, credit or real sale with its discount; the need always. */
	private void addMoney(ServerOrder order, FoodSellDetail item, SingleOrder line, boolean inCombo) {
		FoodDiscount discounts = line.getDiscounts();
		float need = line.getNeed() + (discounts == null ? 0f : discounts.getComboDiscount());
		float discount = line.getAllRealDiscount();
		if (line.isGift()) {
			if (!order.isOldCredit()) {
				item.addGift(need);
			}
		} else {
			if (order.isFree()) {
				item.addFree(need);
			} else {
				if (order.isOldCredit()) {
					item.addCredit(need);
				} else {
					item.getDiscounts().add(discounts);
					item.addReal(need - discount, inCombo);
				}
				item.addDiscount(discount);
			}
		}
		item.addNeed(need, inCombo);
	}

	private void addFoods(ServerOrder order, SingleOrder[] lines, boolean byWaiter, boolean inCombo) {
		if (lines == null) {
			return;
		}
		for (SingleOrder line : lines) {
			if (line == null || line.isCancel() || byWaiter && ArrayTool.findObj(numberIds, line.getWaiterId()) < 0) {
				continue;
			}
			String foodId = line.getFoodId();
			FoodSellDetail item = foodMap.get(foodId);
			if (item == null) {
				item = new FoodSellDetail();
				item.setFoodId(foodId);
				Commodity info = line.getFoodInfo();
				if (info != null) {
					item.setFoodName(info.getName());
					item.setFoodType(info.getType());
					item.setPrice(info.getPrice() / 100f);
				} else {
					item.setFoodName(line.getName());
				}
				foodMap.put(foodId, item);
				foods.add(item);
			}
			item.addNum(line.getNum(), inCombo);
			addMoney(order, item, line, inCombo);
		}
	}

	private void addCombo(ServerOrder order, ComboOrder combo, boolean byWaiter) {
		if (combo.isCancel() || byWaiter && ArrayTool.findObj(numberIds, combo.getWaiterId()) < 0) {
			return;
		}
		String foodId = combo.getFoodId();
		FoodSellDetail item = comboMap.get(foodId);
		if (item == null) {
			item = new FoodSellDetail();
			item.setFoodId(foodId);
			ComboFood info = combo.getComboInfo();
			if (info != null) {
				item.setFoodName(info.getName());
				item.setPrice(info.getPrice() / 100f);
			} else {
				item.setFoodName(combo.getName());
				if (combo.getNum() > 0) {
					item.setPrice(combo.getNeed() / combo.getNum());
				}
			}
			item.setFoodType("套餐");
			comboMap.put(foodId, item);
			comboFoods.add(item);
		}
		item.addNum(combo.getNum(), false);
		addMoney(order, item, combo, false);
	}

	@Override
	public void end() {
	}

	@Override
	public boolean write(DataOutput out, int version) {
		try {
			out.writeLong(startTime);
			out.writeLong(endTime);
			writeSaveableArray(out, foods.toArray(new FoodSellDetail[foods.size()]), version);
			writeSaveableArray(out, comboFoods.toArray(new FoodSellDetail[comboFoods.size()]), version);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	/** The sheet as a till reads it back: the two times and the sales lines. */
	@Override
	public boolean read(DataInput in, int version) {
		try {
			startTime = in.readLong();
			endTime = in.readLong();
			foods.clear();
			comboFoods.clear();
			FoodSellDetail.READER.readList(foods, in, version);
			FoodSellDetail.READER.readList(comboFoods, in, version);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
}
