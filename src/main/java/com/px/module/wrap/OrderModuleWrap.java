package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.db.DataTravoler;
import com.px.module.OrderModule;
import com.px.module.PxModuleManager;
import com.px.order.JoinTableInfo;
import com.px.order.OrderChangeListener;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.table.Table;
import java.util.List;

/**
 * Stands for the OrderModule in PxModuleManager and passes every call on to the module given to
 * setWrapModule; without one, calls do nothing and give null, 0 or false.
 */
public class OrderModuleWrap extends ModuleWrap implements OrderModule {
	private OrderModule wrapModule = null;

	private OrderModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module module) {
		this.wrapModule = (OrderModule) module;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public int addOrder(ServerOrder mergeOrder) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.addOrder(mergeOrder) : 0;
	}

	@Override
	public ServerOrder findOrderByBillId(String billId) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findOrderByBillId(billId) : null;
	}

	@Override
	public ServerOrder findOrderByBillIdNoLock(String billid) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findOrderByBillIdNoLock(billid) : null;
	}

	@Override
	public ServerOrder findOrderByTable(String tableName) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findOrderByTable(tableName) : null;
	}

	@Override
	public Manager<ServerOrder> getOrderManager() {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getOrderManager() : null;
	}

	@Override
	public int countOrder() {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.countOrder() : 0;
	}

	@Override
	public int countOrder(long startTime, long endTime) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.countOrder(startTime, endTime) : 0;
	}

	@Override
	public void travelOrder(long startTime, long endTime, DataTravoler<ServerOrder> travoler) {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.travelOrder(startTime, endTime, travoler);
		}
	}

	@Override
	public ServerOrder[] listOrder() {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listOrder() : null;
	}

	@Override
	public ServerOrder[] listOrder(int start, int size) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listOrder(start, size) : null;
	}

	@Override
	public ServerOrder[] listOrder(long startTime, long endTime, int start, int size) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listOrder(startTime, endTime, start, size) : null;
	}

	@Override
	public ServerOrder[] listOrder(long startTime, long endTime) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listOrder(startTime, endTime) : null;
	}

	@Override
	public void save(ServerOrder curOrder) {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.save(curOrder);
		}
	}

	@Override
	public void addNotChange(ServerOrder order, boolean notify) {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addNotChange(order, notify);
		}
	}

	@Override
	public OrderChangeListener getOrderChangeListener() {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getOrderChangeListener() : null;
	}

	@Override
	public int addJoinTable(ServerOrder order) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.addJoinTable(order) : 0;
	}

	@Override
	public int removeJoinTable(Table table) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.removeJoinTable(table) : 0;
	}

	@Override
	public int removeJoinTable(long joinTableId) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.removeJoinTable(joinTableId) : 0;
	}

	@Override
	public ServerOrder findJoinTableByTableName(String tableCode) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findJoinTableByTableName(tableCode) : null;
	}

	@Override
	public ServerOrder findJoinTableByBillIdNoLock(String billId) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findJoinTableByBillIdNoLock(billId) : null;
	}

	@Override
	public JoinTableInfo[] listJoinTable(int start, int size) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listJoinTable(start, size) : null;
	}

	@Override
	public void updateJoinTableOrders(JoinTableInfo joinTableInfo) {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updateJoinTableOrders(joinTableInfo);
		}
	}

	@Override
	public void save() {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.save();
		}
	}

	@Override
	public void setCurrentID(int currentId) {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setCurrentID(currentId);
		}
	}

	@Override
	public void lockWrite() {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.lockWrite();
		}
	}

	@Override
	public void unLockWrite() {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.unLockWrite();
		}
	}

	@Override
	public void bindTable() {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.bindTable();
		}
	}

	@Override
	public void removeOrder(ServerOrder serverOrder, boolean checkTable) {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.removeOrder(serverOrder, checkTable);
		}
	}

	@Override
	public int joinTableAddTable(ServerOrder currentJoinOrder, Table table) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.joinTableAddTable(currentJoinOrder, table) : 0;
	}

	@Override
	public ServerOrder findMergeByJoinTableId(long id) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findMergeByJoinTableId(id) : null;
	}

	@Override
	public void backMergeId(SingleOrder order) {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.backMergeId(order);
		}
	}

	@Override
	public int removeJoinTableByJoinTableId(long joinTableId, Table[] tables, String mergeArea) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.removeJoinTableByJoinTableId(joinTableId, tables, mergeArea) : 0;
	}

	@Override
	public int addJoinTableByJoinTableId(long joinTableId, Table[] tables, String mergeArea) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.addJoinTableByJoinTableId(joinTableId, tables, mergeArea) : 0;
	}

	@Override
	public void mergeJoinTableOrder(ServerOrder serverOrder) {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.mergeJoinTableOrder(serverOrder);
		}
	}

	@Override
	public void checkDayID(long dayId) {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.checkDayID(dayId);
		}
	}

	@Override
	public void saveUserCustomSerialIdToDB(String userName, String afterSerialID) {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.saveUserCustomSerialIdToDB(userName, afterSerialID);
		}
	}

	@Override
	public ServerOrder findByJoinTableId(long joinTableId) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findByJoinTableId(joinTableId) : null;
	}

	@Override
	public int getNextMergeId() {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getNextMergeId() : 0;
	}

	@Override
	public void addFood(SingleOrder sginleOrder) {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addFood(sginleOrder);
		}
	}

	@Override
	public void addFoods(SingleOrder[] items) {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addFoods(items);
		}
	}

	@Override
	public void genBillId(ServerOrder order) {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.genBillId(order);
		}
	}

	@Override
	public ServerOrder[] listOrderNoLock() {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listOrderNoLock() : null;
	}

	@Override
	public void genDetailId(SingleOrder order) {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.genDetailId(order);
		}
	}

	@Override
	public void genMergeId(SingleOrder order) {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.genMergeId(order);
		}
	}

	@Override
	public CloudOpRet updateWctOrderState(PxModuleManager moduleManager, int state) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.updateWctOrderState(moduleManager, state) : null;
	}

	@Override
	public ServerOrder findOrderByOpenIdNoLock(String openId) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findOrderByOpenIdNoLock(openId) : null;
	}

	@Override
	public List<ServerOrder> listOrderBybeginTime(long beginTime) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listOrderBybeginTime(beginTime) : null;
	}

	@Override
	public List<ServerOrder> listOrderByOrderTime(long orderTime) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listOrderByOrderTime(orderTime) : null;
	}

	@Override
	public List<ServerOrder> listOrderByWebTime(long webTime) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listOrderByWebTime(webTime) : null;
	}

	@Override
	public double notBillMoney(String tableName) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.notBillMoney(tableName) : 0;
	}

	@Override
	public double notBillDeposit(String tableName) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.notBillDeposit(tableName) : 0;
	}

	@Override
	public int notBillSize(String tableName) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.notBillSize(tableName) : 0;
	}

	@Override
	public SingleOrder[] mergeOrderByArea(ServerOrder order, SingleOrder[] foods, String... mergerAreas) {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.mergeOrderByArea(order, foods, mergerAreas) : null;
	}

	@Override
	public int getMaxBillId() {
		OrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getMaxBillId() : 0;
	}

	@Override
	public void saveIsMergePrintToDB(boolean isMergePrint) {
		OrderModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.saveIsMergePrintToDB(isMergePrint);
		}
	}
}

