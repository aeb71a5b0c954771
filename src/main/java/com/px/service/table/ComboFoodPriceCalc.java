/*
 * Prices one combo order from its chosen dishes and the combo's definition, returning an amount
 * where 100 equals one fen. The public calcComboPrice warns about dishes not found in the combo,
 * then the private one resets the running totals and calls calcItemPrice for each combo category.
 * That method groups the dishes of the category and adds their practice surcharges, full prices
 * and category surcharges into the instance fields. It logs quantity mismatches without rejecting
 * them. The final price is built from those fields, so one instance should price one combo at a
 * time.
 */
package com.px.service.table;

import unnamed.JsonLong;
import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 套餐价格计算
 */
public class ComboFoodPriceCalc {
    private static final String TAG = "ComboFoodPriceCalc";
    /**
     * Both are scratch collections refilled for each category in calcItemPrice. itemMap sums
     * quantities per sub-item, so repeated picks of the same sub-item are counted together.
     */
    private final List<SingleOrder> itemDetails = new ArrayList<SingleOrder>();
    private final Map<ComboFoodItem, JsonLong> itemMap = new HashMap<ComboFoodItem, JsonLong>();
    /**
     * The combo quantity in LongCalc long form is the divisor that turns dish quantities into
     * per-combo quantities.
     */
    private long comboNum;
    private long itemAddPrice;
    private long practiceAddPrice;
    private long totalPrice;

    /**
     * 计算套餐价格
     *
     * @return 价格 100=1分
     */
    public long calcComboPrice(ComboOrder comboOrder) {
        ComboFood comboFood = comboOrder.getComboInfo();

        SingleOrder[] sods = comboOrder.getDetails();
        if(sods!=null) {
            for (int j = 0; j < sods.length; j++) {
                final SingleOrder mObj = sods[j];
                if(mObj!=null){
                    ComboFoodItem item = comboFood.findItem(mObj.getItemid());
                    if (item == null) {
                        Log.w(TAG,"找不到 %s 的套餐项",mObj);
                    }
                }
            }
        }
        return calcComboPrice(comboOrder, comboFood);
    }

    /**
     * 计算套餐价格
     *
     * @return 100=1分
     */
    private long calcComboPrice(ComboOrder comboOrder, ComboFood comboInfo) {
        // Every total is reset here, so an instance can be reused for successive combos.
        itemAddPrice = 0;
        practiceAddPrice = 0;
        totalPrice = 0;
        itemDetails.clear();
        itemMap.clear();

        comboNum = LongCalc.doubleToLong(comboOrder.getNum());
        SingleOrder[] comboDetails = comboOrder.getDetails();
        ComboFoodItem[] items = comboInfo.getItems();
        if(items!=null) {
            for (int i = 0; i < items.length; i++) {
                final ComboFoodItem item = items[i];
                if(item!=null){
                    calcItemPrice(item, comboDetails, comboInfo);
                }
            }
        }

        // 所有大类累加
        long comboPrice = comboInfo.getPrice() * 100;
        long price;
        // Price type 2 charges the sum of the dishes' own prices minus the combo price, floored at
        // 0. Any other type charges the combo price plus category and practice surcharges. For
        // example, a combo price of 2000 becomes 200000; with 500 of practice surcharge and no
        // category surcharge, the method returns 200500 * 100.
        if (comboInfo.getPriceType() == 2) {
            price = Math.max(0, totalPrice - comboPrice);
        } else {
            price = Math.max(0, itemAddPrice + comboPrice + practiceAddPrice);
        }
        Log.d(TAG, "%s price=%d comboNum=%d itemAddPrice=%d practiceAddPrice=%d comboPrice=%d", comboInfo.getName(), price, comboNum, itemAddPrice, practiceAddPrice, comboPrice);
        return price * 100;
    }

    /**
     * 计算某个套餐项的金额
     */
    private int calcItemPrice(ComboFoodItem item, SingleOrder[] comboDetails, ComboFood comboInfo) {
        // Clearing for each category means itemMap only ever holds sub-items of this category.
        itemDetails.clear();
        itemMap.clear();
        for (int i = 0; comboDetails != null && i < comboDetails.length; i++) {
            SingleOrder obj = comboDetails[i];
            if (obj == null) {
                continue;
            }
            ComboFoodItem subItem = item.findItem(obj.getItemid());
            if (subItem != null) { // 属于此大类的单品
                // Only dishes whose item id belongs to this category contribute; their practice
                // and full-price amounts accumulate across all categories in the instance fields.
                long num = LongCalc.doubleToLong(obj.getNum());
                practiceAddPrice += getPracticeAddPrice(obj, num);
                totalPrice += getTotalPrice(obj, num);

                itemDetails.add(obj);

                JsonLong old = itemMap.get(subItem);
                if (old == null) {
                    itemMap.put(subItem, new JsonLong(num));
                } else {
                    old.set(old.get() + num);
                }
            }
        }
        long totalItemNum = 0;
        Iterator<Map.Entry<ComboFoodItem, JsonLong>> entrys = itemMap.entrySet().iterator();
        int comboType = comboInfo.getType();
        while (entrys.hasNext()) {
            Map.Entry<ComboFoodItem, JsonLong> entry = entrys.next();
            ComboFoodItem comboItem = entry.getKey();
            long num = entry.getValue().get();

            itemAddPrice += getItemAddPrice(comboItem, num);

            // This is the quantity per combo scaled by 100, so a dish whose quantity equals the
            // combo's gives 100.
            long singleNum = 100 * num / comboNum;
            // For combo types above 2 with a multi-choice category, the per-combo quantity only
            // has to be a multiple of the sub-item's count; otherwise it must equal that count.
            // Mismatches are only logged.
            if (comboType > 2 && item.isMulti()) { // 多类
                if (singleNum % comboItem.getNum() != 0) {
                    Log.w(TAG, "%s 可重复选套餐单项数量不匹配 %d %d", comboItem, singleNum, comboItem.getNum());
                }
            } else {
                if (Math.abs(singleNum - comboItem.getNum()) > 0) {
                    Log.w(TAG, "%s 套餐单项数量不匹配 %d %d", comboItem, singleNum, comboItem.getNum());
                }
            }
            // Adds this sub-item's share of a full selection: with getNum() 100 and singleNum 100
            // it adds 100. A simple combo (type 2 or below) expects exactly 100 in total, while
            // richer types compare the sum with the category's getNum().
            totalItemNum += 100 * singleNum / comboItem.getNum();
        }
        if (comboType <= 2) {
            if (totalItemNum != 100) {
                Log.w(TAG, "%s 简易套餐单项数量不为 1， totalItemNum=%d", item, totalItemNum);
            }
        } else {
            if (totalItemNum != item.getNum()) {
                Log.w(TAG, "%s 多选套餐单项数量不为需要选择的数量， totalItemNum=%d needNum=%s", item, totalItemNum, item.getNum());
            }
        }
        // Always returns 0, because the results are delivered through the instance fields.
        return 0;
    }

    /**
     * 加料加价
     *
     * @return 100=1分
     */
    private long getPracticeAddPrice(SingleOrder obj, long num) {
        long practiceAdd;
        FoodPractice[] practices = obj.getPractices();
        if (practices != null && practices.length >= 1) {
            FoodSpecification spec = obj.getSpecification();

            long basePrice;
            if (spec == null) {
                basePrice = obj.getFoodInfo().getPrice();
            } else {
                basePrice = spec.getPrice();
            }

            // SingleOrder.getPrice applies the practices to the base price. Only the increase over
            // the base is kept, scaled by num / comboNum and by 100.
            long newPrice = SingleOrder.getPrice(practices, (int) basePrice, false, (obj.getNum() * num) / comboNum, null);

            practiceAdd = (newPrice - basePrice) * num * 100 / comboNum;
        } else {
            practiceAdd = 0;
        }
        return practiceAdd;
    }

    /**
     * 大类加价
     *
     * @return 100=1分
     */
    private long getItemAddPrice(ComboFoodItem item, long num) {
        long itemAdd;
        int addPrice = item.getAddPrice();
        if (addPrice == 0) {
            itemAdd = 0;
        } else {
            // Whole combos are counted first with integer division, then the surcharge is scaled
            // by 10000 and split over the sub-item's count. For example, num = 2 * comboNum,
            // addPrice 3 and getNum() 2 give 2 * 3 * 10000 / 2 = 30000.
            itemAdd = (num / comboNum) * addPrice * 10000 / item.getNum();
        }
        return itemAdd;
    }

    /**
     * @return 100=1分
     */
    private long getTotalPrice(SingleOrder obj, long num) {
        final FoodSpecification specification = obj.getSpecification();
        long basePrice;
        if (specification == null) {
            basePrice = obj.getFoodInfo().getPrice();
        } else {
            basePrice = specification.getPrice();
        }
        long newPrice = SingleOrder.getPrice(obj.getPractices(), (int) basePrice, false, (obj.getNum() * num) / comboNum, null);
        // Unlike getPracticeAddPrice, this keeps the full practice-adjusted price, which price
        // type 2 needs.
        return newPrice * num * 100 / comboNum;
    }
}
