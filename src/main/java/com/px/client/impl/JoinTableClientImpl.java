package com.px.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ClientSession;
import unnamed.CustomerRecord;
import unnamed.OrderParams;
import com.px.client.BillArg;
import com.px.client.db.ClientBillOrder;
import com.px.client.JoinTableClient;
import com.px.order.ServerOrder;

/**
 * 联台相关请求。每个请求的参数依次为：回复命令号、消息类型 171（联台）、请求命令号、请求参数。
 */
public class JoinTableClientImpl extends AdaptClient implements JoinTableClient {

	public JoinTableClientImpl(ClientSession session) {
		super(session);
	}

	@Override
	public int getState() {
		return session.getErrorCode();
	}

	/**
	 * 联台点菜
	 * joinTableId	联台id
	 * order		订单
	 * printKitchen	是否打印厨打
	 */
	@Override
	public String[] orderFood(long joinTableId, ServerOrder order, boolean printKitchen) {
		String[] ret = session.requestStrings(24, 171, 23, joinTableId, order.toBase64(session.getVersion()), printKitchen);
		return ret.length > 0 ? ret : null;
	}

	/**
	 * 联台下单并获取结账所需信息
	 */
	@Override
	public CustomerRecord orderAndGetClientOrder(long joinTableId, ServerOrder order, boolean printKitchen) {
		String[] ret = session.requestStrings(56, 171, 55, joinTableId, order.toBase64(session.getVersion()), printKitchen);
		if (session.getErrorCode() == 0 && ret != null && ret.length > 0) {
			ClientBillOrder bill = ClientBillOrder.READER.readBase64(ret[0], session.getVersion());
			return bill == null ? null : bill.toCustomerRecord(session.getVersion());
		}
		// On an error the reply's values (the failed dishes or the message) are kept as its names.
		CustomerRecord billOrder = new CustomerRecord();
		billOrder.setNames(ret);
		return billOrder;
	}

	/**
	 * 联台结账
	 */
	@Override
	public String[] bill(String billId, OrderParams billArg) {
		return session.requestStrings(46, 171, 45, billId, BillArg.of(billArg).toBase64(session.getVersion()));
	}

	/**
	 * 联台预结
	 */
	@Override
	public String[] prePrint(String billId, OrderParams billArg) {
		return session.requestArray(50, 171, 49, billId, billArg == null ? "" : BillArg.of(billArg).toBase64(session.getVersion()));
	}

	/**
	 * 联台取消赠菜
	 * billId	账单号
	 * mergeId	联台明细号
	 * num		数量
	 */
	@Override
	public int cancelGiftFood(String billId, String mergeId, float num) {
		return session.requestErrorCode(44, 171, 43, billId, mergeId, num);
	}

	/**
	 * 联台取消退菜
	 */
	@Override
	public int cancelCancelFood(String billId, String mergeId, float num) {
		return session.requestErrorCode(28, 171, 27, billId, mergeId, num);
	}
}
