/*
 * Computes the price of a combo order from its combo definition and the chosen detail lines. The
 * public calcComboPrice first logs any detail that matches no combo item, then the private
 * overload resets the accumulators and passes every combo item to calcItemPrice. calcItemPrice
 * adds into the shared fields totalPrice, practiceAddPrice and itemAddPrice and checks the chosen
 * quantities against the definition, logging mismatches without rejecting them. Per-call state
 * lives in fields, so one instance must not price two combos at the same time.
 */
package com.px.calc;

import unnamed.JsonLong;
import com.chen.util.Log;
import com.px.calc.data.IComboFood;
import com.px.calc.data.IComboFoodItem;
import com.px.calc.data.IComboOrder;
import com.px.calc.data.ISingleOrder;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ComboFoodPriceCalc {

    private final static String TAG = "ComboFoodPriceCalc";

    /**
     * Scratch list and map, cleared and refilled for each combo item.
     */
    private final List<ISingleOrder> itemDetails = new ArrayList<ISingleOrder>();
    private final Map<IComboFoodItem, JsonLong> itemMap = new HashMap<IComboFoodItem, JsonLong>();
    private long itemAddPrice;
    private long practiceAddPrice;
    private long comboNum;
    private long totalPrice;

    public long calcComboPrice(IComboOrder combo) {
        long price = 0L;
        IComboFood comboFood = combo.getComboInfo();
        ISingleOrder[] details = combo.getDetails();
        // A missing combo definition or detail array gives a price of 0.
        if (comboFood != null && details != null) {
            for (int i = 0; i < details.length; i++) {
                ISingleOrder detail = details[i];
                if (detail != null) {
                    IComboFoodItem item = comboFood.findItem(detail
                            .getItemid());
                    if (item == null) {
                        Log.w(TAG, "找不到 %s 的套餐项", detail);
                    }
                }
            }
            price = calcComboPrice(combo, comboFood);
        }
        return price;
    }

    private long calcComboPrice(IComboOrder combo, IComboFood comboFood) {

        // The accumulators are reset because the instance is reused across calls.
        itemAddPrice = 0L;
        practiceAddPrice = 0L; 
        totalPrice = 0L;

        itemDetails.clear();
        itemMap.clear();
        // comboNum divides every per-combo quantity below; a combo count of 0 makes the long
        // division throw ArithmeticException.
        comboNum = combo.getNum();

        ISingleOrder[] details = combo.getDetails();
        IComboFoodItem[] itemArray = comboFood.getItems();
        if (itemArray != null) {
            for (int i = 0; i < itemArray.length; i++) {
                IComboFoodItem item = itemArray[i];
                if (item != null) {
                    calcItemPrice(item, details, comboFood);
                }
            }
        }

        // 套餐项计算完成
        long comboPrice = comboFood.getPrice() * 100L;
        long price;
        // Price type 2 charges the full price of the details minus the combo price; any other type
        // charges the combo price plus item and practice surcharges, leaving out practice
        // surcharges for pre-ordered combos. Both results are floored at 0.
        if (comboFood.getPriceType() == 2) { // 价格主导
            price = totalPrice - comboPrice;
            price = Math.max(0L, price);
        } else {	
            price = (comboPrice + itemAddPrice)
            + (combo.isPreOrdianComboOrder() ? 0L : practiceAddPrice);
            price = Math.max(0L, price);
        }

        Log.d(TAG, "%s price=%d comboNum=%d itemAddPrice=%d " +
                "practiceAddPrice=%d comboPrice=%d",
                comboFood.getName(), price, comboNum, itemAddPrice,
                practiceAddPrice, comboPrice);

        // The result is scaled by another 100 before it is returned.
        return price * 100L;
    }

    private int calcItemPrice(IComboFoodItem item, ISingleOrder[] details, IComboFood comboFood) {
        final List<ISingleOrder> list = itemDetails;
        final Map<IComboFoodItem, JsonLong> map = itemMap;
        list.clear();
        map.clear();


        for (int i = 0; i < details.length; i++) {
            final ISingleOrder detail = details[i];
            if (detail == null) {
                continue;
            }
            // Only details whose item id matches a sub-item of this combo item are counted here.
            final IComboFoodItem _item = item.findItem(detail.getItemid());
            if (_item != null) {
                final long num = detail.getNum();
                practiceAddPrice += getPracticeAddPrice(detail, num);
                totalPrice += getTotalPrice(detail, num);
                list.add(detail);
                // Several lines for the same sub-item are merged, so their quantities add up.
                JsonLong count = map.get(_item);
                if (count == null) {
                    map.put(_item, new JsonLong(num));
                } else {
                    count.set(count.get() + num);
                }
            }
        }

        Iterator<Map.Entry<IComboFoodItem, JsonLong>> itor = map
        .entrySet().iterator();
        int comboType = comboFood.getType();
        long totalItemNum = 0;
        while (itor.hasNext()) {
            Map.Entry<IComboFoodItem, JsonLong> entry = itor.next();
            final IComboFoodItem _item = entry.getKey();
            long num = entry.getValue().get();

            itemAddPrice += getItemAddPrice(_item, num);

            // The quantity per combo, scaled by 100: num 6 with comboNum 2 gives 300.
            final long singleNum = 100L * num / comboNum;

            // 比较套餐项的数量, 可重复选的,数量应该是 comboFoodItem.getNum() 的倍数
            if (comboType > 2 && item.isMulti()) {
                if (singleNum % _item.getNum() != 0L) {
                    Log.w(TAG, "%s 可重复选套餐单项数量不匹配 %d %d", _item,
                            singleNum, _item.getNum());
                }
            } else {
                if (Math.abs(singleNum - _item.getNum()) > 0) {
                    Log.w(TAG, "%s 套餐单项数量不匹配 %d %d", _item, singleNum,
                            _item.getNum());
                }
            }
            // With singleNum 300 and a sub-item count of 300, this adds 100.
            totalItemNum += 100L * singleNum / _item.getNum();
        }

        // Simple combos (type 2 or less) expect a total of 100, while others expect the item's
        // required count; a mismatch is only logged.
        if (comboType <= 2) { // 简易套餐
            if (totalItemNum != 100L) {
                Log.w(TAG, "%s 简易套餐单项数量不为 1， totalItemNum=%d", item,
                        totalItemNum);
            }
        } else { // 多选套餐
            if (totalItemNum != item.getNum()) {
                Log.w(TAG, "%s 多选套餐单项数量不为需要选择的数量， totalItemNum=%d needNum=%s", item,
                        totalItemNum, item.getNum());
            }
        }

        return 0;
    }

    /**
     * No practices means no surcharge. Otherwise the base price comes from the specification or
     * the commodity, practices are applied unweighted through OrderCalcTool, and the surcharge
     * (result minus base) is scaled by num × 100 / comboNum.
     */
    private long getPracticeAddPrice(ISingleOrder detail, long num) {
        long addPrice;
        FoodPractice[] practices = detail.getPractices();
        if (practices == null || practices.length < 1) {
            addPrice = 0L;
        } else {
            FoodSpecification spec = detail.getSpecification();
            int basePrice;
            if (spec == null) {
                basePrice = detail.getFoodInfo().getPrice();
            } else {
                basePrice = spec.getPrice();
            }
            long detailNum = (detail.getNum() * num) / comboNum;
            long priceNoWeight = OrderCalcTool.getPrice(practices,
                    basePrice, false, detailNum);
            addPrice = ((priceNoWeight - basePrice) * num * 100L)
            / comboNum;
        }
        return addPrice;
    }

    private long getItemAddPrice(IComboFoodItem item, long num) {
        int addPriceInt = item.getAddPrice();
        if (addPriceInt == 0) {
            return 0L;
        }
        // num / comboNum is truncated first, so num 5 with comboNum 2 counts as 2.
        return (num / comboNum) * (addPriceInt * 10000L) / item.getNum();
    }

    /**
     * Full detail price including practices, scaled like the practice surcharge; it feeds the
     * price-type 2 formula.
     */
    private long getTotalPrice(ISingleOrder detail, long num) {
        FoodSpecification spec = detail.getSpecification();
        int price;
        if (spec == null) {
            price = detail.getFoodInfo().getPrice();
        } else {
            price = spec.getPrice();
        }

        long detailTotalPrice = OrderCalcTool.getPrice(detail.getPractices(), price,
            false, detail.getNum() * num / comboNum);

        
        return (detailTotalPrice * num *100L) / comboNum;
    }
}
