/*
 * Prints one food of an order, optionally within a combo. buildArgument passes the order, combo,
 * food and add-food flag to the print type's getFoodUrgeArgument with no user. buildData labels
 * the job with the food's name, code and print detail ids under the order's area.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.PrintArgument;

import unnamed.ServerOrder;
import unnamed.OrderDetail2;
import unnamed.ComboFood;

public class OrderFoodSingleArgument extends BaseArgument {
    public static final String TAG = "OrderFoodSingleArgument";
    public final ServerOrder order;
    public final ComboFood combo;
    public final OrderDetail2 food;
    public final boolean isAddFood;

    public OrderFoodSingleArgument(PrintType pt, ServerOrder order, ComboFood combo, OrderDetail2 food, boolean isAddFood) {
        super(pt);
        this.order = order;
        this.combo = combo;
        this.food = food;
        this.isAddFood = isAddFood;
    }

    @Override
    public ServerOrder getOrder() {
        return order;
    }

    @Override
    public int getModelType() {
        return 6;
    }

    @Override
    public PrintArgument buildArgument(int copy) {
        return printType.getFoodUrgeArgument(order, combo, food, null, isAddFood);
    }

    @Override
    public PrintData buildData() {
        // A food marked for detail printing gets an empty food id in the job data; any other food
        // keeps its own id.
        PrintData p = new PrintData(0, 6, food.getName(), order.getAreaName(), food.getFoodCode(),
                food.isPrintDetail() ? "" : food.getFoodId(), food.getPrintDetailIds());
        return p;
    }
}
