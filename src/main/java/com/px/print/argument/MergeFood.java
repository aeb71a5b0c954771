/*
 * Folds repeated dishes of an order into single rows by adding their quantities, amounts and
 * discounts. mergeFood handles plain foods. mergeComboFood handles combos and calls comboAddNum to
 * add a repeated combo's sub-foods into the kept combo's sub-foods. Both return a new array in
 * first-seen order, skip null elements and return null for a null input.
 */
package com.px.print.argument;

import java.util.ArrayList;
import java.util.List;

import unnamed.TextUtils2;
import unnamed.OrderDetail2;
import unnamed.ComboFood;

public class MergeFood {
    /**
     * For every sub-food of fullCombo, adds num and need from each sub-food in combo that has the
     * same food id. Discounts are joined with add2, or taken over when fullCombo's sub-food has
     * none. Both combos need non-null sub-food arrays, and combo's sub-foods need non-null ids.
     */
    public static void comboAddNum(ComboFood fullCombo, ComboFood combo) {
        OrderDetail2[] fullFoods = fullCombo.getSubFoods();
        OrderDetail2[] foods = combo.getSubFoods();
        for (OrderDetail2 fullFood : fullFoods) {
            String id = fullFood.getFoodId();
            for (OrderDetail2 food : foods) {
                if (food.getFoodId().equals(id)) {
                    fullFood.setNum(fullFood.getNum() + food.getNum());
                    fullFood.setNeed(fullFood.getNeed() + food.getNeed());
                    if (fullFood.getDiscounts() != null) {
                        fullFood.getDiscounts().add2(food.getDiscounts());
                    } else {
                        if (food.getDiscounts() != null) {
                            fullFood.setDiscounts(food.getDiscounts());
                        }
                    }
                }
            }
        }
    }

    /**
     * 合并套餐订单菜品
     */
    public static ComboFood[] mergeComboFood(ComboFood[] foods) {
        if (foods != null) {
            List<ComboFood> list = new ArrayList<>();
            for (int i = 0; i < foods.length; i++) {
                ComboFood food = foods[i];
                if (foods[i] != null) {
                    // Only the first kept combo with the same non-empty id is compared. If its
                    // memo differs, the loop stops and this combo becomes a new entry; combos with
                    // an empty id are never merged.
                    String id = food.getFoodId();
                    String memo = food.getMemo();
                    ComboFood temp = null;
                    for (int j = 0; j < list.size(); j++) {//判断是他否存在
                        ComboFood m = list.get(j);
                        if (TextUtils2.isNotEmpty(id) && id.equals(m.getFoodId())) {
                            if (TextUtils2.equalsNullSafe(memo, m.getMemo())) {
                                temp = m;
                            }
                            break;
                        }
                    }
                    if (temp == null) {//不存在,把节点存进去
                        // A new row is the result of copy(), so the sums below are added to that
                        // object.
                        temp = (ComboFood) food.copy();
                        list.add(temp);
                    } else {
                        temp.setNum(temp.getNum() + food.getNum());
                        temp.setNeed(temp.getNeed() + food.getNeed());
                        if (temp.getDiscounts() != null) {
                            temp.getDiscounts().add2(food.getDiscounts());
                        } else {
                            if (food.getDiscounts() != null) {
                                temp.setDiscounts(food.getDiscounts());
                            }
                        }
                        // Runs after the combo's own totals, so the sub-food quantities follow the
                        // same merge. Two combos of num 1, each with a sub-food of num 2, end as
                        // one combo of num 2 whose sub-food has num 4.
                        comboAddNum(temp, food);
                    }
                }
            }
            return list.toArray(new ComboFood[list.size()]);
        } else {
            return null;
        }
    }

    /**
     * 合并普通订单菜品
     */
    public static OrderDetail2[] mergeFood(OrderDetail2[] foods) {
        if (foods != null) {
            List<OrderDetail2> list = new ArrayList<>();
            for (int i = 0; i < foods.length; i++) {
                OrderDetail2 food = foods[i];
                if (food != null) {
                    String id = food.getFoodId();
                    String spec = food.getDisplaySpec();
                    String memo = food.getMemo();
                    String method = food.getMethod();
                    float priceRatio = food.getPriceRatio();
                    OrderDetail2 temp = null;
                    for (int j = 0; j < list.size(); j++) {//判断是他否存在
                        OrderDetail2 m = list.get(j);
                        // Foods merge only when id, display spec, memo and method are equal and
                        // the price ratios differ by less than 0.001. So ratios 1.0 and 1.0005
                        // merge, while 1.0 and 0.9 stay apart. Kept rows need a non-null id, spec,
                        // memo and method for these equals calls.
                        if (m.getFoodId().equals(id) && m.getDisplaySpec().equals(spec) && m.getMemo().equals(memo) && m.getMethod().equals(method)) {
                            double near = priceRatio - m.getPriceRatio();
                            if (near < 0.001 && near > -0.001) {
                                temp = m;
                                break;
                            }
                        }
                    }
                    if (temp == null) {//不存在,把节点存进去
                        temp = (OrderDetail2) food.copy();
                        list.add(temp);
                    } else {
                        temp.setNum(temp.getNum() + food.getNum());
                        temp.setNeed(temp.getNeed() + food.getNeed());
                        if (temp.getDiscounts() != null) {
                            temp.getDiscounts().add2(food.getDiscounts());
                        } else {
                            if (food.getDiscounts() != null) {
                                temp.setDiscounts(food.getDiscounts());
                            }
                        }
                    }
                }
            }
            return list.toArray(new OrderDetail2[list.size()]);
        } else {
            return null;
        }
    }
}
