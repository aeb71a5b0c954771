/*
 * Prints model 12 for a food line. buildArgument passes the order, combo, food and user unchanged
 * to printType.getFoodUrgeArgument. buildData tags model 12 with the detail id, area name, food
 * code, food id and print detail ids, and the order is exposed for the base print methods.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.PrintArgument;

import unnamed.ServerOrder;
import unnamed.OrderDetail2;
import unnamed.User;
import unnamed.ComboFood;

public class CancelFoodArgument extends BaseArgument {
    public static final String TAG = "CancelFoodArgument";
    public final ServerOrder order;
    public final ComboFood combo;
    public final OrderDetail2 food;
    public final User user;

    public CancelFoodArgument(PrintType printType, ServerOrder order, ComboFood combo, OrderDetail2 food, User user) {
        super(printType);
        this.order = order;
        this.combo = combo;
        this.food = food;
        this.user = user;
    }

    @Override
    public PrintArgument buildArgument(int index) {
        return printType.getFoodUrgeArgument(order, combo, food, user, false);
    }

    @Override
    public PrintData buildData() {
        return new PrintData(0, 12, food.getDetailId(), order.getAreaName(), food.getFoodCode(),food.getFoodId(),food.getPrintDetailIds());
    }

    @Override
    public ServerOrder getOrder() {
        return order;
    }

    @Override
    public int getModelType() {
        return 12;
    }
}
