package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.util.AccessOut;
import unnamed.ClientSession;
import unnamed.PageListArg;
import com.px.client.DevUserClient;
import com.px.user.DevUser;

/**
 * 设备相关请求。每个请求的参数依次为：回复命令号、消息类型 168（设备）、请求命令号、请求参数。
 */
public class DevUserClientImpl extends AdaptClient implements DevUserClient {

	public DevUserClientImpl(ClientSession session) {
		super(session);
	}

	/**
	 * 设备列表
	 * arg	列表参数（option 为设备类型）
	 */
	@Override
	public DevUser[] list(PageListArg arg) {
		byte[] data = decodeBytes(session.requestArray(8, 168, 7, arg.toBase64(session.getVersion())));
		DevUser[] list = data == null ? null : DevUser.READER.readArray(new AccessOut(data), session.getVersion());
		return list == null ? new DevUser[0] : list;
	}
}
