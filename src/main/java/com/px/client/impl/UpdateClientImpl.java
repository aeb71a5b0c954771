package com.px.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ClientSession;
import unnamed.NumericUtils;
import com.px.client.UpdateClient;

/**
 * 升级相关请求。每个请求的参数依次为：回复命令号、消息类型 150（升级）、请求命令号、请求参数。
 * 命令号按服务端 150 的操作表（unnamed.UpdateHandler）：15 更新文件信息、17 查询更新任务（云端版本）、
 * 19 更新任务信息、21 读取更新文件。
 */
public class UpdateClientImpl extends AdaptClient implements UpdateClient {

	public UpdateClientImpl(ClientSession session) {
		super(session);
	}

	/** The update task of the type (19); the 1 asks for the long form with the error text and platform. */
	@Override
	public String[] getState(int type, String platform) {
		return session.requestArray(20, 150, 19, type, 1, platform);
	}

	@Override
	public String[] getVersionInfo(int type, int option, String platform) {
		return session.requestArray(16, 150, 15, type, option, platform);
	}

	/** The whole file (21 from offset 0): the reply gives its length, the bytes follow as they are. */
	@Override
	public byte[] getVersionData(int type, String version, String platform) {
		String[] ret = session.requestArray(22, 150, 21, type, version, platform, 0, Integer.MAX_VALUE);
		if (getCount() != 0 || ret.length == 0) {
			return null;
		}
		int size = NumericUtils.parseLeadingInt(ret[0]);
		if (size <= 0) {
			return null;
		}
		byte[] data = new byte[size];
		return readData(data, 0, size, null) == 0 ? data : null;
	}

	@Override
	public String[] getNetVersionInfo(int type, int flag, String platform) {
		return session.requestArray(18, 150, 17, type, flag, platform);
	}

	@Override
	public String getPatchInfo(String pkgType, String platform, String appVersion, String patchVersion) {
		String[] ret = session.requestArray(28, 150, 27, pkgType, platform, appVersion, patchVersion);
		return ret.length > 0 ? ret[0] : null;
	}
}
