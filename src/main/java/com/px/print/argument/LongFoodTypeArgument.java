/*
 * Collects the print arguments of the dishes in one food category while keeping a running
 * quantity, a payable total and whether every line was refunded. Callers add dishes or sheet items
 * one by one, and getPrintArgument then packs those totals and the collected sub-arguments into
 * one ArrayPrintArgument. The result reflects whatever has been added before the call.
 */
package com.px.print.argument;

import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.ArrayList;
import java.util.List;

import unnamed.MoneyUtils;
import unnamed.OrderDetail2;
import unnamed.LongTimeFoodSheetItem;
import unnamed.NumericUtils;

/**
 * 按类别汇总菜品打印参数
 * 先使用addFood/addItem添加，之后再用getPrintArgument获取汇总后的参数
 */
public class LongFoodTypeArgument {
    public static final String TAG = "LongFoodTypeArgument";
    public final String foodType;
    public final List<PrintArgument> foods = new ArrayList<>();
    public final int subStart;
    /**
     * This stays true until a non-refunded dish or a sheet item is added.
     */
    public boolean allCancel = true;
    public long needMoney = 0;
    public long num = 0;

    private PrintArgument[] getFoodArgument() {
        return foods.toArray(new PrintArgument[foods.size()]);
    }

    public LongFoodTypeArgument(String foodType) {
        this(foodType, 18);
    }

    public LongFoodTypeArgument(String foodType, int subStart) {
        this.foodType = foodType;
        this.subStart = subStart;
    }

    public void addFood(OrderDetail2 d, PrintArgument fa){
        if (!d.isRefund()){
            allCancel = false;
        }
        // Sub-arguments print in the order they were added.
        foods.add(fa);
        num += MoneyUtils.toInt(d.getNum());
        // Refunded and gifted dishes still add to num but not to needMoney.
        if (!d.isRefund() && !d.isGift()) {
            needMoney += d.getNeedCents();
        }
    }

    public void addItem(LongTimeFoodSheetItem item, PrintArgument fa) {
        allCancel = false;
        // Sheet items always count toward needMoney, with no refund or gift check as in addFood.
        num += item.getNum();
        needMoney += item.getNeedMony();
        foods.add(fa);
    }

    public PrintArgument getPrintArgument(){
        // The same formatted amount fills both money slots, and the slot after them is always 0.
        String m = NumericUtils.formatTwoDecimalsNoNegZero(MoneyUtils.toDouble(needMoney));
        // The two flags are allCancel and its negation, so exactly one is true. For example, one
        // refunded dish plus one normal dish leaves allCancel false and sets the second flag.
        return new ArrayPrintArgument(
                new Object[] {
                        foodType,
                        m,
                        m,
                        0,
                        num,
                },
                subStart,
                new PrintArgument[][] {
                        getFoodArgument(),
                },
                new boolean[] {
                        allCancel,
                        !allCancel,
                }
        );
    }
}
