package com.px.print.argument;

import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.Clock;
import unnamed.DiscountDetail;
import unnamed.OrderDetail2;
import unnamed.OrderInfo6;
import unnamed.ServerOrder;
import unnamed.User;

/**
 * Switch-food slip, model type 16: time (slot 0), waiter (1), source table (2 to 4), target table
 * (8 to 10), and one bill food row per moved food under the item model (type 18).
 */
public class SwitchFoodArgument {

    public static PrintArgument getFoodSwitchArgument(OrderInfo6 from, OrderInfo6 to, User operator,
                                                      ServerOrder fromOrder, ServerOrder order, OrderDetail2[] foods) {
        ServerOrder source = fromOrder != null ? fromOrder : order;
        PrintArgument[] foodArgs = new PrintArgument[foods == null ? 0 : foods.length];
        for (int i = 0; i < foodArgs.length; i++) {
            foodArgs[i] = BillFoodArgument.getBillFoodArgument(source, foods[i], (DiscountDetail[]) null);
        }
        return new ArrayPrintArgument(new Object[]{
                Clock.formatDateTime(Clock.now()),//0->时间
                operator == null ? "" : operator.getDisplayName(),//1->服务员
                from.getName(),//2
                from.getDisplayName(),//3->原台
                from.getArea().getName(),//4
                source.getPeople(),//5
                source.getBillId(),//6
                Clock.formatDateTime(source.getOpenTime()),//7
                to.getName(),//8
                to.getDisplayName(),//9->目标台
                to.getArea().getName(),//10
                order.getBillId(),//11
        }, 18, new PrintArgument[][]{foodArgs});
    }
}
