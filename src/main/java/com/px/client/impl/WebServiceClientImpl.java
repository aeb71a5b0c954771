package com.px.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ClientSession;
import com.px.client.WebServiceClient;
import com.px.order.ServerOrder;

/**
 * 手机点菜相关请求。每个请求的参数依次为：回复命令号、消息类型 159（手机点菜）、请求命令号、请求参数。
 */
public class WebServiceClientImpl extends AdaptClient implements WebServiceClient {

	public WebServiceClientImpl(ClientSession session) {
		super(session);
	}

	/**
	 * 确认手机点餐
	 * billId		账单号
	 * order		订单
	 * printKitchen	是否打印厨打
	 */
	@Override
	public String[] confirmOrder(String billId, ServerOrder order, boolean printKitchen) {
		// A null order is sent as an empty string.
		String[] ret = session.requestStrings(28, 159, 27, billId, order == null ? "" : order.toBase64(session.getVersion()), printKitchen);
		return ret.length > 0 ? ret : null;
	}

	/**
	 * 获取手机点餐列表
	 * start		开始时间
	 * end			结束时间
	 * pageIndex	页码
	 * pageSize		每页数量
	 */
	@Override
	public ServerOrder[] listOrderInfo(long start, long end, int pageIndex, int pageSize) {
		return readOrders(session.requestArray(30, 159, 29, start, end, pageIndex, pageSize));
	}
}
