/*
 * Declares a client contract over RecordCursor: reading and setting info values, sending messages,
 * listing sessions, starting and ending a loop or a download, setting and reading seven wait-time
 * values, and opening, listening on and closing a com link.
 */
package com.px.client;

import unnamed.RecordCursor;
import unnamed.MessageData;
import unnamed.ClientSession2;

public interface WxClient extends RecordCursor{

	public String[] getInfo();
	public int setInfo(int index, int value);
	public int setInfo(int index, int interval, boolean onCache);
	/**
	 * 发送消息
	 */
	public int sendMsg(Object... msg);

	public int sendMessage(MessageData i);

	public ClientSession2[] listTe();

	public int endLoop();

	public int startLoop();


	public int startDownLoad();


	public int stopDownLoad();

	/**
	 * 设置 微信http请求参数
	 */
	public int setWxWaitTime(int handleTime,int perTeVal,int perTeTime
			,int onPerTeValMax,int onPerTeValMin,int resetPerTeVal,int timeOut);


	public int[] getWxWaitTime();

	public int openCom();

	public int addListener();

	public int closeCom();
}
