/*
 * Holds an order, combo, dish and the user urging it, and builds the urge ticket for one dish. The
 * print tree comes from PrintType.getFoodUrgeArgument with its last flag false, and the print
 * record is keyed by the dish's detail id with the order's area and the dish's food code, id and
 * print detail ids.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.PrintArgument;

import unnamed.ComboFood;
import unnamed.OrderDetail2;
import unnamed.ServerOrder;
import unnamed.User;

/**
 * 催菜详情打印参数
 */
public class UrgeFoodSingleArgument extends BaseArgument {

    public static final String TAG = "UrgeFoodSingleArgument";

    public final ServerOrder order;
    public final ComboFood combo;
    public final OrderDetail2 food;
    public final User urger;

    public UrgeFoodSingleArgument(PrintType printType, ServerOrder order, ComboFood combo, OrderDetail2 food, User urger) {
        super(printType);
        this.order = order;
        this.combo = combo;
        this.food = food;
        this.urger = urger;
    }

    @Override
    public int getModelType() {
        return 11;
    }

    @Override
    public PrintArgument buildArgument(int width) {
        return printType.getFoodUrgeArgument(order, combo, food, urger, false);
    }

    @Override
    public PrintData buildData() {
        return new PrintData(0, 11, food.getDetailId(), order.getAreaName(),
                food.getFoodCode(), food.getFoodId(), food.getPrintDetailIds());
    }

    @Override
    public ServerOrder getOrder() {
        return order;
    }
}
