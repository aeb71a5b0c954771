package com.px.service;

import com.px.order.ServerOrder;
import com.px.table.Table;

/**
 * What a table check hands back to the service that asked for it: the table found and the order
 * on it.
 */
public class CheckTableArg {
	private Table table;
	private ServerOrder order;

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	public ServerOrder getOrder() {
		return order;
	}

	public void setOrder(ServerOrder order) {
		this.order = order;
	}
}
