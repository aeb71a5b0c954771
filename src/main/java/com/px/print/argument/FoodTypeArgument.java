/*
 * Accumulates the dishes of one food category together with their count and money, then emits a
 * category row with the dish rows nested beneath it. Callers add entries with addFood or addItem
 * before they call getPrintArgument.
 */
package com.px.print.argument;

import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.ArrayList;
import java.util.List;

import unnamed.OrderDetail2;
import unnamed.NumericUtils;
import unnamed.TimeFoodSheetItem;

public class FoodTypeArgument {
    public static final String TAG = "FoodTypeArgument";
    public final String foodType;
    public final List<PrintArgument> foods = new ArrayList<>();
    /**
     * Stays true until a non-refunded dish is added; addItem never clears it.
     */
    public boolean allCancel = true;
    public final int subStart;
    public float needMoney = 0, num = 0;

    public FoodTypeArgument(String foodType) {
        this(foodType, 18);
    }

    public FoodTypeArgument(String foodType, int subStart) {
        this.foodType = foodType;
        this.subStart = subStart;
    }

    private PrintArgument[] getFoodArgument() {
        return foods.toArray(new PrintArgument[foods.size()]);
    }

    public void addFood(OrderDetail2 food, PrintArgument argument) {
        // Quantity counts every dish, refunds included, but money skips refunded and gifted
        // dishes. A refunded dish of 1 for 10 plus a normal dish of 2 for 30 gives num 3,
        // needMoney 30 and allCancel false.
        if (!food.isRefund()) {
            allCancel = false;
        }
        foods.add(argument);
        num += food.getNum();
        if (!food.isRefund() && !food.isGift()) {
            needMoney += food.getNeed();
        }
    }

    public void addItem(TimeFoodSheetItem item, PrintArgument argument) {
        num += item.getNum();
        needMoney += item.getNeedMony();
        foods.add(argument);
    }

    /**
     * needMoney fills two value positions, and the two flags are allCancel and its negation.
     */
    public PrintArgument getPrintArgument() {
        return new ArrayPrintArgument(new Object[]{
                foodType,//菜品类型
                NumericUtils.formatTwoDecimalsNoNegZero(needMoney),
                NumericUtils.formatTwoDecimalsNoNegZero(needMoney),
                0,
                num},//数量
                subStart,
                new PrintArgument[][]{getFoodArgument()}, new boolean[]{allCancel, !allCancel});
    }
}
