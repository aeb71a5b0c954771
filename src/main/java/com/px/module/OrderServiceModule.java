package com.px.module;

import com.chen.json.JsonObject;
import com.chen.module.Module;
import com.chen.util.IntRef;
import unnamed.StringList;
import com.px.Session;
import com.px.client.BillArg;
import unnamed.OrderSummary2;
import com.px.db.BillPreOrderArg;
import unnamed.CancelOpFoodArg;
import unnamed.OpFoodArg;
import com.px.listener.OrderServiceListener;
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
 * Order-side operations: placing, finishing, urging and cancelling food; opening, joining,
 * switching and cleaning tables; billing, take-out orders and preordains. Most calls take the
 * acting Session first and return an int whose meaning this interface does not fix.
 */
public interface OrderServiceModule extends Module {
	
	/**
	 * 下单
	 * @param orderFoodArg
	 * @return
	 */
	ServerOrder orderFood(Session session, OrderFoodArg orderFoodArg, boolean needSimpleDetail);
	
	/**
	 * 下单
	 * @param orderFoodArg
	 * @param fromNet
	 * @return
	 */
	ServerOrder orderFood(Session session, OrderFoodArg orderFoodArg, boolean fromNet, boolean isReverse);

	/**
	 * 退菜
	 * @param session
	 * @param arg
	 * @return
	 */
	int cancelOpFood(Session session, CancelOpFoodArg arg);
	
	/**
	 * Quantities here and below are float, so part amounts such as 0.5 can be passed.
	 */
	int finishFood(Session session, String foodId, boolean fromNet, String url, float num);
	
	/**
	 * Takes a Table object and a people count rather than a table id string, unlike openTable, and
	 * has no food list.
	 */
	int autoOpenTable(Session session, Table table, int peopleNum);
	
	/**
	 * Table-object counterpart of cleanTable, which takes a table id string.
	 */
	int autoCleanTable(Session session, Table table);
	
	/**
	 * 划菜
	 * @param session
	 * @param printId 划菜单打印机
	 * @param foodId
	 * @param itemId
	 * @param finishNum
	 * @param buffer
	 * @return
	 */
	int quickFinishFood(Session session, int printId, float finishNum, int type, String tableId, String foodId, String itemId,
			StringBuilder buffer);
	
	/**
	 * 起菜
	 * @param session
	 * @param foodId
	 * @param fromNet
	 * @param serialNum
	 * @param foodNum
	 * @return
	 */
	int kcFinishFood(Session session, String foodId, boolean fromNet, String serialNum, float foodNum, int mark);
	
	/**
	 * 部分起菜
	 * @param session
	 * @param foodNum
	 * @param mark
	 * @param foodIds
	 * @return
	 */
	int kcJoinFinishFood(Session session, float foodNum, int mark, String[] foodIds);
	
	/**
	 * Differs from joinTableFinishFood only by the case of one letter. Java treats them as
	 * separate methods, so check which one a call binds to.
	 */
	int joinTablefinishFood(Session session, String foodId, boolean fromNet, String serialNum, float foodNum);
	
	/**
	 * 划某一类的所有菜
	 * @param session
	 * @param printId
	 * @param type
	 * @param tableId
	 * @param foodIds
	 * @param alaCarteFoodIds
	 * @param foodNum
	 * @param buffer
	 * @return
	 */
	int joinTableFinishFood(Session session, int printId, int type, String tableId, String[] foodIds, String[] alaCarteFoodIds,
			float foodNum, StringBuilder buffer);
	
	/**
	 * 操作菜品
	 * @param session
	 * @param opFoodArg
	 * @return
	 */
	int opFood(Session session, OpFoodArg opFoodArg);
	
	/**
	 * Takes the same OpFoodArg as opFood and joinTableOpFood.
	 */
	int deleteFood(Session session, OpFoodArg opFoodArg);
	
	/**
	 * 暂缓点单
	 * @param session
	 * @param foodId
	 * @param needRe
	 * @return
	 */
	int waitFood(Session session, String foodId, boolean needRe, String[] waitTime);
	
	/**
	 * 暂缓点单
	 * @param session
	 * @param foodId
	 * @param needRe
	 * @return
	 */
	int joinTableWaitFood(Session session, String foodId, boolean needRe, String[] waitTime);
	
	/**
	 * 叫菜
	 * @param session
	 * @param printId
	 * @param tableId
	 * @param foodId
	 * @param needSnack
	 * @return
	 */
	int urgeFood(Session session, int printId, String tableId, String foodId, boolean needSnack);
	
	/**
	 * 合桌叫菜
	 * @param session
	 * @param printId
	 * @param tableId
	 * @param foodId
	 * @param needSnack
	 * @return
	 */
	int joinTableUrgeFood(Session session, int printId, String tableId, String foodId, boolean needSnack);
	
	/**
	 * 单品叫菜
	 * @param session
	 * @param foodId
	 * @param orderId
	 * @return
	 */
	int joinTableUrgeSingleFood(Session session, String foodId, String orderId);
	
	/**
	 * 批量叫菜
	 * @param session
	 * @param printId
	 * @param tableId
	 * @param foodIds
	 * @return
	 */
	int batchUrgeFood(Session session, int printId, String tableId, String[] foodIds);
	
	/**
	 * 数量拆分
	 * @param session
	 * @param foodId
	 * @param tableId
	 * @param foodNum
	 * @return
	 */
	int splitFood(Session session, String foodId, String tableId, float foodNum);
	
	/**
	 * 批量退菜
	 * @param session
	 * @param tableId
	 * @param categorys
	 * @param serialNums
	 * @return
	 */
	int batchCancelFood(Session session, String tableId, String[] categorys, String serialNums);
	
	/**
	 * 开台并且点菜
	 * @param session
	 * @param tableId
	 * @param peopleNum
	 * @param remark
	 * @param foodIds
	 * @return
	 */
	int openTable(Session session, String tableId, int peopleNum, String recepitMobile, float morePaid, String remark,
			String[] foodIds);
	
	/**
	 * 结账
	 * @param session
	 * @param order
	 * @param discount
	 * @param serviceCharge
	 * @param tax
	 * @param scoredAmount
	 * @param cashPledge
	 */
	void bill(Session session, ServerOrder order, float discount, float serviceCharge, float tax, float cashPledge,
			float scoredAmount, ServerBillArg billArg);
	
	/**
	 * 云端结账
	 */
	boolean cloudAutoBill(ServerOrder order,BillArg billArg,int source, long tradeNo, String orderClientId, String vno,
			JsonObject outOrderInfo);
	/**
	 * 清台
	 * @param session
	 * @param tableId
	 * @return
	 */
	int cleanTable(Session session, String tableId);
	
	/**
	 * deposit is a float, so an amount such as 0.1 is held only approximately.
	 */
	int modifyDeposit(Session session, String tableId, float deposit, String userCode);
	
	/**
	 * 开台并合台
	 * @param session
	 * @param sourceTableIds
	 * @param peopleNum
	 * @param remark
	 * @return
	 */
	int openAndJoinTable(Session session, String[] sourceTableIds, int peopleNum, String recepitMobile, float morePaid,
			String remark);
	
	/**
	 * 合台
	 * @param session
	 * @param targetTableIds
	 * @param serialNum
	 * @return
	 */
	int joinTable(Session session, String[] targetTableIds, String serialNum);
	
	/**
	 * 合台点单
	 * @param session
	 * @param foods
	 * @param order
	 * @return
	 */
	int joinTableOrderFood(Session session, StringList foods, ServerOrder order, int printId, long timeout, boolean flag);	
	
	/**
	 * 合台操作菜品
	 * @param session
	 * @param opFoodArg
	 */
	int joinTableOpFood(Session session, OpFoodArg opFoodArg);
	
	/**
	 * 移除合台
	 * @param session
	 * @param tableId SessionId
	 * @param removeIds 需要移除的Id
	 * @return
	 */
	int removeJoinTable(Session session, long tableId, String[] removeIds, String recepitMobile);
	
	/**
	 * 新增合台
	 * @param session
	 * @param tableId SessionId
	 * @param addIds 需要增加的TabledId
	 * @return
	 */
	int addJoinTable(Session session, long tableId, String[] addIds, String recepitMobile);
	
	/**
	 * 台位合并
	 * @param session
	 * @param targetTableId
	 * @param recepitMobile
	 * @return
	 */
	int mergeTable(Session session, String targetTableId, String recepitMobile);
	
	/**
	 * 取消合台
	 * @param session
	 * @return
	 */
	int cancelTable(Session session, String lastOrderId);
	
	/**
	 * 换台
	 * @param session
	 * @param targetTableId
	 * @param serialNum
	 * @return
	 */
	int switchTable(Session session, String targetTableId, String serialNum);
	
	/**
	 * 外卖下单
	 * @param session
	 * @param outOrderInfo
	 * @param needPrintOrder
	 * @return
	 */
	int orderOutOrder(Session session, OutOrderInfo outOrderInfo, boolean needPrintOrder);
	
	/**
	 * 撤销外卖订单
	 * @param session
	 * @param outOrderInfo
	 */
	void cancelOutOrder(Session session, OutOrderInfo outOrderInfo);
	
	/**
	 * 外卖结算
	 * @param session
	 * @param outOrderInfo
	 * @param needPrintBill
	 */
	void billOutOrder(Session session, OutOrderInfo outOrderInfo, boolean needPrintBill);

	/**
	 * 查询结账数据
	 * @param session
	 * @param serialNum
	 * @param result
	 * @return
	 */
	String queryBill(Session session, String serialNum, IntRef result);
	
	/**
	 * 查询会员信息结账数据
	 * @param session
	 * @param cardNo
	 * @param serialNum
	 * @param result
	 * @return
	 */
	String queryVipBill(Session session, String cardNo, String serialNum, IntRef result);
	
	/**
	 * 查询新页锁吧结账数据
	 * @param session
	 * @param serialNum
	 * @param result
	 * @return
	 */
	String queryXFQDBill(Session session, String serialNum, IntRef result);
	
	/**
	 * 添加订单服务监听
	 */
	void addOrderServiceListener(OrderServiceListener listener);
	
	/**
	 * 移除订单服务监听
	 */
	void removeOrderServiceListener(OrderServiceListener listener);
	
	/**
	 * Returns a single listener, while addOrderServiceListener and removeOrderServiceListener each
	 * take one listener per call.
	 */
	OrderServiceListener getOrderServiceListener();
	
	/**
	 * 外卖验证订单
	 * @param outOrderInfo
	 * @return
	 */
	String checkOrderOutOrder(OutOrderInfo outOrderInfo);
	
	OrderSummary2 queryInfo();

	/**
	 * 预计时间厨房消息
	 * @param session
	 * @param buffer
	 * @param order
	 * @param time
	 * @return
	 */
	int teOrder(Session session, StringBuilder buffer, ServerOrder order, float time);
	
	/**
	 * 顶起
	 * @param tableId
	 * @param session
	 * @param scoredAmounts
	 * @return
	 */
	int teBill(String tableId, Session session, float[] scoredAmounts);
	
	/**
	 * 顶起
	 * @param session
	 * @param tableId
	 * @param billArg
	 * @param total
	 * @return
	 */
	int teBillZCMD(Session session, String tableId, ServerBillArg billArg, IntRef total);
	
	/**
	 * Prices are float, so sums can drift: adding 0.1f ten times gives 1.0000001, not 1.0.
	 */
	int modifyFoodPrice(Session session, String tableId, String foodId, float price);
	
	/**
	 * Takes the whole ServerOrder and no table or food id.
	 */
	int updateOrderSingleDiscount(Session session, ServerOrder order);
	
	/**
	 * Unlike modifyFoodPrice, type is a String here and an IntRef result is passed in as well.
	 */
	int teOrderFoodModifyPrice(Session session, String tableId, String foodId, String type, IntRef result);
	
	/**
	 * Shares cardNo and serialNum with queryVipBill, but adds a price and returns an int.
	 */
	int teVipInfoBill(Session session, String cardNo, String serialNum, float price, IntRef result);
	
	int clientBill(Session session, String serialNum, ServerBillArg bill, StringList foods);
	
	/**
	 * Takes the same foods, order and printId as joinTableOrderFood, without timeout; the last
	 * flag is named only b.
	 */
	int clientOrder(Session session, StringList foods, ServerOrder order, int printId, boolean b);
	
	int printTableFood(Session session, String serialNum);
	
	int preOrder(Session session, ServerOrder order, StringList foods, PreordainInfo preordainInfo);
	
	int cancelFoodActivity(Session session, String serialNum, String foodId);
	
	int modifyTable(Session session, String serialNum, int peopleNum, String remark);
	
	int joinTablemodifyTable(Session session, String serialNum, int peopleNum, String remark);
	
	/**
	 * Takes one foodid with a float num and a flag. The overload below takes an array of foodids
	 * and no quantity.
	 */
	int switchFood(Session session, String serialNum, String targetNo, String foodid, float num, boolean flag);
	
	int switchFood(Session session, String targetNo, String oid, String[] foodids);
	
	int modifyFoodNum(Session session, String serialNum, String foodid, float num, boolean flag);
	
	int clearFood(Session session,String serialNum);
	
	/**
	 * Takes no Session, unlike most methods here; everything comes through printArg.
	 */
	PrePrintResult prePrint(PrePrintArg printArg);
	
	OrderCalcContext getOrderCalcContext();
	
	/**
	 * The Session parameter is named clientInfo here and in orderPreordain.
	 */
	int orderMDPreordain(Session clientInfo, PreordainInfo preordainInfo, String operator);
	
	int orderPreordain(Session clientInfo, PreordainInfo preordainInfo, String operator);
	
	/**
	 * Takes no Session; everything comes through BillPreOrderArg.
	 */
	void billPreOrder(BillPreOrderArg billArg);
	
	/**
	 * Gets both the old and the new PreordainInfo. PreOrderModule.modifyPreordain has a different
	 * parameter list.
	 */
	int modifyPreordain(Session session,PreordainInfo oldPreordain,PreordainInfo newPreordain,StringList addFoods);
	
}
