package com.px.service;

import com.chen.json.JsonObject;
import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.client.db.ClientBillOrder;
import com.px.db.VipDutyInfo;
import com.px.duty.Duty;
import com.px.duty.DutyInfo;
import com.px.module.EventModule;
import com.px.module.OrderServiceModule;
import com.px.module.PxModuleManager;
import com.px.order.Pay;
import com.px.order.PrePrintArg;
import com.px.order.PrePrintResult;
import com.px.order.ServerOrder;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;
import com.px.service.table.BillCalcResult;
import com.px.service.table.BillService;
import com.px.service.table.ServiceBillTable;
import com.px.session.BaseHandler;
import com.px.session.SessionChangeListener;
import com.px.table.Table;
import unnamed.CancelOpFoodArg;
import unnamed.CloudPayResult;
import unnamed.JsonArray2;
import unnamed.StringList;
import unnamed.User;

/**
 * The till's table and dish operations (message type 155) that the 2.28 till sends
 * (com.px.client.impl.ServiceClientImpl): cancelling a table, clearing its dishes, ordering,
 * the table's bill and bill ids, calculating, pre-printing and billing a bill, the login user's
 * shift, taking back a gift or a return, and listening for the server's changes. The work is
 * the order service module's; as the program's unnamed.ServiceHandler.
 */
public class ServiceHandler extends BaseHandler {
	private static final String TAG = "ServiceHandler";

	public ServiceHandler(PxModuleManager context) {
		super("155", context);
	}

	private OrderServiceModule service() {
		return context.getOrderServiceModule();
	}

	@Override
	protected int subProcess(Session session, MessageSender message, StringList list, int action) {
		switch (action) {
		case 23:
			return cancelTable(session, message, list);
		case 27:
			return order(session, message, list, 28);
		case 37:
			return startDuty(session, message, list);
		case 39:
			return endDuty(session, message, list);
		case 43:
			return getOrderIds(session, message, list);
		case 47:
			return bill(session, message, list);
		case 49:
			return calcBill(session, message, list);
		case 51:
			return prePrint(session, message, list);
		case 53:
			return addListener(session, message, list);
		case 55:
			return loadDuty(session, message, list);
		case 73:
			return cancelOpFood(session, message, list, 610, 4, 74);
		case 93:
			return clearFood(session, message, list);
		case 95:
			return cancelOpFood(session, message, list, 611, 8, 96);
		case 103:
			return notBilled(session, message, list);
		case 107:
			return getClientOrder(session, message, list, true, 108);
		case 109:
			return order(session, message, list, 110);
		case 119:
			return getClientOrder(session, message, list, false, 120);
		default:
			return super.subProcess(session, message, list, action);
		}
	}

	private static int reply(MessageSender message, int code, int okCode) {
		return message.sendMsg(Integer.valueOf(code == 0 ? okCode : code));
	}

	/** Sends the reply list a service call filled, or its code when it filled none. */
	private static int reply(MessageSender message, StringList ret, int code) {
		if (ret.size() > 0) {
			return message.sendMsg(ret);
		}
		return message.sendMsg(Integer.valueOf(code != 0 ? code : 10004));
	}

	/** Flag 1 makes this connection a listener of the server's changes; without it the connection stops listening. */
	private int addListener(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 1)) {
			return session.getRet();
		}
		EventModule events = context.getEventModule();
		SessionChangeListener listener = new SessionChangeListener(session, message, events);
		// The answer goes out before the first change can.
		int ret = message.sendMsg(Integer.valueOf(54));
		if ((NumTool.atoi(list.get(1)) & 1) > 0) {
			events.addListener(listener);
		} else {
			events.removeListener(listener);
		}
		return ret;
	}

	private int cancelTable(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 604, list, 1)) {
			return session.getRet();
		}
		return reply(message, service().cancelTable(session, list.get(1)), 24);
	}

	private int clearFood(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 607, list, 1)) {
			return session.getRet();
		}
		return reply(message, service().clearFood(session, list.get(1)), 94);
	}

	/**
	 * Orders the dishes of the base64 order (with the kitchen print unless the till says no):
	 * op 28 answers the bill id, op 110 the table's bill as it then stands.
	 */
	private int order(Session session, MessageSender message, StringList list, int op) {
		if (!checkPermission(session, message, 607, list, op == 110 ? 2 : 1)) {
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
		boolean printKitchen = list.size() > 2 ? readBoolean(list, 2) : true;
		StringList ret = new StringList();
		int code = service().clientOrder(session, ret, order, op, printKitchen);
		return reply(message, ret, code);
	}

	private static boolean readBoolean(StringList list, int index) {
		String value = list.get(index);
		return "1".equals(value) || "true".equals(value);
	}

	/** The bill id of the open table (states 2, 3 and 4). */
	private int getOrderIds(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 607, list, 1)) {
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
		return message.sendMsg(Integer.valueOf(44), table.getOrder().getBillId());
	}

	/** The table's open bill with its reservation; whenOpen asks the table to be open (107), 119 asks any state. */
	private int getClientOrder(Session session, MessageSender message, StringList list, boolean whenOpen, int okCode) {
		if (!checkPermission(session, message, 900, list, 1)) {
			return session.getRet();
		}
		Table table = context.getTableModule().findTableByName(list.get(1));
		if (table == null) {
			return message.sendMsg(Integer.valueOf(10080));
		}
		int state = table.getState();
		if (whenOpen ? (state != 2 && state != 3 && state != 4) : table.getOrder() == null) {
			return message.sendMsg(Integer.valueOf(10090));
		}
		ServerOrder order = table.getOrder();
		if (order == null) {
			return message.sendMsg(Integer.valueOf(10089));
		}
		if (order.getFinishTime() > 0) {
			return message.sendMsg(Integer.valueOf(10098));
		}
		ClientBillOrder bill = new ClientBillOrder();
		bill.setOrder(order);
		bill.setCloudPays(getCloudPays(order));
		if (order.isPreOrdain()) {
			bill.setPreordain(context.getPreOrderModule().findPreOrdain(order.getWebTime(), order.getWebOrderId()));
		}
		return message.sendMsgWithDataGzip(okCode, bill, session.getVersion());
	}

	/**
	 * The bill's cloud pays in the till's form; a pay of type 9 drawn for more guests than the
	 * order has counts only the order's guests' shares.
	 */
	private CloudPayResult[] getCloudPays(ServerOrder order) {
		com.px.pay.CloudPayResult[] pays = null;
		try {
			pays = context.getCloudPayModule().listCloudPay(order.getBillId());
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		if (pays == null) {
			return null;
		}
		CloudPayResult[] ret = new CloudPayResult[pays.length];
		int people = order.getPeople();
		for (int i = 0; i < pays.length; i++) {
			com.px.pay.CloudPayResult pay = pays[i];
			CloudPayResult r = new CloudPayResult();
			r.setId(pay.getId());
			r.setBillId(pay.getBillId());
			r.setTableName(pay.getTableName());
			r.setBeginTime(pay.getBeginTime());
			r.setSuccessTime(pay.getSuccessTime());
			r.setMoney(pay.getMoney());
			r.setPayType(pay.getPayType());
			r.setPayInfoJson(pay.getPayInfoJson());
			r.setActivityId(pay.getActivityId());
			try {
				JsonObject info = pay.getPayType() == 9 ? JsonObject.parse(pay.getPayInfoJson()) : null;
				JsonArray2 draws = info == null ? null : info.getJSONArray("drawArray");
				if (draws != null && draws.size() > people) {
					long amount = 0;
					for (int j = 0; j < people; j++) {
						amount += draws.getItems().get(j).longValue();
					}
					r.setMoney(amount);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			ret[i] = r;
		}
		return ret;
	}

	private static ServerBillArg readBillArg(String data, int version) {
		ServerBillArg billArg = new ServerBillArg();
		AccessOut in = IOTool.base64ToInput(data);
		try {
			return in != null && billArg.read(in, version) ? billArg : null;
		} catch (Throwable e) {
			Log.e(TAG, e);
			return null;
		} finally {
			IOTool.safeClose(in);
		}
	}

	/** Bills the order with the bill arguments; the reply is the bill's amounts (48) or the error. */
	private int bill(Session session, MessageSender message, StringList list) {
		if (!checkPermissionNoClear(session, message, 702, list, 2)) {
			return session.getRet();
		}
		try {
			ServerBillArg billArg = readBillArg(list.get(2), session.getVersion());
			if (billArg == null) {
				return message.sendMsg(Integer.valueOf(10008));
			}
			StringList ret = new StringList();
			int code = service().clientBill(session, list.get(1), billArg, ret);
			return reply(message, ret, code);
		} finally {
			session.setPuser(null);
		}
	}

	/**
	 * Calculates the bill with the bill arguments: type 0 answers need, discount, wipe and the
	 * member discount, any other type all the parts. Without save the order's pre-pays count as
	 * pays. A user who may bill (702) keeps the amounts and the arguments on the order.
	 */
	private int calcBill(Session session, MessageSender message, StringList list) {
		if (!checkPermissionNoClear(session, message, 900, list, 2)) {
			return session.getRet();
		}
		boolean canBill = checkPemission(session.getUser(), 702) || checkPemission(session.getPuser(), 702);
		session.setPuser(null);
		String billId = list.get(1);
		String data = list.get(2);
		int type = list.size() > 3 ? NumTool.atoi(list.get(3)) : 0;
		boolean save = list.size() > 4 && readBoolean(list, 4);
		ServerBillArg billArg = readBillArg(data, session.getVersion());
		if (billArg == null) {
			return message.sendMsg(Integer.valueOf(10008));
		}
		OrderCalcContext calc = service().getOrderCalcContext();
		int err = BillService.checkDiscount(calc, billArg);
		if (err != 0) {
			return message.sendMsg(Integer.valueOf(err));
		}
		ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
		if (order == null) {
			return message.sendMsg(Integer.valueOf(10097));
		}
		String id = BillService.checkSingleDiscount(order, billArg.getSingleDiscounts());
		if (id != null) {
			return message.sendMsg(Integer.valueOf(10122), id);
		}
		Table table = order.getTable();
		if (table != null && !table.checkLock(session)) {
			return message.sendMsg(Integer.valueOf(10182));
		}
		BillCalcResult prices = new BillCalcResult(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		boolean changed = false;
		if (order.getFinishTime() <= 0) {
			if (!save) {
				billArg.setPays(Pay.READER.mergeArray(billArg.getPays(), ServiceBillTable.getPrePays(context, order, null)));
			}
			prices = BillService.calcPrice(order, billArg, calc);
			if (canBill && (differs(order.getNeedMony(), prices.getNeed())
					|| differs(order.getDiscountMony(), prices.getDiscountEndMoney())
					|| differs(order.getGiftMony(), prices.getGift())
					|| differs(order.getRecieveMony(), billArg.getRecieve()) || !data.equals(order.getBillArg()))) {
				order.setNeedMony(prices.getNeed());
				order.setDiscountMony(prices.getDiscountEndMoney());
				order.setGiftMony(prices.getGift());
				order.setRecieveMony(billArg.getRecieve());
				order.setBillArg(data);
				order.setBillArgVersion(session.getVersion());
				changed = true;
			}
		}
		int ret;
		if (type > 0) {
			ret = message.sendMsg(Integer.valueOf(50), prices.getNeed(), prices.getDiscountEndMoney(), prices.getWipeEndMoney(),
					prices.getVipDiscount(), prices.getPartDiscount(), prices.getFullDiscount(), prices.getSingleDiscount(),
					prices.getServiceCharge(), prices.getGift(), prices.getMinMoney(), prices.getTimeDiscountMoney(),
					prices.getComboDiscount(), prices.getCouponVipDiscount(), prices.getCouponPartDiscount(),
					prices.getCouponFullDiscount(), prices.getCouponSingleDiscount(), prices.getCouponServiceCharge());
		} else {
			ret = message.sendMsg(Integer.valueOf(50), prices.getNeed(), prices.getDiscountEndMoney(), prices.getWipeEndMoney(),
					prices.getVipDiscount());
		}
		if (changed) {
			context.getOrderModule().save(order);
			OrderServiceTool.orderChanged(context, order);
		}
		return ret;
	}

	private static boolean differs(float a, float b) {
		return Math.abs(a - b) > 0.001;
	}

	/**
	 * Pre-prints the bill with the bill arguments ("" for none); option 1 answers the receipt as
	 * an image, option 2 asks the cloud pay address first. Otherwise the reply is that address.
	 */
	private int prePrint(Session session, MessageSender message, StringList list) {
		if (!checkPermissionNoClear(session, message, 1017, list, 1)) {
			return session.getRet();
		}
		try {
			int option = list.size() > 3 ? NumTool.atoi(list.get(3)) : 0;
			PrePrintArg arg = new PrePrintArg();
			arg.setSession(session);
			arg.setBillId(list.get(1));
			arg.setIsByTable(false);
			arg.setPrintImage((option & 1) > 0);
			arg.setGetPayUrl((option & 2) > 0);
			if (list.size() > 2 && list.get(2).length() > 0) {
				ServerBillArg billArg = readBillArg(list.get(2), session.getVersion());
				if (billArg == null) {
					return message.sendMsg(Integer.valueOf(10008));
				}
				arg.setBillArg(billArg);
			}
			PrePrintResult ret = service().prePrint(arg);
			if (ret == null) {
				return message.sendMsg(Integer.valueOf(10004));
			}
			if (ret.getErr() != 0) {
				return ret.getErrMsg() == null ? message.sendMsg(Integer.valueOf(ret.getErr()))
						: message.sendMsg(Integer.valueOf(ret.getErr()), ret.getErrMsg());
			}
			if (arg.isPrintImage()) {
				byte[] png = ret.getPng();
				if (png == null) {
					return message.sendMsg(Integer.valueOf(10004));
				}
				return message.sendMsgWithDataGzip(52, png, 0, png.length);
			}
			ServerOrder order = ret.getOrder();
			return message.sendMsg(Integer.valueOf(52), order == null || order.getCloudPayUrl() == null ? "" : order.getCloudPayUrl());
		} finally {
			session.setPuser(null);
		}
	}

	/**
	 * The login user's open shift (10094 when none): [text, 1, take-out, no details, no check].
	 * Without skipping the details its totals are read from the history orders and the member
	 * figures.
	 */
	private int loadDuty(Session session, MessageSender message, StringList list) {
		boolean noCheck = list.size() > 5 && readBoolean(list, 5);
		if (!noCheck && !checkPermission(session, message, 500001, list, 3)) {
			return session.getRet();
		}
		boolean skipDetails = list.size() > 4 && readBoolean(list, 4);
		if (list.size() > 3 && readBoolean(list, 3)) {
			// The take-out orders are brought in first, so the shift counts them.
			context.getOutOrderModule().checkOutOrder(true);
		}
		User user = session.getUser();
		Duty duty = user == null ? null : context.getDutyModule().getDuty(user);
		if (duty == null) {
			return message.sendMsg(Integer.valueOf(10094));
		}
		DutyInfo info = duty.getDutyInfo() == null ? new DutyInfo() : duty.getDutyInfo().copy();
		if (!skipDetails) {
			context.getHistoryDataModule().getHistoryOrderManager().getDuty(duty.getId(), duty.getStartTime(), info);
			context.getVipModule().getVipDuty(duty.getId(), duty.getStartTime(), new VipDutyInfo(info.getVipDuty()));
		}
		info.setDutyId(duty.getId());
		User operator = duty.getUser();
		info.setName(operator != null ? operator.getName() : duty.getName());
		info.setStartTime(duty.getStartTime());
		info.setEndTime(TimeTool.currentTimeMillis());
		return message.sendMsg(Integer.valueOf(56), info.toBase64(session.getVersion()));
	}

	/** Opens the login user's shift: [cashier, shift time, previous balance, float]. */
	private int startDuty(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 709, list, 4)) {
			return session.getRet();
		}
		return reply(message, context.getDutyModule().startDuty(session, list.get(1), list.get(2), NumTool.atod(list.get(3)), NumTool.atod(list.get(4))), 38);
	}

	/** Ends it: [till, handed to, money counted, float, memo, print]; the granting user stays for the module's float check. */
	private int endDuty(Session session, MessageSender message, StringList list) {
		if (!checkPermissionNoClear(session, message, 709, list, 6)) {
			return session.getRet();
		}
		return reply(message, context.getDutyModule().endDuty(session, list.get(1), list.get(2), NumTool.atof(list.get(3)),
				NumTool.atof(list.get(4)), 0, list.get(5), readBoolean(list, 6)), 40);
	}

	/** The open bills not billed yet, their count and amount (the table tab's 未结台数 and 未结金额). */
	private int notBilled(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 1)) {
			return session.getRet();
		}
		return message.sendMsg(Integer.valueOf(104), Integer.valueOf(context.getOrderModule().notBillSize(null)),
				NumTool.floatString(context.getOrderModule().notBillMoney(null)));
	}

	/** Takes back a gift (option 4) or a return (option 8) of the detail: [bill id, detail id, number, by table, by detail]. */
	private int cancelOpFood(Session session, MessageSender message, StringList list, int permission, int option, int okCode) {
		if (!checkPermission(session, message, permission, list, 3)) {
			return session.getRet();
		}
		list.setReadIndex(1);
		return reply(message, service().cancelOpFood(session, new CancelOpFoodArg(list, option)), okCode);
	}
}
