package com.px.client;

import unnamed.RecordCursor;

/**
 * 升级相关接口类: the local server's update requests (type 150) for a program package of a type
 * (5 the desktop client, 7 the Android client) and a platform ("j2se", "android").
 */
public interface UpdateClient extends RecordCursor {

	/**
	 * 更新任务状态
	 *
	 * @return version, size, CRC, start time, state, progress, error code, error text, platform
	 */
	String[] getState(int type, String platform);

	/**
	 * 服务器上的更新文件信息
	 *
	 * @param option 1 adds the description
	 * @return version, size, CRC, update time[, description]
	 */
	String[] getVersionInfo(int type, int option, String platform);

	/**
	 * 读取更新文件
	 *
	 * @return the package of that version, null when it cannot be read
	 */
	byte[] getVersionData(int type, String version, String platform);

	/**
	 * 云端最新版本
	 *
	 * @param flag 1 adds the name and the option
	 * @return version, size, CRC, time[, description, option]
	 */
	String[] getNetVersionInfo(int type, int flag, String platform);

	/** The cloud's newest patch of this kind, platform, program version and patch version (27), as the update server's JSON; null when none came. */
	String getPatchInfo(String pkgType, String platform, String appVersion, String patchVersion);
}
