/*
 * Converts discount breakdowns between FoodDiscount and LongFoodDiscount in both directions,
 * turning null input into null or a no-op.
 */
package com.px.order;

import com.px.calc.MoneyTool;
import com.px.calc.data.LongFoodDiscount;

public class LongTool {
    private static final String TAG = "LongTool";

    /**
     * Null in gives null; otherwise a new LongFoodDiscount is filled through add.
     */
    public static LongFoodDiscount toLong(FoodDiscount discounts) {
        LongFoodDiscount ret;
        do {
            if (discounts == null) {
                ret = null;
                break;
            }
            ret = new LongFoodDiscount();
            add(ret,discounts);
        } while (false);
        return ret;
    }

    /**
     * Does nothing if either side is null. The eight values are passed by position, so their order
     * is what pairs each FoodDiscount field with its LongFoodDiscount counterpart.
     */
    public static void add(LongFoodDiscount dst, FoodDiscount src) {
        do {
            if (src == null || dst == null) {
                break;
            }

            dst.add(src.vipDiscount, src.vipPriceDiscount, src.vipDiscountDiscount, src.singleDiscount, src.fullDiscount, src.partDiscount,src.comboDiscount, src.timeDiscount);

        } while (false);
    }

    /**
     * Reverse direction: null gives null; otherwise each of the eight amounts goes through
     * MoneyTool.toFloat into a new FoodDiscount.
     */
    public static FoodDiscount toFloat(LongFoodDiscount longFoodDiscount){
        FoodDiscount discount;

        if(longFoodDiscount == null){
            discount = null;
        }else{
            discount = new FoodDiscount();
            discount.setComboDiscount(MoneyTool.toFloat(longFoodDiscount.getComboDiscount()));
            discount.setFullDiscount(MoneyTool.toFloat(longFoodDiscount.getFullDiscount()));
            discount.setPartDiscount(MoneyTool.toFloat(longFoodDiscount.getPartDiscount()));
            discount.setSingleDiscount(MoneyTool.toFloat(longFoodDiscount.getSingleDiscount()));
            discount.setTimeDiscount(MoneyTool.toFloat(longFoodDiscount.getTimeDiscount()));
            discount.setVipDiscount(MoneyTool.toFloat(longFoodDiscount.getVipDiscount()));
            discount.setVipPriceDiscount(MoneyTool.toFloat(longFoodDiscount.getVipPriceDiscount()));
            discount.setVipDiscountDiscount(MoneyTool.toFloat(longFoodDiscount.getVipDiscountDiscount()));
        }

        return discount;
    }
}
