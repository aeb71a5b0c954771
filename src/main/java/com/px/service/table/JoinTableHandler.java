package com.px.service.table;

import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.thread.TimeTask;
import com.px.Session;
import com.px.module.OrderModule;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.PrePrintArg;
import com.px.order.PrePrintResult;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.ServiceTool;
import com.px.service.order.bill.ServerBillArg;
import com.px.session.BaseHandler;
import com.px.table.Table;
import unnamed.AndroidWrapTool;
import unnamed.Base642;
import unnamed.BitmapHolder;
import unnamed.ByteBuffer2;
import unnamed.CancelOpFoodArg;
import unnamed.DuplicateRequestGuard;
import unnamed.PollingWaiter;
import unnamed.QrCodeUtil;
import unnamed.StringList;

/**
 * The joined tables' requests (message type 171) that the till sends (com.px.client.JoinTableClient):
 * ordering (23, and 55 answering the joined bill), billing (45), pre-print (49) and taking back a
 * gift (43) or a return (27) of a merged detail on every joined table. The work is ServiceJoinTable's
 * and the order service module's. As the program's unnamed.JoinTableHandler.
 */
public class JoinTableHandler extends BaseHandler {
	private static final String TAG = "JoinTableHandler";

	/** A repeated order of the same bill within ten minutes gets the first one's reply again. */
	private final DuplicateRequestGuard sameOrderChecker = new DuplicateRequestGuard(TAG);

	public JoinTableHandler(PxModuleManager context) {
		super("171", context);
		context.getRuntimeModule().addTimeTask(new TimeTask(sameOrderChecker, 10 * 60 * 1000));
	}

	@Override
	protected int subProcess(Session session, MessageSender message, StringList list, int action) {
		switch (action) {
		case 23:
			return orderFood(session, message, list, 24);
		case 27:
			return cancelOpFood(session, message, list, 611, 8, false, 28);
		case 43:
			return cancelOpFood(session, message, list, 610, 4, true, 44);
		case 45:
			return ServiceJoinTable.bill(context, session, message, list);
		case 49:
			return prePrint(session, message, list);
		case 55:
			return orderFood(session, message, list, 56);
		default:
			return super.subProcess(session, message, list, action);
		}
	}

	/**
	 * Orders the dishes for the joined table [joinTableId, order, printKitchen (true when absent)]:
	 * 10008 for an unreadable order, 10096 for one without dishes; else ServiceJoinTable's reply
	 * (ok, then the bill id and two empty fields, or for 56 the joined bill).
	 */
	private int orderFood(Session session, MessageSender message, StringList list, int ok) {
		if (!checkPermission(session, message, 607, list, 2)) {
			return session.getRet();
		}
		list.setReadIndex(1);
		long joinTableId = list.readLong();
		ServerOrder order = ServerOrder.READER.readBase64(list.readString(), session.getVersion());
		boolean isKitchenPrint = true;
		if (list.size() == 4) {
			isKitchenPrint = list.readBoolean();
		}
		Log.d(TAG, "%s joinOrder %d %s", session.getUser().getName(), session.getVersion(), list.get(1));
		if (order == null) {
			return message.sendMsg(Integer.valueOf(10008));
		}
		if ((order.getFoods() == null || order.getFoods().length < 1) && (order.getComboFoods() == null || order.getComboFoods().length < 1)) {
			return message.sendMsg(Integer.valueOf(10096));
		}
		PollingWaiter waiter = sameOrderChecker.find(order.getBillId());
		if (waiter != null && waiter.isReady()) {
			return waiter.awaitResult(message.getChannel());
		}
		list.clear();
		context.getOrderServiceModule().joinTableOrderFood(session, list, order, ok, joinTableId, isKitchenPrint);
		return sameOrderChecker.finish(message.getChannel(), waiter, (Object[]) list.subArray(0));
	}

	/**
	 * Takes back the gift (option 4) or the return (option 8) of the merged detail [billId, mergeId,
	 * num] on every table of the joined bill, each matching dish and combo whole. A taken back gift
	 * gets new merge ids (one for the dishes, one for the combos; the old one kept) and a full
	 * single discount. 10006 when nothing matched, else the last cancel's code.
	 */
	private int cancelOpFood(Session session, MessageSender message, StringList list, int permission, int option, boolean isGift, int ok) {
		if (!checkPermission(session, message, permission, list, 3)) {
			return session.getRet();
		}
		list.setReadIndex(1);
		String billId = list.readString();
		String mergeId = list.readString();
		OrderModule orderModule = context.getOrderModule();
		ServerOrder joinOrder = orderModule.findOrderByBillId(billId);
		String[] tableNames = joinOrder.getJoinTableInfo().getTableNames();
		list.setReadIndex(1);
		CancelOpFoodArg arg = new CancelOpFoodArg(list, option);
		String foodMergeId = isGift ? String.valueOf(orderModule.getNextMergeId()) : null;
		String comboMergeId = isGift ? String.valueOf(orderModule.getNextMergeId()) : null;
		int err = 10006;
		for (String tableName : tableNames) {
			ServerOrder tableOrder = context.getTableModule().findTableByName(tableName).getOrder();
			SingleOrder[] foods = tableOrder.getFoods();
			if (foods != null) {
				for (SingleOrder food : foods) {
					if (food != null && food.getMergeId().equals(mergeId)) {
						err = cancelDetail(session, arg, tableOrder, food, food.getDetailId(), foodMergeId);
						if (err == 0 && isGift && food.getOrderSingleDiscount() == 0) {
							food.setOrderSingleDiscount(100);
						}
					}
				}
			}
			ComboOrder[] combos = tableOrder.getComboFoods();
			if (combos != null) {
				for (ComboOrder combo : combos) {
					if (combo != null && combo.getMergeId().equals(mergeId)) {
						err = cancelDetail(session, arg, tableOrder, combo, "combo" + combo.getDetailId(), comboMergeId);
						if (err == 0 && isGift) {
							combo.setOrderSingleDiscount(100);
						}
					}
				}
			}
		}
		if (err == 0) {
			context.getEventModule().dataChanged(302, 5, joinOrder.getJoinTableInfo());
		}
		return message.sendMsg(Integer.valueOf(err == 0 ? ok : err));
	}

	private int cancelDetail(Session session, CancelOpFoodArg arg, ServerOrder tableOrder, SingleOrder food, String detailId, String newMergeId) {
		if (newMergeId != null) {
			food.setOldMergeId(food.getMergeId());
			food.setMergeId(newMergeId);
		}
		arg.setBillId(tableOrder.getBillId());
		arg.setFoodId(detailId);
		arg.setNum(food.getNum());
		arg.setByDetail(true);
		arg.setByTable(false);
		return context.getOrderServiceModule().cancelOpFood(session, arg);
	}

	/**
	 * Pre-prints the joined bill [billId, billArg, flags]: with flag 1 the pre-bill picture (52),
	 * else the bill's cloud pay url and its QR picture (50). A bill argument that differs from the
	 * stored one is kept on the order, which is priced again; the priced copy goes to the cloud.
	 */
	private int prePrint(Session session, MessageSender message, StringList list) {
		if (!checkPermissionNoClear(session, message, 1017, list, 1)) {
			return session.getRet();
		}
		list.setReadIndex(1);
		String billId = list.readString();
		String billArgBase64 = list.readString();
		int flags = list.readInt();
		PrePrintArg printArg = new PrePrintArg();
		printArg.setSession(session);
		printArg.setBillId(billId);
		printArg.setIsByTable(false);
		printArg.setPrintImage((flags & 1) > 0);
		if (StringTool.isNotEmpty(billArgBase64)) {
			ServerBillArg billArg = new ServerBillArg();
			AccessOut ao = IOTool.base64ToInput(billArgBase64);
			try {
				if (billArg.read(ao, session.getVersion())) {
					printArg.setBillArg(billArg);
					printArg.setGetPayUrl(billArg.isPrintInvoice());
				} else {
					billArgBase64 = null;
				}
			} finally {
				IOTool.safeClose(ao);
			}
		} else {
			billArgBase64 = null;
		}
		PrePrintResult result = context.getOrderServiceModule().prePrint(printArg);
		session.setPuser(null);
		if (result.getErr() != 0) {
			if (result.getErrMsg() == null) {
				return message.sendMsg(Integer.valueOf(result.getErr()));
			}
			return message.sendMsg(Integer.valueOf(result.getErr()), result.getErrMsg());
		}
		ServerOrder order = result.getOrder();
		OrderModule orderModule = context.getOrderModule();
		if (billArgBase64 != null && !billArgBase64.equals(order.getBillArg())) {
			ServerOrder old = order.copy();
			order.setBillArg(billArgBase64);
			order.setBillArgVersion(session.getVersion());
			ServiceTool.updateServerRealMoney(context, order);
			Table table = result.getTable();
			if (table != null) {
				context.getEventModule().tableChanged(5, table);
			}
			orderModule.save(order);
			orderModule.getOrderChangeListener().onOrderChange("预打", old, order);
		}
		ServerOrder cloudOrder = result.getCalcOrder();
		if (cloudOrder != null) {
			cloudOrder.prePrint();
			cloudOrder.setFinishTime(0L);
			cloudOrder.setBillArg(billArgBase64 == null ? "" : billArgBase64);
			cloudOrder.setBillArgVersion(session.getVersion());
			context.getCloudUploadModule().addUploadData(6, cloudOrder);
		}
		if (printArg.isPrintImage()) {
			byte[] png = result.getPng();
			if (png == null) {
				return message.sendMsg(Integer.valueOf(10004));
			}
			return message.sendMsgWithData(52, png, 0, png.length);
		}
		String cloudPayUrl = order.getCloudPayUrl();
		String qrBase64 = "";
		if (StringTool.isNotEmpty(cloudPayUrl)) {
			ByteBuffer2 buffer = new ByteBuffer2(0x1000);
			BitmapHolder qrCode = QrCodeUtil.createQrCode(cloudPayUrl, 256);
			try {
				AndroidWrapTool.compressBitmap(qrCode, "png", buffer);
				qrBase64 = Base642.encodeBuffer(buffer);
			} catch (Throwable e) {
				Log.e(TAG, e);
				qrBase64 = "";
			}
		}
		return message.sendMsg(Integer.valueOf(50), cloudPayUrl, qrBase64);
	}
}
