package com.px.order;

import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.client.BillInfo;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.db.CashierInfo;
import com.px.module.OpModule;
import com.px.module.OrderModule;
import com.px.module.PxModuleManager;
import com.px.order.sheet.DailySheetTravoler;
import com.px.order.sheet.FoodSellSheetTravoler;
import com.px.order.sheet.SheetTool;
import com.px.pay.PayMethod;
import com.px.session.BaseHandler;
import com.px.table.Area;
import com.px.table.OpenTable;
import com.px.table.Table;
import unnamed.IoUtils;
import unnamed.NumericUtils;
import unnamed.OpFoodDetail;
import unnamed.OutOrderInfo;
import unnamed.ReportFilter;
import unnamed.StringList;

import java.util.ArrayList;
import java.util.List;

/**
 * The open orders' requests (message type 161): lists and counts, the daily, food sale, returned
 * and gift food and bill sheets over the open orders, an order, its opening, the serial numbers,
 * the orders by filter and by table, an out order's order, the user's serial numbers, the merged
 * printing and the scan-to-order state. As the program's unnamed.OrderHandler.
 */
public class OrderHandler extends BaseHandler {
	private static final String TAG = "OrderHandler";
	private final OpModule opModule;
	private final OrderModule orderModule;

	public OrderHandler(PxModuleManager context) {
		super("161", context);
		this.opModule = context.getOpModule();
		this.orderModule = context.getOrderModule();
	}

	/** Writes the order as one bill of a list; a failure is logged and nothing more is written. */
	public static void writeBillInfo(PxModuleManager context, AccessOut dout, ServerOrder order, int version) {
		try {
			BillInfo bill = new BillInfo();
			bill.setBillNo(order.getBillId());
			bill.setTableNo(order.getTableName());
			bill.setTotalBill(NumericUtils.formatTwoDecimalsNoNegZero(order.getBillRealMoney(PayRealCalc.of(context.getSetModule().getSet().getRealCalc()))));
			bill.setOpenTime(order.getOpenTime());
			bill.setEndTime(order.getFinishTime());
			bill.setPersonNum(order.getPeople());
			bill.setPayMethods(payMethodNames(context, order));
			bill.setNeedBill(NumericUtils.formatTwoDecimalsNoNegZero(order.getMoney()));
			bill.setSerialId(order.getSerialId());
			bill.setCheckName(order.getCheckerName());
			bill.setTableName(order.getTableInfo().getDisplayName());
			bill.setCardId(order.getCardId());
			bill.setCallNum(order.isAlreadyCallNum() ? 128 : 0);
			bill.setPrintInvoice(order.isPrintInvoice() ? 64 : 0);
			if (order.isOut()) {
				bill.setOut(true);
				if (order.getOutOrderSimpleInfo() != null) {
					bill.setOutOrderId(order.getOutOrderSimpleInfo().getId());
				}
			}
			bill.setSnackOrderFromOpenId(order.isPreOrder() && order.getWctOpenId() != null && order.getWctOpenId().length() > 0);
			bill.write(dout, version);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	/** The pay methods' names joined by commas: "免单" for a free order, "挂账" for a credit one without pays. */
	private static String payMethodNames(PxModuleManager context, ServerOrder order) {
		if (order.isFree()) {
			return "免单";
		}
		Pay[] pays = order.getPays();
		if (pays == null || pays.length == 0) {
			return order.isCredit() ? "挂账" : "";
		}
		StringBuilder sb = new StringBuilder();
		for (Pay pay : pays) {
			PayMethod pm = context.getPayModule().getPayMethod(pay);
			if (pm != null) {
				sb.append(sb.length() > 0 ? "," : "").append(pm.getName());
			}
		}
		return sb.toString();
	}

	private static String range(long from, long to) {
		return from + "->" + to;
	}

	@Override
	protected int subProcess(Session session, MessageSender message, StringList list, int action) {
		switch (action) {
		case 11:
			return getDailySheet(session, message, list);
		case 13:
			return getFoodSellSheet(session, message, list);
		case 15:
			return getOpFoodSheet(session, message, list);
		case 17:
			return getBillSheet(session, message, list);
		case 19:
			return getOrder(session, message, list);
		case 21:
			return getOpenTable(session, message, list);
		case 23:
			return genSerial(session, message, list);
		case 25:
			return addTempOrder(session, message, list);
		case 27:
			return listTempOrder(session, message, list);
		case 29:
			return checkPermission(session, message, 900, list, 0)
					? message.sendMsg(Integer.valueOf(30), Integer.valueOf(context.getTempOrderModule().countTempOrder())) : session.getRet();
		case 31:
			return checkPermission(session, message, 607, list, 1)
					? reply(message, context.getTempOrderModule().removeTempOrder(NumTool.atoi(list.get(1))), 32) : session.getRet();
		case 33:
			return listOrders(session, message, list);
		case 35:
			return listTableOrders(session, message, list);
		case 37:
			return getOutOrder(session, message, list);
		case 41:
			return saveSerialId(session, message, list);
		case 47:
			return setMergePrint(session, message, list);
		case 49:
			return updateWctOrderState(session, message, list);
		default:
			return super.subProcess(session, message, list, action);
		}
	}

	/** The open bills, by page or by open time and page: a head, then the bills encrypted with the session key. */
	@Override
	protected int list(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 2)) {
			return session.getRet();
		}
		int start;
		int size;
		String times = "";
		ServerOrder[] orders;
		if (list.size() > 4) {
			long startTime = NumTool.atol(list.get(1));
			long endTime = NumTool.atol(list.get(2));
			start = NumTool.atoi(list.get(3));
			size = NumTool.atoi(list.get(4));
			times = range(startTime, endTime);
			orders = orderModule.listOrder(startTime, endTime, start, size);
		} else {
			start = NumTool.atoi(list.get(1));
			size = NumTool.atoi(list.get(2));
			orders = orderModule.listOrder(start, size);
		}
		opModule.logOp(session, 33, "未结账单查询", range(start, size), times);
		AccessOut dout = new AccessOut(256);
		if (orders != null && orders.length > 0) {
			size = orders.length;
			for (ServerOrder order : orders) {
				writeBillInfo(context, dout, order, session.getVersion());
			}
		}
		int dataLen = dout.size();
		byte[] enc = null;
		if (dataLen > 0) {
			enc = message.getCrypt().encrypt(dout.toByteArray());
		}
		int encLen = enc == null ? 0 : enc.length;
		int ret = message.sendMsg(Integer.valueOf(8), Integer.valueOf(10), Integer.valueOf(size), Integer.valueOf(dataLen),
				Integer.valueOf(dataLen), Integer.valueOf(encLen));
		if (dataLen > 0) {
			ret = message.writeData(enc, 0, encLen);
		}
		return ret;
	}

	/** The ordered orders: all, or those opened within the given times. */
	@Override
	protected int count(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 0)) {
			return session.getRet();
		}
		int count = list.size() > 2 ? orderModule.countOrder(NumTool.atol(list.get(1)), NumTool.atol(list.get(2)))
				: orderModule.countOrder();
		return message.sendMsg(Integer.valueOf(10), Integer.valueOf(count));
	}

	private int getDailySheet(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 100103, list, 3)) {
			return session.getRet();
		}
		long startTime = NumTool.atol(list.get(1));
		long endTime = NumTool.atol(list.get(2));
		int type = list.size() > 5 ? NumTool.atoi(list.get(5)) : 0;
		if (type < 0 || type > 3) {
			return message.sendMsg(Integer.valueOf(10008));
		}
		String[] areaIds = IoUtils.decodeStringArray(list.get(3));
		String[] numberIds = list.size() > 4 ? IoUtils.decodeStringArray(list.get(4)) : null;
		opModule.logOp(session, 27, "日报表查询", range(startTime, endTime));
		DailySheetTravoler dst = new DailySheetTravoler(context, startTime, endTime, areaIds, numberIds, type);
		orderModule.travelOrder(startTime, endTime, dst);
		int tableSize = 0;
		if (areaIds != null && areaIds.length > 0) {
			for (String areaId : areaIds) {
				Area area = context.getTableModule().findByID(areaId);
				if (area != null) {
					tableSize += area.size();
				}
			}
		} else {
			tableSize = context.getTableModule().tableSize();
		}
		dst.tableCount = tableSize;
		return message.sendMsg(Integer.valueOf(12), dst.toBase64(session.getVersion()));
	}

	private int getFoodSellSheet(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 2)) {
			return session.getRet();
		}
		long startTime = NumTool.atol(list.get(1));
		long endTime = NumTool.atol(list.get(2));
		opModule.logOp(session, 28, "菜品销售查询", range(startTime, endTime));
		String[] areaIds = null;
		String[] numberIds = null;
		int type = 0;
		if (list.size() > 5) {
			areaIds = IoUtils.decodeStringArray(list.get(3));
			numberIds = IoUtils.decodeStringArray(list.get(4));
			type = NumTool.atoi(list.get(5));
			if (type < 0 || type > 3) {
				return message.sendMsg(Integer.valueOf(10008));
			}
		}
		FoodSellSheetTravoler fst = new FoodSellSheetTravoler(startTime, endTime, areaIds, numberIds, type);
		orderModule.travelOrder(startTime, endTime, fst);
		return message.sendMsg(Integer.valueOf(14), fst.toBase64(session.getVersion()));
	}

	/** The returned (option 8) or gift (option 4) foods of the open orders. */
	private int getOpFoodSheet(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 504, list, 3)) {
			return session.getRet();
		}
		long startTime = NumTool.atol(list.get(1));
		long endTime = NumTool.atol(list.get(2));
		int type = NumTool.atoi(list.get(3));
		opModule.logOp(session, 31, ((type & 8) > 0 ? "退" : "") + ((type & 4) > 0 ? "赠" : "") + "菜查询", range(startTime, endTime));
		ReportFilter sheet = new ReportFilter();
		sheet.setStartTime(startTime);
		sheet.setEndTime(endTime);
		sheet.setType(type);
		ArrayList<OpFoodDetail> details = new ArrayList<OpFoodDetail>();
		for (ServerOrder order : orderModule.listOrder(startTime, endTime)) {
			try {
				SingleOrder[] foods = order.getFoods();
				for (int i = 0; foods != null && i < foods.length; i++) {
					SingleOrder food = foods[i];
					if ((food.getOption() & type) > 0) {
						details.add(HistoryOrderHandler.newOpFoodDetail(order, food));
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		sheet.setItems(details.toArray(new OpFoodDetail[details.size()]));
		if (list.size() > 4 && list.get(4).equals("1")) {
			return message.sendMsgWithDataGzip(16, sheet.toAo(session.getVersion()));
		}
		return message.sendMsg(Integer.valueOf(16), sheet.toBase64(session.getVersion()));
	}

	/** The bills of the open orders opened within the times, with their pays by kind. */
	private int getBillSheet(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 2)) {
			return session.getRet();
		}
		long startTime = NumTool.atol(list.get(1));
		long endTime = NumTool.atol(list.get(2));
		opModule.logOp(session, 32, "账单明细查询", range(startTime, endTime));
		BillSheet billSheet = new BillSheet();
		billSheet.setStartTime(startTime);
		billSheet.setEndTime(endTime);
		ArrayList<Bill> bills = new ArrayList<Bill>();
		for (ServerOrder order : orderModule.listOrder(startTime, endTime)) {
			try {
				Bill bill = new Bill();
				bill.setStartTime(order.getOpenTime());
				bill.setEndTime(order.getFinishTime());
				TableInfo ti = order.getTableInfo();
				bill.setAreaId(ti.getAreaName());
				bill.setTableName(ti.getName());
				bill.setTableDisplayName(ti.getDisplayName());
				bill.setWipe(order.getWipeMony());
				bill.setDiscount(order.getDiscountMony() - order.getNeedMony());
				bill.setNeed(SheetTool.getOrderNeed(order));
				bill.setBillId(order.getBillId());
				bill.setPeople(order.getPeople());
				bill.setGift(order.getGiftMony());
				bill.setReal(order.getRealMoney());
				bill.setCheckerName(order.getCheckerName());
				FoodDiscount discounts = new FoodDiscount();
				order.getDiscCounts(discounts);
				bill.setDiscounts(discounts);
				// The change given back starts the cash total as a negative.
				float crash = -order.getOddChange();
				float card = 0;
				float coupon = 0;
				Pay[] pays = order.getPays();
				for (int i = 0; pays != null && i < pays.length; i++) {
					PayMethod pm = context.getPayModule().getPayMethod(pays[i]);
					if (pm == null) {
						continue;
					}
					switch (pm.getRtype()) {
					case 0:
						crash += pays[i].getMoney();
						break;
					case 1:
						card += pays[i].getMoney();
						break;
					case 2:
						coupon += pays[i].getMoney();
						break;
					case 3:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
						break;
					default:
						Log.w(TAG, "invalid payMethodType %d", pm.getRtype());
					}
				}
				bill.setCrash(crash);
				bill.setCard(card);
				bill.setCoupon(coupon);
				bills.add(bill);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		billSheet.setBills(bills.toArray(new Bill[bills.size()]));
		if (list.size() > 3 && list.get(3).equals("1")) {
			return message.sendMsgWithDataGzip(18, billSheet.toAo(session.getVersion()));
		}
		return message.sendMsg(Integer.valueOf(18), billSheet.toBase64(session.getVersion()));
	}

	private int getOrder(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 1)) {
			return session.getRet();
		}
		ServerOrder order = orderModule.findOrderByBillId(list.get(1));
		if (order == null) {
			return message.sendMsg(Integer.valueOf(10097));
		}
		return message.sendMsgWithDataGzip(20, order, session.getVersion());
	}

	/** Who opened the bill, when, for how many, in which area and duty. */
	private int getOpenTable(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 1)) {
			return session.getRet();
		}
		ServerOrder order = orderModule.findOrderByBillId(list.get(1));
		if (order == null) {
			return 10097;
		}
		CashierInfo cash = order.getCashierInfo();
		BaseOrder bo = order.getBaseOrder();
		OpenTable ot = new OpenTable();
		ot.setBillId(order.getBillId());
		ot.setCheckTime(cash.getTime());
		ot.setStartTime(bo.getStartTime());
		ot.setOpenerId(bo.getOpenerId());
		ot.setOpenerName(bo.getOpenerName());
		ot.setDutyId(NumTool.atoi(cash.getDutyId()));
		ot.setPeopleNum(order.getPeople());
		ot.setAreaName(order.getTableInfo().getAreaName());
		return message.sendMsgWithDataGzip(22, ot.toAo(session.getVersion()));
	}

	private int genSerial(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 607, list, 0)) {
			return session.getRet();
		}
		String serialId = context.getTempOrderModule().genSerial();
		return message.sendMsg(Integer.valueOf(24), serialId, Long.valueOf(TimeTool.currentTimeMillis()));
	}

	/**
	 * A page of the open orders by filter bits: 1 dine-in, 2 out, 4 billed, 8 reopened (table id
	 * ending in "-反结"); start counts matching orders.
	 */
	private static int reply(MessageSender message, int code, int okCode) {
		return message.sendMsg(Integer.valueOf(code == 0 ? okCode : code));
	}

	/** Puts the base64 order aside (26); 10008 when it does not read, 10096 without dishes. */
	private int addTempOrder(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 607, list, 1)) {
			return session.getRet();
		}
		ServerOrder order = ServerOrder.READER.readBase64(list.get(1), session.getVersion());
		if (order == null) {
			return message.sendMsg(Integer.valueOf(10008));
		}
		if ((order.getFoods() == null || order.getFoods().length < 1)
				&& (order.getComboFoods() == null || order.getComboFoods().length < 1)) {
			return message.sendMsg(Integer.valueOf(10096));
		}
		return reply(message, context.getTempOrderModule().addTempOrder(order), 26);
	}

	/** A page of the orders put aside [start, count] (28). */
	private int listTempOrder(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 2)) {
			return session.getRet();
		}
		ServerOrder[] orders = context.getTempOrderModule().listTempOrder(NumTool.atoi(list.get(1)), NumTool.atoi(list.get(2)));
		if (orders == null || orders.length == 0) {
			return message.sendMsg(Integer.valueOf(28), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
		}
		return message.sendMsgWithDataGzip(28, orders, session.getVersion());
	}

	private int listOrders(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 3)) {
			return session.getRet();
		}
		int start = NumTool.atoi(list.get(1));
		int size = NumTool.atoi(list.get(2));
		int filter = NumTool.atoi(list.get(3));
		if (size < 1) {
			return message.sendMsg(Integer.valueOf(10008));
		}
		boolean local = (filter & 1) > 0, out = (filter & 2) > 0, finished = (filter & 4) > 0, reopt = (filter & 8) > 0;
		List<ServerOrder> ret = new ArrayList<ServerOrder>();
		int index = 0;
		for (ServerOrder order : orderModule.listOrder()) {
			if (order == null) {
				continue;
			}
			boolean isFinished = order.getFinishTime() > 0;
			boolean isReopt = order.getTableId().endsWith("-反结");
			if ((!out && order.isOut()) || (!finished && isFinished) || (!reopt && isReopt)
					|| (!local && !order.isOut() && !isFinished && !isReopt)) {
				continue;
			}
			if (index++ >= start) {
				ret.add(order);
				if (ret.size() >= size) {
					break;
				}
			}
		}
		if (ret.isEmpty()) {
			return message.sendMsg(Integer.valueOf(34), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
		}
		return message.sendMsgWithDataGzip(34, ret.toArray(new ServerOrder[ret.size()]), session.getVersion());
	}

	/** The order of a table that is open (states 2, 3 and 4): 10080 for no such table, 10090 for one without an order. */
	private int listTableOrders(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 1)) {
			return session.getRet();
		}
		Table table = context.getTableModule().findTableByName(list.get(1));
		if (table == null) {
			return message.sendMsg(Integer.valueOf(10080));
		}
		int state = table.getState();
		if ((state != 2 && state != 3 && state != 4) || table.getOrder() == null) {
			return message.sendMsg(Integer.valueOf(10090));
		}
		return message.sendMsgWithDataGzip(36, new ServerOrder[] { table.getOrder() }, session.getVersion());
	}

	private int getOutOrder(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 1)) {
			return session.getRet();
		}
		OutOrderInfo outOrder = context.getOutOrderModule().findOutOrder(list.get(1));
		if (outOrder == null) {
			return 10163;
		}
		ServerOrder order = orderModule.findOrderByBillId(outOrder.getBillId());
		if (order == null) {
			return message.sendMsg(Integer.valueOf(10227));
		}
		return message.sendMsgWithDataGzip(38, order, session.getVersion());
	}

	/** Keeps the serial numbers the till set. */
	private int saveSerialId(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 607, list, 2)) {
			return session.getRet();
		}
		orderModule.saveUserCustomSerialIdToDB(list.get(1), list.get(2));
		return message.sendMsg(Integer.valueOf(42), list.get(2));
	}

	private int setMergePrint(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 607, list, 1)) {
			return session.getRet();
		}
		orderModule.saveIsMergePrintToDB(Boolean.parseBoolean(list.get(1)));
		return message.sendMsg(Integer.valueOf(48));
	}

	/** Tells the cloud whether scan-to-order succeeded (0) or not (1). */
	private int updateWctOrderState(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 101001, list, 1)) {
			return session.getRet();
		}
		CloudOpRet ret = orderModule.updateWctOrderState(context, Boolean.parseBoolean(list.get(1)) ? 0 : 1);
		if (ret == null) {
			ret = new CloudOpRet();
			ret.setSuccess(false);
			ret.setErrorCode(10004);
			ret.setErrorMsg("云服务器响应错误！");
		}
		return message.sendMsg(Integer.valueOf(50), ret.toBase64(session.getVersion()));
	}
}
