package com.px.cloud.client;

import com.px.cloud.db.vip.CloudOpRet;
import unnamed.OutOrderInfo;
import com.px.order.out.ConfirmSender;
import unnamed.OrderRecord5;
import unnamed.SignConfig;
import unnamed.OrderInfo2;
import unnamed.SendMoneyResult;

/**
 * Cloud order calls. Results come back in mixed forms: some as int codes, some as CloudOpRet or
 * typed result objects, and responseRecipesMessage returns nothing.
 */
public interface CloudOrderClient {
	public abstract SendMoneyResult requestSend(OrderInfo2 arg);
	public abstract CloudOpRet confirmSend(ConfirmSender sender);
	/**
	 * The order id here is a String, while responseRecipesMessage takes a long.
	 * uploadSnackPhoneOrderState adds a call argument to the same kind of report.
	 */
	public abstract int uploadPhoneOrderState(String orderId, int state, String message);
	public abstract SignConfig[] listOutOrderType();

	/**
	 * 得到还没处理或处理过了但还没有发送给服务器的外卖订单信息
	 * @param terminalId
	 * @return
	 */
	public abstract OutOrderInfo getUnFinishedOutOrderInfo(long terminalId);
	/**
	 * 改变外卖订单状态
	 * @param outOrderStateChange
	 * @return
	 */
	public abstract CloudOpRet changeOutOrderState(OrderRecord5 outOrderStateChange);

	/**
	 * Callers get no result back, so they cannot tell from this call whether the state was
	 * accepted.
	 */
	public abstract void responseRecipesMessage(long orderId, int state, String message);

	/**
	 * 上报电话点餐订单状态
	 * @param orderNo
	 * @param state
	 * @param message
	 * @param call
	 * @return
	 */
	public int uploadSnackPhoneOrderState(String orderNo,int state,String message,int call);

	//上传小食电话点餐订单回调结果
	public int uploadSnackPhoneOrderCall(Long shopId,String orderNo,String message, CloudOpRet ret);

	/**
	 * 更新外卖平台订单状态  
	 * @param outOrderId
	 * @param state
	 * @param ret
     * @return
     */
	int updateWctOrderState(Long outOrderId, int state, CloudOpRet ret);

	/**
	 * 上报预点餐美店订单状态
	 * @param mode 模式
	 * @param orderNum 订单ID
	 * @param state 状态
	 * @param refuseMessage 拒绝意见
     * @return
     */
	int uploadMDPreOrderState(String mode, long orderNum, int state, String refuseMessage,
							  String transNo, String thirdType, int number, int orderSalesType);
}
