/*
 * Prints model 33 for a food line. buildArgument stamps a copy of the food with an operation
 * record for the current time and the given user, then asks printType.getFoodUrgeArgument for the
 * row. buildData tags the same model with the food's detail id, area name, product type, food id
 * and print detail ids. The order is exposed for the base print methods.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.PrintArgument;

import unnamed.OperationLogEntry;
import unnamed.Clock;
import unnamed.ServerOrder;
import unnamed.OrderDetail2;
import unnamed.User;
import unnamed.ComboFood;

public class CancelCancelFoodArgument extends BaseArgument {
    public static final String TAG = "CancelCancelFoodArgument";
    public final ServerOrder order;
    public final ComboFood combo;
    public final OrderDetail2 food;
    public final User user;

    public CancelCancelFoodArgument(PrintType printType, ServerOrder order, ComboFood combo, OrderDetail2 food, User user) {
        super(printType);
        this.order = order;
        this.combo = combo;
        this.food = food;
        this.user = user;
    }

    @Override
    public PrintArgument buildArgument(int index) {
        // Working on a copy keeps the stamp off the food shared with the caller.
        OrderDetail2 food = this.food.copy();
        OperationLogEntry operationLogEntry = new OperationLogEntry();
        operationLogEntry.setOpTime(Clock.now());
        operationLogEntry.setOpId(user.getNumberId());
        operationLogEntry.setOpName(user.getDisplayName());
        food.setOpInfo(operationLogEntry);
        return printType.getFoodUrgeArgument(order, combo, food, user, false);
    }

    @Override
    public PrintData buildData() {
        // food.getFoodInfo() is dereferenced here, so it must be non-null.
        return new PrintData(0, 33, food.getDetailId(), order.getAreaName(), food.getFoodInfo().getType(),food.getFoodId(),food.getPrintDetailIds());
    }

    @Override
    public ServerOrder getOrder() {
        return order;
    }

    @Override
    public int getModelType() {
        return 33;
    }
}
