package com.px.module;

import com.chen.db.Manager;
import com.chen.module.Module;
import com.px.order.ServerOrder;

/**
 * The phone and web pre-order module of the server, as its wrapper in PxModuleManager hands it
 * on: it keeps the orders placed ahead (added when taken, deleted when the order is opened on a
 * table) in its web order manager.
 */
public interface PhoneOrderModule extends Module {

	void addPreOrder(ServerOrder order);

	void delPreOrder(ServerOrder order);

	Manager<ServerOrder> getWebOrderManager();

	/**
	 * The table's bill is settled: the orders placed ahead for the table are dropped.
	 */
	void cancelBilledTablePhoneOrder(String tableName);
}
