/*
 * Implements the order service as a thin facade. Each table, food, bill, pre-order and join-table
 * operation forwards its arguments to a static method on a helper class and returns that helper's
 * result. It also passes along the module manager that init captured. init must run first: it
 * stores the manager, hands it to the shared calculation context and registers a ServiceHandler
 * with the server module. The class also works as an event hub. getOrderServiceListener returns
 * this object, whose on-methods fan each event out to the listeners added through
 * addOrderServiceListener.
 */
package com.px.service;

import com.chen.json.JsonObject;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.IntRef;
import com.chen.util.Log;
import unnamed.StringList;
import com.px.Session;
import com.px.client.BillArg;
import unnamed.OrderSummary2;
import com.px.db.BillPreOrderArg;
import unnamed.CancelOpFoodArg;
import unnamed.OpFoodArg;
import com.px.listener.OrderServiceListener;
import com.px.module.OrderServiceModule;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import unnamed.OutOrderInfo;
import com.px.order.PrePrintArg;
import com.px.order.PrePrintResult;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.preordain.PreordainInfo;
import com.px.service.food.ServiceClearFood;
import com.px.service.food.ServiceFinishFood;
import com.px.service.food.ServiceFoodActivity;
import com.px.service.food.ServiceModifyFood;
import com.px.service.food.ServiceSplitFood;
import com.px.service.food.ServiceSwitchFood;
import com.px.service.food.ServiceWaitFood;
import com.px.service.food.op.ServiceCancelOpFood;
import com.px.service.food.op.ServiceDelFood;
import com.px.service.food.op.ServiceOpFood;
import com.px.service.food.order.OrderFoodTool;
import com.px.service.food.order.ServiceOrderFood;
import com.px.service.food.urge.ServiceUrgeFood;
import com.px.service.order.OrderFoodArg;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;
import com.px.service.table.ServiceBillPreOrder;
import com.px.service.table.ServiceBillQuery;
import com.px.service.table.ServiceBillTable;
import com.px.service.table.ServiceCancelOrder;
import com.px.service.table.ServiceCancelTable;
import com.px.service.table.ServiceCleanTable;
import com.px.service.table.ServiceJoinTable;
import com.px.service.table.ServiceMergeTable;
import com.px.service.table.ServiceModifyDeposit;
import com.px.service.table.ServiceModifyTable;
import com.px.service.table.ServiceOpenTable;
import com.px.service.table.ServicePrePrint;
import com.px.service.table.ServiceSwitchTable;
import com.px.table.Table;

import java.util.ArrayList;

public class OrderServiceModuleImpl implements OrderServiceModule,OrderServiceListener{
	/**
	 * Log tag used when a listener throws during event dispatch.
	 */
	private static final String TAG="OrderServiceModuleImpl";
	/**
	 * Null until init runs. Every forwarding method below passes it unchanged as the first
	 * argument to its helper.
	 */
	private PxModuleManager context;
	/**
	 * Built eagerly so getOrderCalcContext can hand it out at any time. Its lookups depend on the
	 * manager that init passes in through setContext.
	 */
	private final ServerOrderCalcContextImpl orderCalcContext=new ServerOrderCalcContextImpl();
	/**
	 * Registered listeners in registration order, with no nulls or duplicates. It is read and
	 * changed only inside synchronized methods of this object, so adding or removing cannot
	 * interleave with a dispatch loop from another thread. 32 is the initial capacity, not a
	 * limit.
	 */
	private final ArrayList<OrderServiceListener> serviceListeners=new ArrayList<OrderServiceListener>(32);
	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public String getType() {
		return "OrderService";
	}

	@Override
	public String getName() {
		return "账单业务";
	}

	@Override
	public int init(ModuleManager mm) {
		// The cast throws ClassCastException if the manager given is not a PxModuleManager, before
		// anything is wired.
		context=(PxModuleManager)mm;
		// The calculation context shares this same manager, so both see the same modules.
		orderCalcContext.setContext(context);
		// Registers request handling with the server module. Init returns 0 without checking
		// anything, so this method reports no failure code.
		context.getServerModule().addHandler(new ServiceHandler(context));
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public int openTable(Session session, String tableName, int peopleNum,
			String commissionNumberId, float deposit, String depositMemo,
			String[] openidRet) {
		return ServiceOpenTable.openTable(context, session, tableName,
				 peopleNum, commissionNumberId, deposit, depositMemo, openidRet);
	}

	@Override
	public int mergeTable(Session session, String srcName, String dstName) {
		return ServiceMergeTable.mergeTable(context, session, srcName, dstName);
	}

	@Override
	public int switchTable(Session session, String srcName, String dstName) {
		return ServiceSwitchTable.switchTable(context, session, srcName, dstName);
	}

	@Override
	public int autoOpenTable(Session session, Table table, int peopleNum) {
		return ServiceOpenTable.autoOpenTable(context, session, table, peopleNum);
	}

	@Override
	public int cleanTable(Session session, String tableName) {
		return ServiceCleanTable.cleanTable(context, session, tableName);
	}

	@Override
	public int autoCleanTable(Session session, Table table) {
		return ServiceCleanTable.autoCleanTable(context,session,table);
	}

	@Override
	public int cancelTable(Session session, String tableName) {
		return ServiceCancelTable.cancelTable(context, session, tableName);
	}

	@Override
	public int modifyTable(Session session, String tableName, int peopleNum,
			String numberId) {
		return ServiceModifyTable.modifyTable(context, session, tableName, peopleNum, numberId);
	}

	@Override
	public int joinTablemodifyTable(Session session, String tableName, int peopleNum,
			String numberId) {
		// Routed to ServiceJoinTable rather than ServiceModifyTable, unlike modifyTable above,
		// even though the arguments are the same.
		return ServiceJoinTable.modifyTable(context, session, tableName, peopleNum, numberId);
	}

	@Override
	public int finishFood(Session session, String tableName, boolean finished,
			String detailId, float finishedNum) {
		return ServiceFinishFood.finishFood(context, session, tableName, finished, detailId, finishedNum);
	}

	@Override
	public int kcFinishFood(Session session, String tableName,
			boolean finished, String detailId, float finishedNum,int isClear) {
		return ServiceFinishFood.kcFinishFood(context, session, tableName, finished, detailId, finishedNum,isClear);
	}

	@Override
	public int kcJoinFinishFood(Session session, float num, int quickFinishCode,
			String[] args) {
		return ServiceFinishFood.kcJoinFinishFood(context, session, num, quickFinishCode, args);
	}

	@Override
	public void bill(Session session, ServerOrder order, float cash,
			float deposit, float sale, float free, float intergal,
			ServerBillArg billArg) {
		// The helper's last parameter has no counterpart in this interface method, so null is
		// passed for it.
		ServiceBillTable.bill(context, session, order, cash, deposit, sale, free, intergal, billArg, null);
	}

	@Override
	public ServerOrder orderFood(Session session, OrderFoodArg orderFoodArg, boolean isKitchenPrint) {
		return ServiceOrderFood.order(context, session, orderFoodArg, isKitchenPrint);
	}

	@Override
	public int teBill(String tableName, Session session, float[] money) {
		return ServiceBillTable.teBill(context,session,tableName,money);
	}

	@Override
	public boolean cloudAutoBill(ServerOrder order, BillArg billArg, int payType,
			long money, String numberId, String displayName, JsonObject json) {
		return ServiceBillTable.cloudAutoBill(context, order, billArg, numberId, displayName, json);
	}

	@Override
	public synchronized void addOrderServiceListener(OrderServiceListener listener){
		// A null listener is silently ignored.
		if(listener!=null){
			// contains uses equals. Registering the same listener twice keeps one entry, so it
			// still receives each event once.
			if(!serviceListeners.contains(listener))
				serviceListeners.add(listener);
		}
	}
	@Override
	public synchronized void removeOrderServiceListener(OrderServiceListener listener){
		// ArrayList.remove drops only the first equal entry. A listener that was never added is
		// ignored without error.
		if(listener!=null)
			serviceListeners.remove(listener);
	}
	@Override
	public ServerOrder orderFood(Session session, OrderFoodArg orderFoodArg,
			boolean isKitchenPrint, boolean isPrint) {
		// Same as the three-argument orderFood, but also passes isPrint to the helper's
		// five-argument overload.
		return ServiceOrderFood.order(context, session, orderFoodArg, isKitchenPrint, isPrint);
	}

	@Override
	public OrderServiceListener getOrderServiceListener() {
		// Returns this module itself. Events fired on the returned listener reach every registered
		// listener through the synchronized on-methods below.
		return this;
	}

	@Override
	public synchronized void onOrderFood(Session session, ServerOrder order,
			SingleOrder[] addSingleFoods, ComboOrder[] addComboFoods,SingleOrder[] gifts, boolean isKitchenPrint) {
		ArrayList<OrderServiceListener>listeners=serviceListeners;
		// The size is read once, before the loop. A listener added from inside a callback on the
		// same thread is not called for the current event.
		final int end=listeners.size();
		for(int i=0;i<end;i++){
			// Each call has its own try. A Throwable from one listener is logged and the loop goes
			// on. For example, with three listeners where the second throws, the first and third
			// still get the event and the caller sees no exception.
			try{
				listeners.get(i).onOrderFood(session,order,addSingleFoods,addComboFoods,gifts, isKitchenPrint);
			}catch(Throwable e){
				Log.e(TAG, e);
			}
		}
	}
	@Override
	public synchronized void onBill(Session session, ServerOrder order) {
		ArrayList<OrderServiceListener>listeners=serviceListeners;
		// Same fan-out as onOrderFood. Every listener gets onBill in registration order, and
		// failures are logged, not rethrown.
		final int end=listeners.size();
		for(int i=0;i<end;i++){
			try{
				listeners.get(i).onBill(session,order);
			}catch(Throwable e){
				Log.e(TAG, e);
			}
		}
	}
	@Override
	public synchronized void onFinishFood(Session session, ServerOrder order,
			SingleOrder finishedSingleOrder, ComboOrder finishedComboOrder) {
		ArrayList<OrderServiceListener>listeners=serviceListeners;
		// Same pattern again: the size is fixed before the loop, and each listener's Throwable is
		// caught and logged.
		final int end=listeners.size();
		for(int i=0;i<end;i++){
			try{
				listeners.get(i).onFinishFood(session,order, finishedSingleOrder, finishedComboOrder);
			}catch(Throwable e){
				Log.e(TAG, e);
			}
		}}
	@Override
	public int quickFinishFood(Session session, int quickFinishId, float finishedNum,
			int printFinishFoodRowing, String printerName,
			String finishRowingTableName, String finishRowingPrintedFoods,
			StringBuilder errRet) {
		return ServiceFinishFood.quickFinishFood(context, session, quickFinishId, finishedNum, printFinishFoodRowing, printerName, finishRowingTableName, finishRowingPrintedFoods, errRet);
	}

	@Override
	public int clientOrder(Session session, StringList errRet,
			ServerOrder order, int orderLogId, boolean isKitchenPrint) {
		return OrderFoodTool.clientOrder(context, session, errRet, order, orderLogId, isKitchenPrint);
	}

	@Override
	public int teOrder(Session session,StringBuilder errRet, ServerOrder phoneOrder, float recieveMoney) {
		return OrderFoodTool.teOrder(context,session,errRet, phoneOrder,recieveMoney);
	}

	@Override
	public int clientBill(Session session, String phoneOrderId,
			ServerBillArg billArg,StringList errRet) {
		return ServiceBillTable.clientBill(context, session, phoneOrderId, billArg,errRet);
	}

	@Override
	public int urgeFood(Session session, int urgeType, String tableOrder,
			String detailId, boolean isTableName) {
		// isTableName decides how tableOrder is read. With true, "A1" is looked up as a table
		// name. With false, the same string is taken as a bill id. Both paths get the same
		// urgeType and detailId.
		return isTableName?ServiceUrgeFood.urgeFoodByTableName(context, session, urgeType, tableOrder, detailId)
		:ServiceUrgeFood.urgeFoodByBillId(context, session, urgeType, tableOrder, detailId);
	}
	@Override
	public int batchUrgeFood(Session session, int urgeType, String tableOrder,
			String[] detailIds) {
		// Unlike urgeFood, the batch form only resolves tableOrder as a bill id and urges every
		// detail id in the array.
		return ServiceUrgeFood.batchUrgeFoodByBillId(context, session, urgeType, tableOrder, detailIds);
	}


	@Override
	public int printTableFood(Session session, String tableName) {
		// Printing a table's food goes through ServiceOrderFood.tePrintOrder, keyed by table name
		// only.
		return ServiceOrderFood.tePrintOrder(context,session,tableName);
	}

	@Override
	public int opFood(Session session, OpFoodArg opFoodArg) {
		return ServiceOpFood.opFood(context,session, opFoodArg);
	}

	@Override
	public int batchCancelFood(Session session,String billId, String[] foodIds,
			String memo) {
		// 8: cancel operation type
		return ServiceOpFood.batchOpFood(context, session, 8, billId, foodIds, memo);
	}

	@Override
	public int cancelOpFood(Session session,CancelOpFoodArg opFoodArg) {
		return ServiceCancelOpFood.cancelOpFood(context, session, opFoodArg);
	}

	@Override
	public PrePrintResult prePrint(PrePrintArg prePrintArg) {
		return ServicePrePrint.prePrint(context, prePrintArg);
	}

	@Override
	public int modifyFoodNum(Session session, String billId, String detailId,
			float modifyNum, boolean isSingle) {
		return ServiceModifyFood.modifyFoodNum(context,session, billId, detailId, modifyNum, isSingle);
	}

	@Override
	public int modifyFoodPrice(Session session, String billId, String detailId,
			float modifyNum) {
		return ServiceModifyFood.modifyFoodPrice(context,session, billId, detailId, modifyNum);
	}

	@Override
	public String queryBill(Session session, String billId, IntRef hasIntegrals) {
		return ServiceBillQuery.queryBill(context, session, billId, hasIntegrals);
	}

	@Override
	public String queryVipBill(Session session, String billId, String phoneNum,
			IntRef hasIntegrals) {
		return ServiceBillQuery.queryVipBill(context, session, billId, phoneNum, hasIntegrals);
	}

	@Override
	public int teVipInfoBill(Session session, String phoneOrder,
			String vipCardNo, float vipIntegral, IntRef ret) {
		return ServiceBillTable.teVipInfoBill(context, session, phoneOrder, vipCardNo, vipIntegral, ret);
	}

	@Override
	public int teBillZCMD(Session session, String billID, ServerBillArg billArg,IntRef pwdRet) {
		return ServiceBillTable.teBillZCMD(context,session, billID, billArg,pwdRet);
	}

	@Override
	public int teOrderFoodModifyPrice(Session session, String detailIds,
			String modifyPrice, String memo, IntRef ret) {
		return ServiceBillTable.teOrderFoodModifyPrice(context, session, detailIds, modifyPrice, memo, ret);
	}

	@Override
	public String queryXFQDBill(Session session, String billId,
			IntRef hasIntegrals) {
		return ServiceBillQuery.queryXFQDBill(context, session, billId, hasIntegrals);
	}

	@Override
	public int waitFood(Session session, String tableName, boolean urgeWait,
			String[] mergeIds) {
		return ServiceWaitFood.waitFood(context, session, tableName, urgeWait, mergeIds);
	}

	@Override
	public int splitFood(Session session, String tableName, String detailId,
			float splitNum) {
		return ServiceSplitFood.splitFood(context, session, tableName, detailId, splitNum);
	}

	@Override
	public int switchFood(Session session, String srcTableName,
			String dstTableName, String[] detailIds) {
		return ServiceSwitchFood.switchFood(context, session, srcTableName, dstTableName, detailIds);
	}

	@Override
	public int switchFood(Session session, String srcTableName,
			String dstTableName, String foodKey, float num, boolean isSingle) {
		return ServiceSwitchFood.switchFood(context, session, srcTableName, dstTableName, foodKey, num, isSingle);
	}

	@Override
	public int clearFood(Session session,String tableName) {
		return ServiceClearFood.clearFood(context,session,tableName);
	}

	@Override
	public OrderSummary2 queryInfo() {
		// The summary needs no session, so only the manager is passed.
		return ServiceQueryInfo.queryInfo(context);
	}

	@Override
	public int cancelFoodActivity(Session session,String billId,String detailId) {
		return ServiceFoodActivity.cancelFoodActivity(context,session,billId,detailId);
	}

	@Override
	public int modifyDeposit(Session session, String tableName, float deposit,
			String depositMemo) {
		return ServiceModifyDeposit.modifyDeposit(context, session, tableName, deposit, depositMemo);
	}

	@Override
	public int preOrder(Session session, ServerOrder phoneOrder,StringList errRet,PreordainInfo preordain){
		return OrderFoodTool.preOrder(context,session,phoneOrder,errRet,preordain);
	}

	@Override
	public void billPreOrder(BillPreOrderArg billPreOrderArg) {
		// No status is returned. Any result or error handling happens inside ServiceBillPreOrder.
		ServiceBillPreOrder.billPreOrder(context, billPreOrderArg);

	}

	@Override
	public int orderPreordain(Session session, PreordainInfo preordainInfo,String phoneOrderId) {
		return OrderFoodTool.orderPreordain(context, session, preordainInfo, phoneOrderId);
	}

	@Override
	public int orderMDPreordain(Session session, PreordainInfo preordainInfo,String md) {
		return OrderFoodTool.orderMDPreordain(context, session, preordainInfo, md);
	}

	@Override
	public int modifyPreordain(Session session, PreordainInfo old,PreordainInfo newInfo, StringList errRet) {
		return OrderFoodTool.modifyPreordain(context, session, old, newInfo, errRet);
	}

	@Override
	public int orderOutOrder(Session session, OutOrderInfo outOrderInfo,boolean mustFull) {
		return OrderFoodTool.orderOutOrder(context, session, outOrderInfo,mustFull);
	}

	@Override
	public void billOutOrder(Session session, OutOrderInfo outOrderInfo,boolean ignoreKitchenPrint) {
		ServiceBillPreOrder.billOutOrder(context, session, outOrderInfo, ignoreKitchenPrint);
	}

	@Override
	public void cancelOutOrder(Session session, OutOrderInfo outOrderInfo) {
		ServiceCancelOrder.cancelOutOrder(context, session, outOrderInfo);
	}

	@Override
	public OrderCalcContext getOrderCalcContext() {
		return orderCalcContext;
	}

	@Override
	public String checkOrderOutOrder(OutOrderInfo orderInfo) {
		return OrderFoodTool.checkOrderOutOrder(context, orderInfo);
	}

	@Override
	public int deleteFood(Session session, OpFoodArg opFoodArg) {
		return ServiceDelFood.deleteFood(context, session, opFoodArg);
	}

	@Override
	public int joinTablefinishFood(Session session, String billId,
			boolean urgeWait, String mergeIds, float rowingChangeNum) {
		return ServiceJoinTable.finishFood(context,session,billId,urgeWait,mergeIds,rowingChangeNum);
	}

	@Override
	public int joinTableWaitFood(Session session, String tableName, boolean wait,
			String[] detailIds) {
		return ServiceJoinTable.waitFood(context,session,tableName,wait,detailIds);
	}

	@Override
	public int openAndJoinTable(Session session, String[] tempTableName,
			int peopleNum, String numberId, float deposit, String memo) {
		return ServiceJoinTable.openAndJoinTable(context,session,tempTableName,peopleNum,numberId,deposit,memo);
	}

	@Override
	public int joinTable(Session session,String[] tempTableName,String orderId) {
		return ServiceJoinTable.joinTable(context,session,tempTableName,orderId);
	}

	@Override
	public int addJoinTable(Session session, long joinTableId, String[] tempTableName, String orderId) {
		return ServiceJoinTable.addJoinTable(context,session,joinTableId,tempTableName,orderId);

	}

	@Override
	public int removeJoinTable(Session session, long joinTableId, String[] tempTableName, String orderId) {
		return ServiceJoinTable.removeJoinTable(context,session,joinTableId,tempTableName,orderId);
	}

	/**
	 * This forwards the event like onOrderFood, plus the join table id, and logs and skips each
	 * listener's failure. Like the other dispatchers it is synchronized, so it holds this object's
	 * lock while iterating.
	 */
	@Override
	public synchronized void onJoinOrderFood(Session session, ServerOrder order,
			SingleOrder[] addSingleFoods, ComboOrder[] addComboFoods,
			SingleOrder[] gifts, boolean isKitchenPrint, int joinTableId) {
		ArrayList<OrderServiceListener>listeners=serviceListeners;
		final int end=listeners.size();
		for(int i=0;i<end;i++){
			try{
				listeners.get(i).onJoinOrderFood(session,order,addSingleFoods,addComboFoods,gifts, isKitchenPrint,joinTableId);
			}catch(Throwable e){
				Log.e(TAG, e);
			}
		}
	}

	@Override
	public int joinTableFinishFood(Session session, int quickFinishId, int printRowingFood,
			String printerName, String[] billIds, String[] tableNames, float rowingNum, StringBuilder info) {
		return ServiceFinishFood.joinTableFinishFood(context,session,quickFinishId,printRowingFood,printerName,billIds,tableNames,rowingNum,info);
	}

	@Override
	public int joinTableOrderFood(Session session, StringList errRet,
			ServerOrder order, int orderLogId, long joinTableId,
			boolean isKitchenPrint) {
		return ServiceJoinTable.joinTableOrderFood(context,session,errRet,order,orderLogId,joinTableId,isKitchenPrint);
	}

	@Override
	public int joinTableOpFood(Session session, OpFoodArg opFoodArg) {
		return ServiceJoinTable.opFood(context,session,opFoodArg);
	}

	@Override
	public int joinTableUrgeFood(Session session, int urgeType,
			String tableOrderId, String detailId, boolean isTableName) {
		 // tableOrderId must be a decimal join table id. Long.valueOf throws NumberFormatException
		 // for anything else. The id must also resolve to an order, because the next line
		 // dereferences it.
		 ServerOrder order = this.context.getOrderModule().findByJoinTableId(Long.valueOf(tableOrderId));
		 // The order is fetched again by its bill id, and the rest of the method works on that
		 // second result.
		 order = this.context.getOrderModule().findOrderByBillId(order.getBillId());
		 // The final urgeFood call gets a fresh Table that carries only the joined order's display
		 // name, not a table taken from the table module.
		 Table table = new Table();
		 table.setDisplayName(order.getTableInfo().getDisplayName());
		if(isTableName) {
			// Member table names come from the joined order's join-table info.
			String[] tableNames=order.getJoinTableInfo().getTableNames();

			// Each member table is urged by name. Those per-table results are discarded, and only
			// the final call on the joined order decides the return value.
			for (String name : tableNames) {
				ServiceJoinTable.urgeFoodByTableName(context, session, urgeType, name, detailId);
			 }
			 return ServiceJoinTable.urgeFood(context,session,order,table,urgeType,detailId);
		}else {
			Table table2=null;
			// This branch parses tableOrderId and looks up the joined order again. Each member
			// name is then resolved through the table module and urged by the bill id of that
			// table's current order.
			String[] tableNames=this.context.getOrderModule().findByJoinTableId(Long.valueOf(tableOrderId)).getJoinTableInfo().getTableNames();
			for (String name : tableNames) {
				table2=this.context.getTableModule().findTableByName(name);
				ServiceJoinTable.urgeFoodByBillId(context, session, urgeType, table2.getOrder().getBillId(), detailId);
			 }
			return ServiceJoinTable.urgeFood(context,session,order,table,urgeType,detailId);
		}
	}

	@Override
	public int joinTableUrgeSingleFood(Session session, String tableOrderId,
			String mergeId) {
		return ServiceJoinTable.urgeSingeFoodByBillId(context, session, tableOrderId, mergeId);
	}

	@Override
	public int updateOrderSingleDiscount(Session session,
			ServerOrder initOrder) {
		// The table is found by the order's own table name. The discount is then recomputed from
		// the order's current single and combo food lists.
		Table table2 = this.context.getTableModule().findTableByNameNoLock(initOrder.getTableName());
		return ServiceOrderFood.updateSingleDiscountAfterOrder(session,table2,initOrder,initOrder.getFoods(),initOrder.getComboFoods());
	}
}
