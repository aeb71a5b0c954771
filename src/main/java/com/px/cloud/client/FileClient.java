package com.px.cloud.client;

import com.chen.message.ProcessCallBack;

/**
 * The files of the cloud server: list, read (whole or packed, with progress), add and delete, as
 * FileClientImpl implements them.
 */
public interface FileClient {

	String[] listFiles(String path);
	String[] getInfo(String path);
	byte[] getData(String path);
	byte[] getPkgData(String path);
	int addFile(String path, byte[] data);
	int addDir(String path);
	int del(String path);
	byte[] getData(String path, ProcessCallBack callBack, int timeOut);
	int addFile(String path, byte[] data, ProcessCallBack callBack, int bufSize);
	byte[] getPkgData(String path, ProcessCallBack callBack, int timeOut);
}
