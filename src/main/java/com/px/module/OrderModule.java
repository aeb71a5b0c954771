package com.px.module;

import com.chen.db.Manager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.db.DataTravoler;
import com.px.order.JoinTableInfo;
import com.px.order.OrderChangeListener;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.table.Table;

import java.util.List;

/**
 * Declares the order module: storing and finding ServerOrder records by bill id, table or open id,
 * and counting or listing them by page or by time range. It also manages join-table (merged-table)
 * orders and generates bill, detail and merge ids. Writers can hold lockWrite and unLockWrite
 * explicitly, and NoLock variants exist for several lookups.
 */
public interface OrderModule extends com.chen.module.Module {

	int addOrder(ServerOrder mergeOrder);

	ServerOrder findOrderByBillId(String billId);

	ServerOrder findOrderByBillIdNoLock(String billid);

	ServerOrder findOrderByTable(String tableName);

	Manager<ServerOrder> getOrderManager();

	int countOrder();

	int countOrder(long startTime, long endTime);

	void travelOrder(long startTime, long endTime, DataTravoler<ServerOrder> travoler);

	ServerOrder[] listOrder();

	/**
	 * The overload is chosen by argument type: listOrder(0, 20) with int arguments pages, while a
	 * time range needs long arguments such as listOrder(0L, 20L).
	 */
	ServerOrder[] listOrder(int start, int size);

	ServerOrder[] listOrder(long startTime, long endTime, int start, int size);

	ServerOrder[] listOrder(long startTime, long endTime);

	void save(ServerOrder curOrder);

	void addNotChange(ServerOrder order, boolean notify);

	OrderChangeListener getOrderChangeListener();

	int addJoinTable(ServerOrder order);

	int removeJoinTable(Table table);

	int removeJoinTable(long joinTableId);

	ServerOrder findJoinTableByTableName(String tableCode);

	ServerOrder findJoinTableByBillIdNoLock(String billId);

	JoinTableInfo[] listJoinTable(int start, int size);

	void updateJoinTableOrders(JoinTableInfo joinTableInfo);

	/**
	 * This no-argument save is separate from save(ServerOrder).
	 */
	void save();

	/**
	 * Takes an int, while getNextMergeId and getMaxBillId also return int.
	 */
	void setCurrentID(int currentId);

	void lockWrite();

	void unLockWrite();

	void bindTable();

	void removeOrder(ServerOrder serverOrder, boolean checkTable);

	int joinTableAddTable(ServerOrder currentJoinOrder, Table table);

	ServerOrder findMergeByJoinTableId(long id);

	void backMergeId(SingleOrder order);

	int removeJoinTableByJoinTableId(long joinTableId, Table[] tables, String mergeArea);

	int addJoinTableByJoinTableId(long joinTableId, Table[] tables, String mergeArea);

	void mergeJoinTableOrder(ServerOrder serverOrder);

	void checkDayID(long dayId);

	void saveUserCustomSerialIdToDB(String userName, String afterSerialID);

	ServerOrder findByJoinTableId(long joinTableId);

	int getNextMergeId();

	void addFood(SingleOrder sginleOrder);

	void addFoods(SingleOrder[] items);

	void genBillId(ServerOrder order);

	ServerOrder[] listOrderNoLock();

	void genDetailId(SingleOrder order);

	void genMergeId(SingleOrder order);

	CloudOpRet updateWctOrderState(PxModuleManager moduleManager, int state);

	ServerOrder findOrderByOpenIdNoLock(String openId);

	List<ServerOrder> listOrderBybeginTime(long beginTime);

	List<ServerOrder> listOrderByOrderTime(long orderTime);

	List<ServerOrder> listOrderByWebTime(long webTime);

	double notBillMoney(String tableName);

	double notBillDeposit(String tableName);

	int notBillSize(String tableName);

	/**
	 * mergerAreas is varargs, so callers can pass any number of area names, including none.
	 */
	SingleOrder[] mergeOrderByArea(ServerOrder order, SingleOrder[] foods, String... mergerAreas);

	int getMaxBillId();

	void saveIsMergePrintToDB(boolean  isMergePrint);
}
