package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.util.AccessOut;
import unnamed.ClientSession;
import unnamed.CustomerRecord;
import unnamed.OrderParams;
import com.px.client.BillArg;
import com.px.client.ServiceClient;
import com.px.client.db.ClientBillOrder;
import com.px.duty.DutyInfo;
import com.px.order.ServerOrder;

/**
 * 餐台、菜品操作请求。每个请求的参数依次为：回复命令号、消息类型 155（服务）、请求命令号、请求参数。
 * 布尔选项按 "1"/"0" 发送，与服务端的读取方式一致。
 */
public class ServiceClientImpl extends AdaptClient implements ServiceClient {

	public ServiceClientImpl(ClientSession session) {
		super(session);
	}

	@Override
	public int getState() {
		return session.getErrorCode();
	}

	/**
	 * 添加事件监听
	 * type	监听类型
	 */
	@Override
	public int addListener(int type) {
		return session.requestErrorCode(54, 155, 53, type);
	}

	/**
	 * 撤台
	 */
	@Override
	public int cancelTable(String tableName) {
		return session.requestErrorCode(24, 155, 23, tableName);
	}

	/**
	 * 清空菜品
	 */
	@Override
	public int clearFood(String tableName) {
		return session.requestErrorCode(94, 155, 93, tableName);
	}

	/**
	 * 下单
	 * order		订单
	 * printKitchen	是否打印厨打
	 */
	@Override
	public String[] order(ServerOrder order, boolean printKitchen) {
		String[] ret = session.requestStrings(28, 155, 27, order.toBase64(session.getVersion()), printKitchen);
		return ret.length > 0 ? ret : null;
	}

	/**
	 * 下单并获取结账所需信息
	 */
	@Override
	public CustomerRecord orderAndGetClientOrder(ServerOrder order, boolean printKitchen) {
		String[] ret = session.requestStrings(110, 155, 109, order.toBase64(session.getVersion()), printKitchen);
		if (session.getErrorCode() == 0 && ret != null && ret.length > 0) {
			ClientBillOrder bill = ClientBillOrder.READER.readBase64(ret[0], session.getVersion());
			return bill == null ? null : bill.toCustomerRecord(session.getVersion());
		}
		// On an error the reply's values (the failed dishes or the message) are kept as its names.
		CustomerRecord billOrder = new CustomerRecord();
		billOrder.setNames(ret);
		return billOrder;
	}

	/**
	 * 获取结账所需信息
	 */
	@Override
	public ClientBillOrder getClientOrder(String tableName) {
		byte[] data = decodeBytes(session.requestStrings(108, 155, 107, tableName));
		return data == null ? null : ClientBillOrder.READER.readObject(new AccessOut(data), session.getVersion());
	}

	/**
	 * 获取餐台的账单（不论餐台状态）
	 */
	@Override
	public ClientBillOrder getClientOrderBefor(String tableName) {
		byte[] data = decodeBytes(session.requestStrings(120, 155, 119, tableName));
		return data == null ? null : ClientBillOrder.READER.readObject(new AccessOut(data), session.getVersion());
	}

	/**
	 * 获取餐台的账单号列表
	 */
	@Override
	public String[] getOrderIds(String tableName) {
		return session.requestArray(44, 155, 43, tableName);
	}

	/**
	 * 计算账单
	 * billId	账单号
	 * billArg	结账参数
	 * type		计算类型
	 * save		是否保存
	 */
	@Override
	public String[] calcBill(String billId, BillArg billArg, int type, boolean save) {
		return session.requestStrings(50, 155, 49, billId, billArg.toBase64(session.getVersion()), type, save);
	}

	/**
	 * 结账
	 */
	@Override
	public String[] bill(String billId, OrderParams billArg) {
		return session.requestStrings(48, 155, 47, billId, BillArg.of(billArg).toBase64(session.getVersion()));
	}

	/**
	 * 预结
	 */
	@Override
	public String[] prePrint(String billId, OrderParams billArg) {
		return session.requestStrings(52, 155, 51, billId, billArg == null ? "" : BillArg.of(billArg).toBase64(session.getVersion()));
	}

	/**
	 * 预结单图片：与预结同一请求，末尾加 1
	 */
	@Override
	public byte[] prePrintImg(String billId, OrderParams billArg) {
		return decodeBytes(session.requestStrings(52, 155, 51, billId, billArg == null ? "" : BillArg.of(billArg).toBase64(session.getVersion()), 1));
	}

	/**
	 * 当前班次：参数 1 之后三个选项按布尔值发送（服务端 readBoolean），回复一个班次信息（服务端 com.px.service.ServiceHandler 按会话版本写出的 DutyInfo）
	 */
	@Override
	public DutyInfo loadDuty(String text, boolean queryTakeout, boolean skipDetails, boolean noCheck) {
		String[] ret = session.requestStrings(56, 155, 55, text, 1, queryTakeout, skipDetails, noCheck);
		return ret != null && ret.length == 1 ? DutyInfo.READER.readBase64(ret[0], session.getVersion()) : null;
	}

	/**
	 * 开班：班次、前班余额、备用金（服务端按会话版本读：84 以下的版本先读前班余额）
	 */
	@Override
	public int startDuty(String text, String time, double preMoney, double imprestMoney) {
		return session.requestErrorCode(38, 155, 37, text, time, preMoney, imprestMoney);
	}

	/**
	 * 取消赠菜
	 * billId	餐台单号
	 * detailId	明细单号
	 * num		数量
	 */
	@Override
	public int cancelGiftFood(String billId, String detailId, float num, boolean byTable, boolean byDetail) {
		return session.requestErrorCode(74, 155, 73, billId, detailId, num, byTable ? "1" : "0", byDetail ? "1" : "0");
	}

	/**
	 * 取消退菜
	 */
	@Override
	public int cancelCancelFood(String billId, String detailId, float num, boolean byTable, boolean byDetail) {
		return session.requestErrorCode(96, 155, 95, billId, detailId, num, byTable ? "1" : "0", byDetail ? "1" : "0");
	}
}
