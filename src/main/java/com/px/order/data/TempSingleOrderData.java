package com.px.order.data;

import com.chen.util.NumTool;
import com.px.order.SingleOrder;

/**
 * A food (or combo) of a held order, as the dialog of orders to take back lists it: its name with
 * its specification, quantity and unit price.
 */
public class TempSingleOrderData {

	private final SingleOrder order;

	public TempSingleOrderData(SingleOrder order) {
		this.order = order;
	}

	public SingleOrder getOrder() {
		return order;
	}

	public String getName() {
		return order.getName() + order.getSpecificationString();
	}

	public String getNum() {
		return NumTool.floatString(order.getNum());
	}

	public String getPrice() {
		return NumTool.floatString(order.getPrice());
	}
}
