/*
 * Holds one food of an order, its combo and a user, and turns them into print input. buildArgument
 * hands all four to the print type's getFoodUrgeArgument with the add-food flag false. buildData
 * labels the job with the food's name, code, id and print detail ids plus the order's area.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.PrintArgument;

import unnamed.ComboFood;
import unnamed.OrderDetail2;
import unnamed.ServerOrder;
import unnamed.User;

public class GiftFoodArgument extends BaseArgument {
    public static final String TAG = "GiftFoodArgument";
    public final ServerOrder order;
    public final ComboFood combo;
    public final OrderDetail2 food;
    public final User user;

    public GiftFoodArgument(PrintType pt, ServerOrder order, ComboFood combo, OrderDetail2 food, User user) {
        super(pt);
        this.order = order;
        this.combo = combo;
        this.food = food;
        this.user = user;
    }

    @Override
    public ServerOrder getOrder() {
        return order;
    }

    @Override
    public int getModelType() {
        return 31;
    }

    @Override
    public PrintArgument buildArgument(int copy) {
        // The copy count is not used, so the same argument is built whatever copy is asked for.
        return printType.getFoodUrgeArgument(order, combo, food, user, false);
    }

    @Override
    public PrintData buildData() {
        return new PrintData(0, 17, food.getName(), order.getAreaName(), food.getFoodCode(), food.getFoodId(),
                food.getPrintDetailIds());
    }
}
