package com.px.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ClientSession;
import com.px.client.AdminClient;
import com.px.cloud.db.CesMessage;

/**
 * 管理相关请求。每个请求的参数依次为：回复命令号、消息类型 152（管理）、请求命令号、请求参数。
 */
public class AdminClientImpl extends AdaptClient implements AdminClient {

	public AdminClientImpl(ClientSession session) {
		super(session);
	}

	/**
	 * 获取客服消息
	 */
	@Override
	public CesMessage[] listCesMsg() {
		String[] ret = session.requestArray(60, 152, 59);
		return ret.length > 0 ? CesMessage.READER.readArray(ret[0], session.getVersion()) : null;
	}
}
