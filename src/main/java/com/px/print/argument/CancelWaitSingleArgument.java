/*
 * Builds the print argument and the print record for one food of an order, optionally inside a
 * combo, with the argument produced by the print type's urge builder.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.PrintArgument;

import unnamed.ComboFood;
import unnamed.OrderDetail2;
import unnamed.ServerOrder;

/**
 * 当前桌台叫起单一菜品新分单
 */
public class CancelWaitSingleArgument extends BaseArgument {

	public static final String TAG = "CancelWaitSingleArgument";

	public final ServerOrder order;
	public final ComboFood combo;
	public final OrderDetail2 food;

	public CancelWaitSingleArgument(PrintType printType, ServerOrder order, ComboFood combo, OrderDetail2 food) {
		super(printType);
		this.order = order;
		this.combo = combo;
		this.food = food;
	}

	@Override
	public PrintArgument buildArgument(int buildNo) {
		// The last argument is true when the order count is above 1.
		return printType.getFoodUrgeArgument(order, combo, food, null/*ahdp*/, order.getOrderCount() > 1);
	}

	@Override
	public int getModelType() {
		return 6;
	}

	@Override
	public PrintData buildData() {
		PrintData data = new PrintData(0/*count*/, 6, food.getDetailId(), order.getAreaName(), food.getFoodCode(), food.getFoodId(), food.getPrintDetailIds());
		// The ticket-type label is set after construction because the constructor here takes no
		// such value.
		data.setTickerType("叫起分单");
		return data;
	}

	@Override
	public ServerOrder getOrder() {
		return order;
	}
}
