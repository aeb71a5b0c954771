package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.util.AccessOut;
import unnamed.ClientSession;
import unnamed.PrintState;
import com.px.client.PrintClient;
import com.px.cloud.db.PrintCategory;
import com.px.duty.Duty;
import com.px.print.Print;

/**
 * 打印相关请求。每个请求的参数依次为：回复命令号、消息类型 157（打印）、请求命令号、请求参数。
 * 命令号按服务端 157 的操作表：7 打印机列表、11 打印状态、41 开钱箱、59 打印大类列表、
 * 71/73/75 打印机钱箱列表/添加/删除、93 补打交班单。
 */
public class PrintClientImpl extends AdaptClient implements PrintClient {

	public PrintClientImpl(ClientSession session) {
		super(session);
	}

	/**
	 * 打印机列表
	 */
	@Override
	public Print[] list(int start, int size) {
		String[] ret = session.requestArray(8, 157, 7, start, size);
		return ret.length == 1 ? Print.READER.readArray(ret[0], session.getVersion()) : null;
	}

	/**
	 * 钱箱列表
	 */
	@Override
	public Print[] listMoneyBox(int start, int size) {
		String[] ret = session.requestArray(72, 157, 71, start, size);
		return ret.length == 1 ? Print.READER.readArray(ret[0], session.getVersion()) : null;
	}

	/**
	 * 添加钱箱
	 * printId	打印机id
	 * print	打印机（明细已带钱箱标志）
	 */
	@Override
	public int addMoneyBox(String printId, Print print) {
		return session.requestErrorCode(74, 157, 73, printId, print.toBase64(session.getVersion()));
	}

	/**
	 * 删除钱箱
	 */
	@Override
	public int delMoneyBox(String printId, Print print) {
		return session.requestErrorCode(76, 157, 75, printId, print.toBase64(session.getVersion()));
	}

	/**
	 * 打印状态
	 */
	@Override
	public PrintState[] getPrintState() {
		String[] ret = session.requestArray(12, 157, 11);
		return ret.length == 1 ? PrintState.PROTOTYPE.readArray(ret[0], session.getVersion()) : null;
	}

	/**
	 * 打印大类列表：数据跟在回复之后
	 */
	@Override
	public PrintCategory[] listAllPrintCategory() {
		byte[] data = decodeBytes(session.requestArray(60, 157, 59));
		return data == null ? null : PrintCategory.READER.readArray(new AccessOut(data), session.getVersion());
	}

	/**
	 * 开钱箱
	 */
	@Override
	public int openBox(String printId) {
		return session.requestErrorCode(42, 157, 41, printId);
	}

	/**
	 * 补打交班单
	 * name		交班人
	 * duty		班次
	 * money	金额
	 */
	@Override
	public int rePrintShift(String name, Duty duty, float money) {
		return session.requestErrorCode(94, 157, 93, name, duty.toBase64(session.getVersion()), money);
	}

	/** 注册打印设备：服务端的 "pos:<devName>:<地址>" 打印机经此连接在本收银端打印（157/51，回复 52）。 */
	@Override
	public int regPrintDev(String devName) {
		return session.requestErrorCode(52, 157, 51, devName);
	}
}
