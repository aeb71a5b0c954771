package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.util.AccessOut;
import unnamed.ByteBuffer2;
import unnamed.ClientSession;
import unnamed.CryptoHelper;
import unnamed.DailySheet;
import unnamed.FoodCommissionInfoSheet;
import unnamed.Gzip;
import unnamed.IoUtils;
import unnamed.NewDailySheet;
import unnamed.NumericUtils;
import unnamed.PayBill;
import unnamed.RecordBatch;
import unnamed.ReportFilter;
import unnamed.ReUploadOrder;
import unnamed.TableCommissionInfoSheet;
import unnamed.TimeBillSheet;
import unnamed.TimeFoodSheet;
import com.px.client.BillInfo;
import com.px.client.HistoryOrderClient;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.order.BillSheet;
import com.px.order.DutySheet;
import com.px.order.OpSheet;
import com.px.order.ServerOrder;
import com.px.order.sheet.FoodSellSheetTravoler;
import com.px.table.OpenTable;

import java.util.ArrayList;

/**
 * 历史订单请求。每个请求的参数依次为：回复命令号、消息类型 158（历史账单）、请求命令号、请求参数。
 * 命令号按服务端 158 的操作表（HistoryOrderHandler）：3 删除、5 反结、7 列表、9 数量、11 日报表、13 菜品销售、
 * 15 退赠菜、17 交班、19 操作日志、21 账单明细、23 账单信息、25 补打、27 反结单列表、29 反结报表、33 开台信息、
 * 35 打印报表、37 菜品提成、39 整桌提成、41 新日报表、43 菜品提成详情、45 整桌提成详情、47 删除重复账单、
 * 49 时段账单、51 时段菜品、53 重新上传、55 待上传账单、59 补打发票、61 无菜账单、65 抹零账单、67 第三方订单、
 * 71 吧台码支付信息、73 修改吧台码支付信息、75 叫号。
 */
public class HistoryOrderClientImpl extends AdaptClient implements HistoryOrderClient {

	public HistoryOrderClientImpl(ClientSession session) {
		super(session);
	}

	@Override
	public ServerOrder getOrderInfo(String id) {
		return readOrder(session.requestArray(24, 158, 23, id));
	}

	@Override
	public ServerOrder getOrderByOutOrderId(String id) {
		return readOrder(session.requestArray(68, 158, 67, id));
	}

	/**
	 * No request of the history handler lists whole orders by time: this takes the bills of the
	 * period (158/9 for their count, 158/7 for the bills) and then each bill's order (158/23).
	 * null when a request fails (getCount tells why).
	 */
	@Override
	public ServerOrder[] listObject(long begin, long end) {
		int count = size(begin, end, -1);
		if (getCount() != 0) {
			return null;
		}
		if (count <= 0) {
			return new ServerOrder[0];
		}
		BillInfo[] bills = list(begin, end, 0, count, -1, "");
		if (bills == null) {
			return null;
		}
		ArrayList<ServerOrder> orders = new ArrayList<ServerOrder>(bills.length);
		for (BillInfo bill : bills) {
			if (bill == null) {
				continue;
			}
			ServerOrder order = getOrderInfo(bill.getBillNo());
			if (order == null) {
				return null;
			}
			orders.add(order);
		}
		return orders.toArray(new ServerOrder[orders.size()]);
	}

	@Override
	public ServerOrder[] listReoptOrder(String billNo) {
		return readOrders(session.requestArray(24, 158, 27, billNo));
	}

	@Override
	public int printOrder(String billNo) {
		return session.requestErrorCode(26, 158, 25, billNo);
	}

	@Override
	public byte[] printOrderImg(String billNo) {
		// The trailing 1 asks for the bill as a picture after the reply.
		return decodeBytes(session.requestArray(26, 158, 25, billNo, 1));
	}

	@Override
	public int printSheet(int type, long begin, long end, String noPrinter) {
		return session.requestErrorCode(36, 158, 35, type, begin, end, noPrinter);
	}

	@Override
	public int printSheet(int type, long begin, long end, String noPrinter, String tableId, int way) {
		return session.requestErrorCode(36, 158, 35, type, begin, end, noPrinter, tableId, way);
	}

	@Override
	public OpenTable getOpenTable(String id) {
		byte[] data = decodeBytes(session.requestArray(34, 158, 33, id));
		return data == null ? null : OpenTable.READER.readObject(new AccessOut(data), session.getVersion());
	}

	@Override
	public int size(long begin, long end, int order) {
		return parseIntRet(session.requestArray(10, 158, 9, begin, end, order));
	}

	@Override
	public BillInfo[] list(long begin, long end, int start, int count, int order, String serialId) {
		return readBillInfos(session.requestArray(8, 158, 7, begin, end, start, count, order, serialId));
	}

	@Override
	public BillInfo[] list(long begin, long end, int start, int count, int status, String serialId, String opName) {
		return readBillInfos(session.requestArray(8, 158, 7, begin, end, start, count, status, serialId, opName));
	}

	@Override
	public int size() {
		return parseIntRet(session.requestArray(10, 158, 9));
	}

	@Override
	public BillInfo[] list(int start, int count) {
		return readBillInfos(session.requestArray(8, 158, 7, start, count));
	}

	@Override
	public RecordBatch getFoodCommissionSheet(long begin, long end, int timeType) {
		byte[] data = decodeBytes(session.requestArray(38, 158, 37, begin, end, timeType));
		return data == null ? null : new RecordBatch().readObject(new ByteBuffer2(data), session.getVersion());
	}

	@Override
	public BillSheet getBillSheetLarge(long begin, long end) {
		return readBillSheetData(21, begin, end);
	}

	@Override
	public BillSheet getUploadBillSheetLarge(long begin, long end) {
		return readBillSheetData(55, begin, end);
	}

	@Override
	public BillSheet getOddChangeBillSheetLarge(long begin, long end) {
		return readBillSheetData(65, begin, end);
	}

	/**
	 * The bills without pays: the handler's bill sheet keeps only those for code 63, though its
	 * action list does not route 63 yet (it answers 10020 then).
	 */
	@Override
	public BillSheet getNoPayBillSheetLarge(long begin, long end) {
		return readBillSheetData(63, begin, end);
	}

	/**
	 * The operations logged in the period: after the reply's code come 0, 1, the plain length, the
	 * gzipped length and the length sent; the gzipped sheet follows, encrypted with the session key.
	 */
	@Override
	public OpSheet getOpSheet(long begin, long end) {
		String[] ret = session.requestArray(20, 158, 19, begin, end);
		if (ret.length < 5) {
			return null;
		}
		int plainLength = NumericUtils.parseLeadingInt(ret[2]);
		int wireLength = NumericUtils.parseLeadingInt(ret[4]);
		if (plainLength <= 0 || wireLength <= 0) {
			return null;
		}
		byte[] wire = new byte[wireLength];
		if (readData(wire, 0, wireLength, null) != 0) {
			return null;
		}
		CryptoHelper key = session.getAesKey();
		byte[] gzipped = key == null ? wire : key.decrypt(wire);
		byte[] plain = gzipped == null ? null : Gzip.gunzipBytesSized(gzipped, plainLength);
		if (plain == null) {
			session.setErrorCode(10010);
			return null;
		}
		return OpSheet.READER.readObject(new AccessOut(plain), session.getVersion());
	}

	@Override
	public ReportFilter getOpFoodSheetLarge(long begin, long end, int punch) {
		byte[] data = decodeBytes(session.requestArray(16, 158, 15, begin, end, punch, 1));
		return data == null ? null : new ReportFilter().readObject(new ByteBuffer2(data), session.getVersion());
	}

	@Override
	public ReportFilter getOpFoodSheet(long begin, long end, int punch) {
		String[] ret = session.requestArray(16, 158, 15, begin, end, punch);
		return ret.length > 0 ? new ReportFilter().readBase64(ret[0], session.getVersion()) : null;
	}

	@Override
	public FoodCommissionInfoSheet getFoodCommissionInfoSheet(long begin, long end, String id, String name, String waiter) {
		byte[] data = decodeBytes(session.requestArray(44, 158, 43, begin, end, id, name, waiter));
		return data == null ? null : new FoodCommissionInfoSheet().readObject(new ByteBuffer2(data), session.getVersion());
	}

	@Override
	public DailySheet getDailySheet(long begin, long end, String[] id, String[] way, int empty) {
		String[] ret = session.requestArray(12, 158, 11, begin, end, IoUtils.encodeStrings(id), IoUtils.encodeStrings(way), empty);
		return ret.length > 0 ? new DailySheet().readBase64(ret[0], session.getVersion()) : null;
	}

	@Override
	public NewDailySheet getNewDailySheet(long begin, long end, String[] id, String[] way, int empty) {
		String[] ret = session.requestArray(42, 158, 41, begin, end, IoUtils.encodeStrings(id), IoUtils.encodeStrings(way), empty);
		return ret.length > 0 ? NewDailySheet.READER.readBase64(ret[0], session.getVersion()) : null;
	}

	@Override
	public DutySheet getDutySheet(long begin, long end) {
		String[] ret = session.requestArray(18, 158, 17, begin, end);
		return ret.length > 0 ? DutySheet.READER.readBase64(ret[0], session.getVersion()) : null;
	}

	/** key is the layout version that the server writes the sheet in, so it is read back with it. */
	@Override
	public FoodSellSheetTravoler getFoodSellSheet(long begin, long end, String[] id, String[] way, int empty, int key) {
		String[] ret = session.requestArray(14, 158, 13, begin, end, IoUtils.encodeStrings(id), IoUtils.encodeStrings(way), empty, key);
		return ret.length > 0 ? new FoodSellSheetTravoler().readBase64(ret[0], key) : null;
	}

	@Override
	public TableCommissionInfoSheet getTableCommissionInfoSheet(long begin, long end, String key, String id, String waiter) {
		byte[] data = decodeBytes(session.requestArray(46, 158, 45, begin, end, key, id, waiter));
		return data == null ? null : new TableCommissionInfoSheet().readObject(new ByteBuffer2(data), session.getVersion());
	}

	@Override
	public RecordBatch getTableCommissionSheet(long begin, long end, int timeType) {
		byte[] data = decodeBytes(session.requestArray(40, 158, 39, begin, end, timeType));
		return data == null ? null : new RecordBatch().readObject(new ByteBuffer2(data), session.getVersion());
	}

	@Override
	public BillSheet getNoFoodsBillSheetLarge(long begin, long end) {
		return readBillSheetData(61, begin, end);
	}

	@Override
	public BillSheet getBillSheetReopt(long begin, long end) {
		String[] ret = session.requestArray(30, 158, 29, begin, end);
		return ret.length > 0 ? BillSheet.READER.readBase64(ret[0], session.getVersion()) : null;
	}

	/** Sends the sheet's times and split; the server's filled sheet is read back into info. */
	@Override
	public int getTimeBillSheet(TimeBillSheet info) {
		byte[] data = decodeBytes(session.requestArray(50, 158, 49, info.toBase64(session.getVersion())));
		return readInto(info, data);
	}

	/** Sends the sheet's times, split and food type; the server's filled sheet is read back into info. */
	@Override
	public int getTimeFoodSheet(TimeFoodSheet info) {
		byte[] data = decodeBytes(session.requestArray(52, 158, 51, info.toBase64(session.getVersion())));
		return readInto(info, data);
	}

	/** The number of bills queued for upload again; 0 when the request failed (getCount tells why). */
	@Override
	public int reUploadOrder(ReUploadOrder arg) {
		return parseIntRet(session.requestArray(54, 158, 53, arg.toBase64(session.getVersion())));
	}

	/** Takes the bill back to a table; the reply holds the table's name, or the error and its text. */
	@Override
	public String[] reOpt(String billId, String serialId) {
		return session.requestArray(6, 158, 5, billId, serialId);
	}

	@Override
	public int modifyBillInvoiceInfo(String billNo) {
		return session.requestErrorCode(60, 158, 59, billNo);
	}

	@Override
	public int delSameOrder() {
		return session.requestErrorCode(48, 158, 47);
	}

	@Override
	public int delOrder(int type, String billNo) {
		return session.requestErrorCode(4, 158, 3, type, billNo);
	}

	@Override
	public PayBill[] listTableCodePayInfos(long start, long end, int index, int count, int type, String areaId, String state) {
		byte[] data = decodeBytes(session.requestArray(72, 158, 71, start, end, index, count, type, areaId, state));
		PayBill[] infos = data == null ? null : PayBill.INSTANCE.readArray(new ByteBuffer2(data), session.getVersion());
		return infos == null ? new PayBill[0] : infos;
	}

	@Override
	public int updateTableCodeInfo(PayBill info) {
		return session.requestErrorCode(74, 158, 73, info.toBase64(session.getVersion()));
	}

	@Override
	public CloudOpRet callNum(String billno) {
		String[] ret = session.requestArray(76, 158, 75, billno);
		return ret.length > 0 ? CloudOpRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}

	/** A bill sheet of the given code, sent as data after the reply (the trailing 1 asks for that). */
	private BillSheet readBillSheetData(int code, long begin, long end) {
		byte[] data = decodeBytes(session.requestArray(code + 1, 158, code, begin, end, 1));
		return data == null ? null : BillSheet.READER.readObject(new AccessOut(data), session.getVersion());
	}

	/** Reads the reply's data into the sheet: 0, or the error (10006 when the data does not read). */
	private int readInto(unnamed.Saveable2<?> sheet, byte[] data) {
		if (data == null) {
			return getCount() != 0 ? getCount() : 10006;
		}
		if (!sheet.read(new ByteBuffer2(data), session.getVersion())) {
			session.setErrorCode(10006);
			return 10006;
		}
		return 0;
	}
}
