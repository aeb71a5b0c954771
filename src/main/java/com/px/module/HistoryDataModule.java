package com.px.module;

import com.px.cloud.db.vip.CloudOpRet;
import com.px.order.HistoryOrderManager;
import com.px.order.ServerOrder;
import com.px.order.TableCodePayManager;

/**
 * Declares access to historical orders: adding, updating and deleting history orders, orders with
 * a free table, reopened orders and table code payments.
 */
public interface HistoryDataModule extends com.chen.module.Module {
	public ServerOrder[] getHistoryOrdersWithTableFree();

	public void addHistoryOrder(ServerOrder order);

	public void addHistoryOrderWithTableFree(String openId, ServerOrder bill);

	public void updateHistoryOrder(ServerOrder order);

	public HistoryOrderManager getHistoryOrderManager();

    int delSameHistoryOrder();

	HistoryOrderManager getReoptOrderManager();

	void addReoptOrder(ServerOrder order);

	TableCodePayManager getTableCodePayManager();

	ServerOrder getHistoryOrderWithTableFreeByTableName(String tableName);

    int getMaxHistoryBillId();

	/**
	 * Deletion is overloaded by (int day, String billId) and (String openId), and there is also
	 * delHistoryOrderByBillId.
	 */
	public int delHistoryOrder(int day, String billId);

    ServerOrder findByBillId(String billId);

	boolean delHistoryOrderByBillId(String billId);

	CloudOpRet callSnackPhoneOrder(PxModuleManager pxModuleManager, ServerOrder order);

	void delHistoryOrder(String openId);
}
