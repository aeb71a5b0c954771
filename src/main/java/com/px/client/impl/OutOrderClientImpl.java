package com.px.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ClientSession;
import unnamed.OutOrderInfo;
import unnamed.PageListArg;
import com.px.client.OutOrderClient;
import com.px.cloud.db.vip.CloudOpRet;

/**
 * 外卖相关请求。每个请求的参数依次为：回复命令号、消息类型 163（外卖）、请求命令号、请求参数。
 */
public class OutOrderClientImpl extends AdaptClient implements OutOrderClient {

	public OutOrderClientImpl(ClientSession session) {
		super(session);
	}

	/**
	 * 外卖单列表：时间段与分页作为列表参数发送
	 */
	@Override
	public OutOrderInfo[] list(long startTime, long endTime, int start, int size) {
		PageListArg arg = new PageListArg();
		arg.setStartTime(startTime);
		arg.setEndTime(endTime);
		arg.setStart(start);
		arg.setSize(size);
		OutOrderInfo[] list = OutOrderInfo.PROTOTYPE.readArray(decodeBuffer(session.requestArray(8, 163, 7, arg.toBase64(session.getVersion()))), session.getVersion());
		return list == null ? new OutOrderInfo[0] : list;
	}

	/**
	 * 取消外卖单
	 * orderId	外卖单号
	 * reason	取消原因
	 */
	@Override
	public CloudOpRet cancelOutOrder(String orderId, String reason) {
		String[] ret = session.requestArray(14, 163, 13, orderId, reason);
		return ret.length > 0 ? CloudOpRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}
}
