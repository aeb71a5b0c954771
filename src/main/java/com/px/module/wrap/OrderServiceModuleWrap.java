/*
 * Forwards each OrderServiceModule call unchanged to a target module supplied through
 * setWrapModule, and returns the target's result. Every method reads the target into a local,
 * checks it for null and only then calls through. With no target, void methods do nothing and
 * value methods return a fixed default: 0 for most int results, -1 for teVipInfoBill, teBillZCMD
 * and teOrderFoodModifyPrice, false for cloudAutoBill and null for object results. Only the target
 * reference is stored here, so calls made before setWrapModule are dropped rather than kept for
 * later.
 */
package com.px.module.wrap;

import com.chen.json.JsonObject;
import com.chen.module.ModuleWrap;
import com.chen.util.IntRef;
import unnamed.StringList;
import com.px.Session;
import com.px.client.BillArg;
import unnamed.OrderSummary2;
import com.px.db.BillPreOrderArg;
import unnamed.CancelOpFoodArg;
import unnamed.OpFoodArg;
import com.px.listener.OrderServiceListener;
import com.px.module.OrderServiceModule;
import unnamed.OutOrderInfo;
import com.px.order.PrePrintArg;
import com.px.order.PrePrintResult;
import com.px.order.ServerOrder;
import com.px.preordain.PreordainInfo;
import com.px.service.order.OrderFoodArg;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;
import com.px.table.Table;

/**
 * Implements OrderServiceModule so code typed against that interface can be handed this wrapper in
 * place of the target; the ModuleWrap side receives the target through the overridden
 * setWrapModule.
 */
public class OrderServiceModuleWrap extends ModuleWrap implements OrderServiceModule {
	/**
	 * Starts with no target, so until setWrapModule runs every call returns its default.
	 */
	public OrderServiceModuleWrap() {}
	
	/**
	 * The only state held: the current target, null until set. Another setWrapModule call can
	 * replace or clear it, and each method reads it again through the getter.
	 */
	private OrderServiceModule wrapModule=null;
	
	/**
	 * Every forwarding method calls this once and keeps the result in a local, so its null test
	 * and its call use the same reference even if setWrapModule replaces the field in between.
	 */
	private OrderServiceModule getWrapModule() {
		return wrapModule;
	}
	
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		// The cast runs before the assignment, so a module of another type throws
		// ClassCastException and the previous target stays in place; passing null clears the
		// target and puts every method back on its defaults.
		this.wrapModule = (OrderServiceModule) wrapModule;
	}
	
	/**
	 * Does nothing here and is not forwarded to the target.
	 */
	@Override
	public void onAllModuleAdded() {}
	
	@Override
	public int addJoinTable(Session session, long joinTableId, String[] tableNames, String commissionId) {
		// Pattern shared by all methods below: read the target once, pass every argument in the
		// same order, and fall back to the default when it is null; here the default is 0.
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.addJoinTable(session, joinTableId, tableNames, commissionId);
		return 0;
	}

	@Override
	public void addOrderServiceListener(OrderServiceListener listener) {
		// A listener added while no target is set is not stored anywhere, so it will not reach the
		// target when setWrapModule runs later; register listeners after the target is in place.
		// Listeners added to one target also stay with that target if it is replaced.
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			mmodule.addOrderServiceListener(listener);
	}

	@Override
	public int autoCleanTable(Session session, Table table) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.autoCleanTable(session, table);
		return 0;
	}

	@Override
	public int autoOpenTable(Session session, Table table, int peopleNum) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.autoOpenTable(session, table, peopleNum);
		return 0;
	}

	@Override
	public void bill(Session session, ServerOrder order, float need, float discount, float wipe,
			float gift, float recieve, ServerBillArg billArg) {
		// With no target the bill is skipped, and since the method is void the caller gets no sign
		// that nothing happened.
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			mmodule.bill(session, order, need, discount, wipe, gift, recieve, billArg);
		
	}

	@Override
	public void billOutOrder(Session session, OutOrderInfo info, boolean print) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			mmodule.billOutOrder(session, info, print);
	}

	@Override
	public void billPreOrder(BillPreOrderArg arg) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			mmodule.billPreOrder(arg);
	}

	@Override
	public int cancelFoodActivity(Session session, String billId, String detailId) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.cancelFoodActivity(session, billId, detailId);
		return 0;
	}

	@Override
	public int cancelOpFood(Session session, CancelOpFoodArg cancelOpFoodArg) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.cancelOpFood(session, cancelOpFoodArg);
		return 0;
	}

	@Override
	public void cancelOutOrder(Session session, OutOrderInfo info) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			mmodule.cancelOutOrder(session, info);
	}

	@Override
	public int cancelTable(Session session, String tableName) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.cancelTable(session, tableName);
		return 0;
	}

	@Override
	public String checkOrderOutOrder(OutOrderInfo order) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.checkOrderOutOrder(order);
		// Null is the no-target result for this string check.
		return null;
	}

	@Override
	public int cleanTable(Session session, String tableName) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.cleanTable(session, tableName);
		return 0;
	}

	@Override
	public int clearFood(Session session, String tableName) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.clearFood(session, tableName);
		return 0;
	}

	@Override
	public int clientBill(Session session, String orderId, ServerBillArg billArg, StringList ret) {
		OrderServiceModule mmodule=getWrapModule();
		// ret is only written by the target; with no target it keeps whatever the caller put in it
		// and the result is 0.
		if(mmodule!=null)
			return mmodule.clientBill(session, orderId, billArg, ret);
		return 0;
	}

	@Override
	public int clientOrder(Session session, StringList ret, ServerOrder order, int ok, boolean isKitchenPrint) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.clientOrder(session, ret, order, ok, isKitchenPrint);
		return 0;
	}

	@Override
	public boolean cloudAutoBill(ServerOrder order, BillArg billArg, int payType, long money, String numberId, String displayName,
			JsonObject json) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.cloudAutoBill(order, billArg, payType, money, numberId, displayName, json);
		// The no-target default is false here because this is the only boolean method in the
		// wrapper.
		return false;
	}

	@Override
	public int deleteFood(Session session, OpFoodArg opFoodArg) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.deleteFood(session, opFoodArg);
		return 0;
	}

	@Override
	public int finishFood(Session session, String tableName, boolean finished, String detailId, float num) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.finishFood(session, tableName, finished, detailId, num);
		return 0;
	}

	@Override
	public int kcFinishFood(Session session, String tableName, boolean finished, String detailId, float num,
			int quickFinishCode) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.kcFinishFood(session, tableName, finished, detailId, num, quickFinishCode);
		return 0;
	}

	@Override
	public int kcJoinFinishFood(Session session, float num, int quickFinishCode, String[] args) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.kcJoinFinishFood(session, num, quickFinishCode, args);
		return 0;
	}

	@Override
	public OrderCalcContext getOrderCalcContext() {
		OrderServiceModule mmodule=getWrapModule();
		// With no target this returns null, so a caller that dereferences the context needs
		// setWrapModule to have run first.
		if(mmodule!=null)
			return mmodule.getOrderCalcContext();
		return null;
	}

	@Override
	public OrderServiceListener getOrderServiceListener() {
		OrderServiceModule mmodule=getWrapModule();
		// Returns null with no target, even if listeners were passed to addOrderServiceListener
		// earlier, because those calls were dropped.
		if(mmodule!=null)
			return mmodule.getOrderServiceListener();
		return null;
	}

	@Override
	public int joinTable(Session session, String[] tableNames, String commissionId) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.joinTable(session, tableNames, commissionId);
		return 0;
	}

	@Override
	public int joinTableFinishFood(Session session, int quickFinishId, int printRowingFood, String printerName, String[] billIds, String[] tableNames, float rowingNum, StringBuilder info) {
		OrderServiceModule mmodule=getWrapModule();
		// info and the other arguments go to the target unchanged; with no target info is left as
		// passed and 0 is returned.
		if(mmodule!=null)
			return mmodule.joinTableFinishFood(session, quickFinishId, printRowingFood, printerName, billIds, tableNames, rowingNum, info);
		return 0;
	}

	@Override
	public int joinTableOpFood(Session session, OpFoodArg opFoodArg) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.joinTableOpFood(session, opFoodArg);
		return 0;
	}

	@Override
	public int joinTableOrderFood(Session session, StringList ret, ServerOrder order, int ok, long joinTableId, boolean isKitchenPrint) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.joinTableOrderFood(session, ret, order, ok, joinTableId, isKitchenPrint);
		return 0;
	}

	@Override
	public int joinTableUrgeFood(Session session, int type, String billId, String urgeId, boolean byTable) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.joinTableUrgeFood(session, type, billId, urgeId, byTable);
		return 0;
	}

	@Override
	public int joinTableUrgeSingleFood(Session session, String billId, String mergeId) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.joinTableUrgeSingleFood(session, billId, mergeId);
		return 0;
	}

	@Override
	public int joinTableWaitFood(Session session, String tableName, boolean wait, String[] detailIds) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.joinTableWaitFood(session, tableName, wait, detailIds);
		return 0;
	}

	@Override
	public int joinTablefinishFood(Session session, String tableName, boolean finished, String detailId, float num) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.joinTablefinishFood(session, tableName, finished, detailId, num);
		return 0;
	}

	@Override
	public int joinTablemodifyTable(Session session, String tableName, int num, String numberId) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.joinTablemodifyTable(session, tableName, num, numberId);
		return 0;
	}

	@Override
	public int mergeTable(Session session, String srcName, String dstName) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.mergeTable(session, srcName, dstName);
		return 0;
	}

	@Override
	public int modifyDeposit(Session session, String tableName, float deposit, String depositMemo) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.modifyDeposit(session, tableName, deposit, depositMemo);
		return 0;
	}

	@Override
	public int modifyFoodNum(Session session, String tableName, String detailId, float num, boolean byDetailId) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.modifyFoodNum(session, tableName, detailId, num, byDetailId);
		return 0;
	}

	@Override
	public int modifyFoodPrice(Session session, String tableName, String detailId, float price) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.modifyFoodPrice(session, tableName, detailId, price);
		return 0;
	}

	@Override
	public int modifyPreordain(Session session, PreordainInfo old, PreordainInfo newInfo, StringList errRet) {
		OrderServiceModule mmodule=getWrapModule();
		// errRet is not filled when no target is set, so an empty errRet together with 0 is what
		// callers see in that case.
		if(mmodule!=null)
			return mmodule.modifyPreordain(session, old, newInfo, errRet);
		return 0;
	}

	@Override
	public int modifyTable(Session session, String tableName, int people, String numberId) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.modifyTable(session, tableName, people, numberId);
		return 0;
	}

	@Override
	public int opFood(Session session, OpFoodArg opFoodArg) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.opFood(session, opFoodArg);
		return 0;
	}

	@Override
	public int batchCancelFood(Session session, String orderId, String[] foodIds, String reason) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.batchCancelFood(session, orderId, foodIds, reason);
		return 0;
	}

	@Override
	public int openAndJoinTable(Session session, String[] tableNames, int peopleNum, String commissionId, float deposit, String depositMemo) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.openAndJoinTable(session, tableNames, peopleNum, commissionId, deposit, depositMemo);
		return 0;
	}

	@Override
	public int openTable(Session session, String tableName, int peopleNum, String commissionNumberId, float deposit, String depositMemo, String[] openidRet) {
		OrderServiceModule mmodule=getWrapModule();
		// openidRet is filled only by the target; with no target the array keeps its incoming
		// contents.
		if(mmodule!=null)
			return mmodule.openTable(session, tableName, peopleNum, commissionNumberId, deposit, depositMemo, openidRet);
		return 0;
	}

	@Override
	public ServerOrder orderFood(Session session, OrderFoodArg orderFoodArg, boolean isKitchenPrint) {
		// Each orderFood overload forwards to the target overload with the same parameter list;
		// the three-argument form does not route through the four-argument one here, so any
		// default for isPrint comes from the target.
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.orderFood(session, orderFoodArg, isKitchenPrint);
		return null;
	}

	
	@Override
	public ServerOrder orderFood(Session session, OrderFoodArg orderFoodArg, boolean isKitchenPrint, boolean isPrint) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.orderFood(session, orderFoodArg, isKitchenPrint,isPrint);
		return null;
	}

	@Override
	public int orderOutOrder(Session session, OutOrderInfo outOrderInfo, boolean print) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.orderOutOrder(session, outOrderInfo, print);
		return 0;
	}

	@Override
	public int orderPreordain(Session session, PreordainInfo preordain, String tableName) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.orderPreordain(session, preordain, tableName);
		return 0;
	}

	@Override
	public int orderMDPreordain(Session session, PreordainInfo preordainInfo, String tableName) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.orderMDPreordain(session, preordainInfo, tableName);
		return 0;
	}
	
	
	@Override
	public int preOrder(Session session, ServerOrder phoneOrder, StringList errRet, PreordainInfo preordain) {
		OrderServiceModule mmodule=getWrapModule();
		// As with modifyPreordain, errRet stays untouched and 0 is returned when there is no
		// target.
		if(mmodule!=null)
			return mmodule.preOrder(session, phoneOrder, errRet, preordain);
		return 0;
	}

	@Override
	public PrePrintResult prePrint(PrePrintArg prePrintArg) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.prePrint(prePrintArg);
		return null;
	}

	@Override
	public String queryBill(Session session, String tableName, IntRef errCode) {
		// errCode is only written by the target; with no target this returns null and errCode
		// keeps its incoming value, so a null result is the only sign of the missing target.
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.queryBill(session, tableName, errCode);
		return null;
	}

	@Override
	public String queryVipBill(Session session, String tableName, String vipCardNo, IntRef errCode) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.queryVipBill(session, tableName, vipCardNo, errCode);
		return null;
	}

	@Override
	public int teVipInfoBill(Session session, String tableName, String vipCardNo, float money, IntRef errCode) {
		// Default is -1 here instead of 0, as in teBillZCMD and teOrderFoodModifyPrice below,
		// while teBill and teOrder return 0. For example, with no target teVipInfoBill returns -1
		// but teBill returns 0.
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.teVipInfoBill(session, tableName, vipCardNo, money, errCode);
		return -1;
	}

	
	@Override
	public int teBillZCMD(Session session, String tableName, ServerBillArg billArg, IntRef errCode) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.teBillZCMD(session, tableName, billArg, errCode);
		return -1;
	}

	@Override
	public int teOrderFoodModifyPrice(Session session, String tableName, String foodID, String price, IntRef errCode) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.teOrderFoodModifyPrice(session, tableName, foodID, price, errCode);
		return -1;
	}

	@Override
	public String queryXFQDBill(Session session, String tableName, IntRef errCode) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.queryXFQDBill(session, tableName, errCode);
		return null;
	}

	@Override
	public OrderSummary2 queryInfo() {
		// Null is returned with no target, so callers reading the summary need to check it.
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.queryInfo();
		return null;
	}

	@Override
	public int quickFinishFood(Session session, int quickFinishId, float num, int printRowingFood, String printerName,
			String billId, String tableName, StringBuilder info) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.quickFinishFood(session, quickFinishId, num, printRowingFood, printerName, billId, tableName, info);
		return 0;
	}

	@Override
	public int removeJoinTable(Session session, long joinTableId, String[] tableNames, String commissionId) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.removeJoinTable(session, joinTableId, tableNames, commissionId);
		return 0;
	}

	@Override
	public void removeOrderServiceListener(OrderServiceListener listener) {
		// Removal goes to the current target only; a listener added to an earlier target stays
		// registered there.
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			mmodule.removeOrderServiceListener(listener);
	}

	@Override
	public int splitFood(Session session, String tableName, String detailId, float num) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.splitFood(session, tableName, detailId, num);
		return 0;
	}

	@Override
	public int switchFood(Session session, String srcTableName, String dstTableName, String[] details) {
		// Two switchFood overloads: this one takes an array of details, the next takes a single
		// foodId with num and byDetailId; each forwards to the target overload with the same
		// parameters.
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.switchFood(session, srcTableName, dstTableName, details);
		return 0;
	}

	@Override
	public int switchFood(Session session, String srcTableName, String dstTableName, String foodId, float num, boolean byDetailId) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.switchFood(session, srcTableName, dstTableName, foodId, num, byDetailId);
		return 0;
	}

	@Override
	public int switchTable(Session session, String srcName, String dstName) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.switchTable(session, srcName, dstName);
		return 0;
	}

	@Override
	public int teBill(String tableName, Session session, float[] money) {
		// The argument order differs from the other methods, with tableName before session, and it
		// is forwarded in that same order.
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.teBill(tableName, session, money);
		return 0;
	}

	@Override
	public int teOrder(Session session, StringBuilder fail, ServerOrder order, float recieveMoney) {
		OrderServiceModule mmodule=getWrapModule();
		// fail is only written by the target; with no target it is left as passed and 0 is
		// returned.
		if(mmodule!=null)
			return mmodule.teOrder(session, fail, order, recieveMoney);
		return 0;
	}

	@Override
	public int updateOrderSingleDiscount(Session session, ServerOrder order) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.updateOrderSingleDiscount(session, order);
		return 0;
	}

	@Override
	public int urgeFood(Session session, int type, String billId, String urgeId, boolean byTable) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.urgeFood(session, type, billId, urgeId, byTable);
		return 0;
	}

	@Override
	public int batchUrgeFood(Session session, int type, String billId, String[] urgeIds) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.batchUrgeFood(session, type, billId, urgeIds);
		return 0;
	}

	@Override
	public int printTableFood(Session session, String tableName) {
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.printTableFood(session, tableName);
		return 0;
	}

	@Override
	public int waitFood(Session session, String tableName, boolean wait, String[] detailIds) {
		// Like the rest, wait and detailIds reach the target unchanged; with no target nothing is
		// done and 0 is returned.
		OrderServiceModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.waitFood(session, tableName, wait, detailIds);
		return 0;
	}
}
