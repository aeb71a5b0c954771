/*
 * Contract for the billing views: opening the bill order view for a table (optionally with a
 * CustomerRecord) or for a JoinTableInfo, listing bills and table-code payments for a
 * SimplePreCheckTask, and exposing the current BillOrderSelection.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.ClientTable;
import unnamed.CustomerRecord;
import com.px.client.db.SimplePreCheckTask;
import unnamed.BillOrderSelection;
import com.px.order.JoinTableInfo;
import unnamed.PayBill;
public interface BillOrderViewModule extends Module
{
	void showBillOrderView(ClientTable table, CustomerRecord bill);
	void showBillOrderView(ClientTable table);
	void setTable(ClientTable table);
	void showJoinTableBillOrderView(JoinTableInfo info);
	void showBillListView(SimplePreCheckTask task,int state);
	void showTableCodePayInfoView(SimplePreCheckTask task);
	void showTableCodePayBillListView(PayBill info,SimplePreCheckTask task);
	BillOrderSelection getBillViewSet();

}
