package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.util.AccessOut;
import unnamed.ClientSession;
import unnamed.DailySheet;
import unnamed.IoUtils;
import unnamed.ReportFilter;
import com.px.client.BillInfo;
import com.px.client.OrderClient;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.order.BillSheet;
import com.px.order.ServerOrder;
import com.px.order.sheet.FoodSellSheetTravoler;
import com.px.table.OpenTable;

/**
 * 订单相关请求。每个请求的参数依次为：回复命令号、消息类型 161（订单）、请求命令号、请求参数。
 * 命令号按服务端 161 的操作表：7 列表、9 数量、11 日报表、13 菜品销售、15 退赠菜、17 账单报表、19 订单详情、
 * 21 开台信息、23 生成流水号、25 添加离线单、27 离线单列表、29 离线单数量、31 删除离线单、33 订单列表、
 * 35 桌台订单、37 第三方订单、41 设置流水号、43 离线流水号、47 合并打印、49 微信点餐状态。
 */
public class OrderClientImpl extends AdaptClient implements OrderClient {

	public OrderClientImpl(ClientSession session) {
		super(session);
	}

	@Override
	public ServerOrder getOrderInfo(String id) {
		return readOrder(session.requestArray(20, 161, 19, id));
	}

	@Override
	public ServerOrder getOutOrderInfo(String id) {
		return readOrder(session.requestArray(38, 161, 37, id));
	}

	@Override
	public int size(long begin, long end, int order) {
		return parseIntRet(session.requestArray(10, 161, 9, begin, end, order));
	}

	@Override
	public BillInfo[] list(long begin, long end, int start, int count, int order) {
		return readBillInfos(session.requestArray(8, 161, 7, begin, end, start, count, order));
	}

	@Override
	public int size() {
		return parseIntRet(session.requestArray(10, 161, 9));
	}

	@Override
	public BillInfo[] list(int start, int count) {
		return readBillInfos(session.requestArray(8, 161, 7, start, count));
	}

	@Override
	public ServerOrder[] listOrders(int start, int count, int id) {
		return readOrders(session.requestArray(34, 161, 33, start, count, id));
	}

	@Override
	public ServerOrder[] listTableOrders(String id) {
		return readOrders(session.requestArray(36, 161, 35, id));
	}

	@Override
	public BillSheet getBillSheetLarge(long begin, long end) {
		// The trailing 1 asks for the sheet as data after the reply.
		byte[] data = decodeBytes(session.requestArray(18, 161, 17, begin, end, 1));
		return data == null ? null : BillSheet.READER.readObject(new AccessOut(data), session.getVersion());
	}

	@Override
	public ReportFilter getOpFoodSheetLarge(long begin, long end, int punch) {
		byte[] data = decodeBytes(session.requestArray(16, 161, 15, begin, end, punch, 1));
		return data == null ? null : new ReportFilter().readObject(new unnamed.ByteBuffer2(data), session.getVersion());
	}

	@Override
	public DailySheet getDailySheet(long begin, long end, String[] id, String[] way, int empty) {
		String[] ret = session.requestArray(12, 161, 11, begin, end, IoUtils.encodeStrings(id), IoUtils.encodeStrings(way), empty);
		return ret.length > 0 ? new DailySheet().readBase64(ret[0], session.getVersion()) : null;
	}

	@Override
	public FoodSellSheetTravoler getFoodSellSheet(long begin, long end, String[] id, String[] way, int empty) {
		String[] ret = session.requestArray(14, 161, 13, begin, end, IoUtils.encodeStrings(id), IoUtils.encodeStrings(way), empty);
		return ret.length > 0 ? new FoodSellSheetTravoler().readBase64(ret[0], session.getVersion()) : null;
	}

	@Override
	public OpenTable getOpenTable(String id) {
		byte[] data = decodeBytes(session.requestArray(22, 161, 21, id));
		return data == null ? null : OpenTable.READER.readObject(new AccessOut(data), session.getVersion());
	}

	@Override
	public int addTempOrder(ServerOrder order) {
		return session.requestErrorCode(26, 161, 25, order.toBase64(session.getVersion()));
	}

	@Override
	public int delTempOrder(String orderId) {
		return session.requestErrorCode(32, 161, 31, orderId);
	}

	@Override
	public ServerOrder[] listTempOrder(int begin, int count) {
		return readOrders(session.requestArray(28, 161, 27, begin, count));
	}

	@Override
	public int countTempOrder() {
		return parseIntRet(session.requestArray(30, 161, 29));
	}

	@Override
	public int sendMergePrint(boolean enable) {
		return session.requestErrorCode(48, 161, 47, enable);
	}

	@Override
	public int updateTempSerialId(boolean enable) {
		return session.requestErrorCode(44, 161, 43, enable);
	}

	@Override
	public int sendSerialId(String vid, String chars) {
		// The reply carries the serial number that was saved.
		return parseIntRet(session.requestArray(42, 161, 41, vid, chars));
	}

	@Override
	public String[] genSerialID() {
		return session.requestArray(24, 161, 23);
	}

	@Override
	public CloudOpRet updateWctOrderState(boolean success) {
		String[] ret = session.requestArray(50, 161, 49, success);
		return ret.length > 0 ? CloudOpRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}
}
