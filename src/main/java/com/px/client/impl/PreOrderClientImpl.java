package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.util.AccessOut;
import unnamed.ClientSession;
import unnamed.PageListArg;
import com.px.client.PreOrderClient;
import com.px.preordain.PreordainInfo;

/**
 * 预订相关请求。每个请求的参数依次为：回复命令号、消息类型 162（预订）、请求命令号、请求参数。
 */
public class PreOrderClientImpl extends AdaptClient implements PreOrderClient {

	public PreOrderClientImpl(ClientSession session) {
		super(session);
	}

	/**
	 * 列表预订
	 * arg	列表参数
	 */
	@Override
	public PreordainInfo[] listPreordain(PageListArg arg) {
		return readPreordains(session.requestArray(16, 162, 15, arg.toBase64(session.getVersion())));
	}

	/**
	 * 列表第三方预订
	 * arg	列表参数
	 */
	@Override
	public PreordainInfo[] listMeiDaPreordain(PageListArg arg) {
		return readPreordains(session.requestArray(28, 162, 27, arg.toBase64(session.getVersion())));
	}

	/**
	 * 预订入台
	 * tableName	桌台名称
	 * preordain	预订（带版本号）
	 */
	@Override
	public int memoPreordain(String tableName, PreordainInfo preordain) {
		return session.requestErrorCode(30, 162, 29, tableName, preordain.toBase64WithVersion(session.getVersion()));
	}

	/** The reservations in the gzipped data after the reply; an empty reply (no reservation) or a failed read gives none. */
	private PreordainInfo[] readPreordains(String[] ret) {
		byte[] data = decodeBytes(ret);
		PreordainInfo[] list = data == null ? null : PreordainInfo.READER.readArray(new AccessOut(data), session.getVersion());
		return list == null ? new PreordainInfo[0] : list;
	}
}
