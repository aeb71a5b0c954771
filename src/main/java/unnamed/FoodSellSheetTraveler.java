/*
 * Builds a food sales sheet: each ServerOrder passed to processOrder is filtered by area and
 * staff, and its dishes and combos are folded into one FoodItem2 per food id, with combo
 * sub-dishes counted among the dishes and flagged as in-combo. The id maps find an existing total
 * while the two lists keep first-seen order. Calling end after the last order copies both lists
 * into the packet's order and package items.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class FoodSellSheetTraveler extends OrderPacket implements OrderListener<ServerOrder> {

    public final HashMap<String, FoodItem2> foodsById = new HashMap<>(1024);
    public final HashMap<String, FoodItem2> comboFoodsById = new HashMap<>(1024);
    public final ArrayList<FoodItem2> foods = new ArrayList<>(512);
    public final ArrayList<FoodItem2> comboFoods = new ArrayList<>(100);
    public String[] areaNames;
    public String[] staffIds;
    public int staffMode;
    public boolean hasAreaFilter, hasStaffFilter;

    public FoodSellSheetTraveler() {}

    /**
     * A null or empty areaNames or staffIds array turns that filter off; subtotal and discount are
     * stored on the packet unchanged.
     */
    public FoodSellSheetTraveler(long subtotal, long discount, String[] areaNames, String[] staffIds, int staffMode) {
        this.subtotal = subtotal;
        this.discount = discount;
        this.areaNames = areaNames;
        this.staffIds = staffIds;
        this.staffMode = staffMode;
        this.hasAreaFilter = (areaNames != null && areaNames.length > 0);
        this.hasStaffFilter = (staffIds != null && staffIds.length > 0);
    }

    @Override
    public void end() {
        super.setOrderItems(foods.toArray(new FoodItem2[foods.size()]));
        super.setPackageItems(comboFoods.toArray(new FoodItem2[comboFoods.size()]));
    }

    /**
     * Always returns true, even when the order is skipped or an exception is logged; an exception
     * partway leaves whatever was already added in the totals.
     */
    @Override
    public boolean processOrder(ServerOrder order) {
        try {
            OrderDetail2[] foods = order.getFoods();
            ComboFood[] combo = order.getComboFoods();

            if (foods == null && combo == null) {
                return true;
            }

            // Orders whose area name is not listed are skipped entirely.
            if (hasAreaFilter) {
                if (ArrayUtils3.indexOfObject(areaNames, order.getAreaName()) < 0) {
                    return true;
                }
            }

            // staffMode 1 and 3 drop the whole order unless its opener or checker, respectively,
            // is listed. Mode 0 keeps the order but, when neither checker nor opener is listed,
            // keeps only lines whose waiter is listed; mode 2 always applies that waiter check.
            // Any other mode applies no staff filter.
            boolean filteredByStaff = false;
            if (hasStaffFilter) {
                switch (staffMode) {
                    case 0:
                        filteredByStaff = ArrayUtils3.indexOfObject(staffIds, order.getCheckerId()) < 0 && ArrayUtils3.indexOfObject(staffIds, order.getOpenerId()) < 0;
                        break;
                    case 1:
                        if (ArrayUtils3.indexOfObject(staffIds, order.getOpenerId()) < 0) return true;
                        break;
                    case 2:
                        filteredByStaff = true;
                        break;
                    case 3:
                        if (ArrayUtils3.indexOfObject(staffIds, order.getCheckerId()) < 0) return true;
                        break;
                }
            }

            if (foods != null) {
                addFoods(order, foods, filteredByStaff, false);
            }

            if (combo != null) {
                addComboFoods(order, combo, filteredByStaff);

                // Sub-dishes of every combo go to addFoods with inCombo true, where each is
                // checked for its own refund flag and waiter.
                for (int i = 0; i < combo.length; i++) {
                    OrderDetail2[] fs = combo[i].getSubFoods();
                    if (fs != null) {
                        addFoods(order, fs, filteredByStaff, true);
                    }
                }
            }

        } catch (Throwable e) {
            AppLog.error("FoodSellSheetTravoler", e);
        }

        return true;
    }

    /**
     * Skips refunded lines, creates a FoodItem2 on the first sight of a food id with the price
     * divided by 100 (2500 becomes 25.0), then adds quantity and money.
     */
    public final void addFoods(ServerOrder order, OrderDetail2[] foods, boolean filteredByStaff, boolean inCombo) {
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                if (foods[i].isRefund()) continue;

                if (filteredByStaff) {
                    if (ArrayUtils3.indexOfObject(staffIds, foods[i].getWaiterId()) < 0) continue;
                }

                String foodId = foods[i].getFoodId();
                FoodItem2 item = foodsById.get(foodId);
                if (item == null) {
                    item = new FoodItem2();
                    this.foods.add(item);
                    item.setFoodId(foodId);
                    foodsById.put(foodId, item);
                    ProductItem productItem = foods[i].getFoodInfo();
                    item.setFoodName(productItem.getName());
                    item.setFoodType(productItem.getType());
                    item.setPrice(productItem.getPrice() / 100f);
                }

                item.addNum(foods[i].getNum(), inCombo);

                DiscountInfo di = foods[i].getDiscounts();
                float need = foods[i].getNeed();
                // realPrice adds the line's combo discount back onto its need; for example need
                // 18, combo discount 2 and discount base 5 give realPrice 20, real 15, discount 5
                // and need 20.
                float realPrice = need + (di == null ? 0f : di.getComboDiscount());
                float discount = foods[i].getDiscountBase();

                // Gifts count as gift unless the order is old credit, where they add only to need;
                // on free orders the whole price is free; otherwise old-credit orders count it as
                // credit and others as real after discount, with the discount recorded in both
                // cases.
                if (foods[i].isGift()) {
                    if (!order.isOldCredit()) {
                        item.addGift(realPrice);
                    }
                } else {
                    if (order.isFree()) {
                        item.addFree(realPrice);
                    } else {
                        if (order.isOldCredit()) {
                            item.addCredit(realPrice);
                        } else {
                            item.getDiscounts().add2(di);
                            item.addReal(realPrice - discount, inCombo);
                        }
                        item.addDiscount(discount);
                    }
                }
                item.addNeed(realPrice, inCombo);
            }
        }
    }

    /**
     * Mirrors addFoods for combo headers, using a separate map and list so combo totals never mix
     * with dish totals, and with inCombo always false.
     */
    public final void addComboFoods(ServerOrder order, ComboFood[] combo, boolean filteredByStaff) {
        if (combo != null) {
            for (int i = 0; i < combo.length; i++) {
                if (combo[i].isRefund()) continue;

                if (filteredByStaff) {
                    if (ArrayUtils3.indexOfObject(staffIds, combo[i].getWaiterId()) < 0) continue;
                }

                String foodId = combo[i].getFoodId();
                FoodItem2 item = comboFoodsById.get(foodId);
                if (item == null) {
                    item = new FoodItem2();
                    this.comboFoods.add(item);
                    item.setFoodId(foodId);
                    comboFoodsById.put(foodId, item);

                    DishInfo2 dish = combo[i].getComboInfo();
                    if (dish != null) {
                        item.setFoodName(dish.getName());
                        item.setPrice(dish.getPrice() / 100f);
                    } else {
                        // Without combo info the name comes from the line and the unit price from
                        // need divided by quantity, left unset when quantity is 0 or less so
                        // nothing is divided by zero; the missing id is logged.
                        item.setFoodName(combo[i].getName());
                        if (combo[i].getNum() > 0) {
                            item.setPrice(combo[i].getNeed() / combo[i].getNum());
                        }

                        AppLog.error("FoodSellSheetTravoler", "comboFood not found %s", foodId);
                    }

                    item.setFoodType("套餐");
                }

                item.addNum(combo[i].getNum(), false);

                DiscountInfo di = combo[i].getDiscounts();
                float realPrice = combo[i].getNeed() + (di == null ? 0f : di.getComboDiscount());
                float discount = combo[i].getDiscountBase();

                if (combo[i].isGift()) {
                    if (!order.isOldCredit()) {
                        item.addGift(realPrice);
                    }
                } else {
                    if (order.isFree()) {
                        item.addFree(realPrice);
                    } else {
                        if (order.isOldCredit()) {
                            item.addCredit(realPrice);
                        } else {
                            item.getDiscounts().add2(di);
                            item.addReal(realPrice - discount, false);
                        }
                        item.addDiscount(discount);
                    }
                }
                item.addNeed(realPrice, false);
            }
        }
    }

    @Override
    public FoodSellSheetTraveler newObject() {
        return new FoodSellSheetTraveler();
    }

    @Override
    public FoodSellSheetTraveler[] newArray(int size) {
        return new FoodSellSheetTraveler[size];
    }
}
