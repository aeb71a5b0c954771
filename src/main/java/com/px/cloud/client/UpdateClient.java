/*
 * Declares update calls keyed by an int type: version info and data, writing file data at an
 * offset, and state queries.
 */
package com.px.cloud.client;

public interface UpdateClient {
	String[] getVersionInfo(int type);

	/**
	 * 更新文件状态, 可能是正在升级, 升级完成, 错误
	 */
	String[] getState(int type);

	byte[] getVersionData(int type, String fileName);

	int update(int type, String fileName, byte[] data, int offset);

	public int getState();

	String[] getNetVersionInfo(int fromType);

	int netUpdate(int fromType, int toType);
}
