/*
 * Table contract: tables found by id or display name, areas, and join-table queries keyed by a
 * long join id (member tables, people, state, earliest open time, names). updateTableData
 * refreshes the data from the server.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.ClientTable;
import unnamed.ElementFactory;
import unnamed.DataAccessor;
import com.px.order.JoinTableInfo;
import unnamed.Area;
import unnamed.ProductInfo;
public interface ClientTableModule extends Module
{
	ClientTable findClientTable(String tableId);

	ClientTable findClientTableByDisplayName(String display);

	ProductInfo findTable(String tableId);

	void updateTableData(ElementFactory client, DataAccessor group);

	void updateNotBill();

	Area[] getAreas();

	ClientTable[] listClientTable();

	boolean checkTables();

	ClientTable[] getAllClientTablesInJoinTable();//获取所有联台中的桌台

	ClientTable[] getAllClientTablesNotInJoinTable();//获取所有未联台桌台

	ClientTable[] getClientTablesByJoinId(long id);//获取某个联台的所有桌台

	/**
	 * Returns an int array for a single join id; how the elements are laid out is set by the
	 * implementation.
	 */
	int[] getJoinTablePeople(long id);

	int getJoinTableState(long id);

	long getJoinTableEarlistOpenTime(long id);

	JoinTableInfo[] listJoinTableInfo();

	JoinTableInfo getJoinTableInfoById(long id);

	void setGetInfoIng(boolean getInfoIng);

	String getJoinTableNames(long joinTableId);
}
