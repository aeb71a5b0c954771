package com.px.order.out;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.db.ListArg;
import com.px.module.OutOrderModule;
import com.px.module.PxModuleManager;
import com.px.pay.PayMethod;
import com.px.session.FakeSession;
import unnamed.AutoOrderConfig;
import unnamed.BaseDataManager;
import unnamed.ErrorMessages;
import unnamed.OrderInfo2;
import unnamed.OrderRecord5;
import unnamed.OutOrderInfo;
import unnamed.PayOrderItem;
import unnamed.PaymentInfo2;
import unnamed.RecordStore3;
import unnamed.SendMoneyResult;
import unnamed.SignConfig;
import unnamed.SqlOutOrderManager;
import unnamed.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The server's take-out (out order) module: the platforms' orders in their store (the last two
 * days kept at hand), the platform types, the auto order settings, and the till's actions on an
 * order (accept, cancel, bill, request delivery, confirm delivery), each sent to the cloud first
 * and applied to the order, and its bill through the order service, only when the cloud accepts
 * it. Two tasks run beside it: the automatic accept and send, and the check of unfinished orders.
 * The program's version does the same in unnamed.TakeoutModule.
 */
public class OutOrderModuleImpl implements OutOrderModule {
	private static final String TAG = "OutOrderModuleImpl";
	private PxModuleManager context;
	private SqlOutOrderManager orderManager;
	private final List<OutOrderInfo> orders = new ArrayList<OutOrderInfo>(1024);
	private final HashMap<String, OutOrderInfo> ordersById = new HashMap<String, OutOrderInfo>(1024);
	private BaseDataManager<SignConfig> typeManager;
	private AutoOrderConfig set;
	private OutOrderAutoOpTask autoTask;
	private OutOrderStateCheckTask checkTask;

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		DBManager dm = context.getDbManager();
		set = AutoOrderConfig.DEFAULT.readObjectWithVersion(context.getSetModule().getDB().get("OutOrderSet", (String) null));
		if (set == null) {
			set = new AutoOrderConfig();
			set.setAutoOrder(3);
		}
		orderManager = new SqlOutOrderManager(dm.getDb(), "newOutOrder");
		// Only the last two days are kept in memory.
		OutOrderInfo[] items = orderManager.list(TimeTool.currentTimeMillis() - 172800000L, Long.MAX_VALUE);
		for (int i = 0; items != null && i < items.length; i++) {
			if (items[i] != null) {
				orders.add(items[i]);
				ordersById.put(items[i].getOrderId(), items[i]);
			}
		}
		typeManager = new BaseDataManager<SignConfig>() {
			@Override
			public long getId(SignConfig type) {
				return type == null ? 0L : type.getType();
			}

			@Override
			public int getVersion() {
				return 81;
			}
		};
		typeManager.init(dm, "outOrderType", SignConfig.DEFAULT);
		autoTask = new OutOrderAutoOpTask(this);
		checkTask = new OutOrderStateCheckTask(this);
		return 0;
	}

	/**
	 * Starts the automatic accept and send, and queues the unfinished orders of the last seven
	 * days on the state check.
	 */
	@Override
	public void onAllModuleAdded() {
		context.getRuntimeModule().excute(autoTask);
		for (OutOrderInfo order : getOrderList()) {
			if (order != null && order.getState() != 4 && order.getState() != 5
					&& TimeTool.currentTimeMillis() - getLastStateChangeTime(order) < 604800000L) {
				checkTask.addCheckObject(order);
			}
		}
		context.getRuntimeModule().addTimeTask(checkTask);
	}

	@Override
	public void destroy(ModuleManager mm) {
		if (autoTask != null) {
			autoTask.stop();
		}
	}

	@Override
	public String getType() {
		return "OutOrder";
	}

	@Override
	public String getName() {
		return "外卖";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	public PxModuleManager getContext() {
		return context;
	}

	/** The orders at hand (the last two days), as a copy. */
	public synchronized List<OutOrderInfo> getOrderList() {
		return new ArrayList<OutOrderInfo>(orders);
	}

	/** 10008 for a null order, 10306 for an order already stored, else the store's result. */
	@Override
	public synchronized int addOutOrder(OutOrderInfo order) {
		if (order == null) {
			return 10008;
		}
		if (ordersById.get(order.getOrderId()) != null) {
			Log.w(TAG, "addOutOrder fail, same outOrder already exist %s", order.getOrderId());
			return 10306;
		}
		order.setPid(orderManager.nextId());
		orders.add(order);
		ordersById.put(order.getOrderId(), order);
		return orderManager.add(order);
	}

	@Override
	public synchronized OutOrderInfo findOutOrder(String orderId) {
		if (StringTool.isEmpty(orderId)) {
			return null;
		}
		OutOrderInfo order = ordersById.get(orderId);
		return order != null ? order : orderManager.findByOrderId(orderId);
	}

	@Override
	public RecordStore3<OutOrderInfo> getOutOrderManager() {
		return orderManager;
	}

	@Override
	public AutoOrderConfig getSet() {
		return set;
	}

	/** The orders of the argument's time span and state (-1: any), a page of them. */
	@Override
	public OutOrderInfo[] list(ListArg arg) {
		return orderManager.listPage(arg.getStartTime(), arg.getEndTime(), arg.getStart(), arg.getSize(), arg.getOption());
	}

	@Override
	public SignConfig[] listType() {
		return typeManager.listAll();
	}

	/** Stores and announces the auto order settings; 10008 for none. */
	@Override
	public int modifySet(Session session, AutoOrderConfig newSet) {
		if (newSet == null) {
			return 10008;
		}
		set = newSet;
		DB db = context.getSetModule().getDB();
		db.put("OutOrderSet", newSet.toBase64WithVersion(1));
		db.save();
		checkAuto();
		return 0;
	}

	@Override
	public int size() {
		return orderManager.size();
	}

	@Override
	public int size(long startTime, long endTime, int state) {
		return orderManager.countByStatus(startTime, endTime, state);
	}

	/** Replaces the platform types; null leaves none. */
	@Override
	public void update(SignConfig[] outOrderTypes) {
		typeManager.clear();
		if (outOrderTypes != null) {
			typeManager.getDB().add(outOrderTypes);
		}
	}

	@Override
	public void checkAuto() {
		autoTask.checkAuto();
	}

	/** Checks the unfinished orders against the cloud now (as the till asks it). */
	@Override
	public void checkOutOrder(boolean sync) {
		checkTask.setCheckByWaiter(true);
		if (sync) {
			checkTask.run();
		} else {
			new Thread(checkTask).start();
		}
	}

	/** Accepts the order (state 2) at the cloud, then locally: its bill is ordered and printed. */
	@Override
	public CloudOpRet confirmOutOrder(Session session, String orderId) {
		context.getOpModule().logOp(session, 70, "外卖接单", orderId);
		OutOrderInfo order = findOutOrder(orderId);
		int err = order == null ? 10163 : checkConfirm(order);
		if (err != 0) {
			return errorRet(err);
		}
		order.ready = true;
		try {
			CloudOpRet ret = changeState(order, 2, null, null);
			if (ret.isSuccess()) {
				doConfirmOutOrder(session, order, true, true, false);
			}
			return ret;
		} finally {
			order.ready = false;
		}
	}

	/** Cancels the order (state 5) at the cloud, then locally with its bill. */
	@Override
	public CloudOpRet cancelOutOrder(Session session, String orderId, String cancelReason) {
		context.getOpModule().logOp(session, 71, "取消外卖订单", orderId, cancelReason);
		OutOrderInfo order = findOutOrder(orderId);
		int err = order == null ? 10163 : order.getState() == 4 ? 10224 : order.getState() == 5 ? 10225 : 0;
		if (err != 0) {
			return errorRet(err);
		}
		CloudOpRet ret = changeState(order, 5, cancelReason, null);
		if (ret.isSuccess()) {
			int state = order.getState();
			long now = TimeTool.currentTimeMillis();
			order.setCancelReason(cancelReason);
			order.setState(5);
			order.setOrderCancelTime(now);
			try {
				context.getOrderServiceModule().cancelOutOrder(session, order);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			save(order);
			notifyStateChanged(order, state, true);
		}
		return ret;
	}

	/**
	 * Bills a delivered order paid on delivery (state 4) with the till's pay method, at the cloud
	 * and then locally.
	 */
	@Override
	public CloudOpRet billOutOrder(Session session, String orderId, String payMethodId) {
		PayMethod pm = context.getPayModule().findPayMethodById(payMethodId);
		if (pm == null) {
			return errorRet(10108);
		}
		context.getOpModule().logOp(session, 70, "外卖结账", orderId);
		if (context.getDutyModule().getDuty(session.getUser()) == null) {
			return errorRet(10094);
		}
		OutOrderInfo order = findOutOrder(orderId);
		int err = order == null ? 10163 : checkDelivered(order);
		if (err == 0 && order.getOnlinePaid() != 1) {
			err = 10229;
		}
		if (err != 0) {
			return errorRet(err);
		}
		CloudOpRet ret = changeState(order, 4, null, pm.getName());
		if (ret.isSuccess()) {
			int state = order.getState();
			PayOrderItem pay = new PayOrderItem();
			pay.payMethodId = pm.getId();
			pay.money = order.getPoiRecvMoney();
			order.setFinishTime(TimeTool.currentTimeMillis());
			order.setState(4);
			order.setPays(new PayOrderItem[] { pay });
			billOrder(session, order, true);
			save(order);
			notifyStateChanged(order, state, true);
		}
		return ret;
	}

	/** Asks the cloud for a delivery (or its cost only); a delivery by the shop (type 2) names its rider. */
	@Override
	public SendMoneyResult requestSend(Session session, OrderInfo2 sendArg) {
		context.getOpModule().logOp(session, 72, "请求配送", sendArg.getNumberId(), String.valueOf(sendArg.getType()));
		OutOrderInfo order = findOutOrder(sendArg.getNumberId());
		int err = order == null ? 10163 : order.getState() == 4 ? 10224 : order.getState() == 5 ? 10225
				: order.getState() == 6 ? 10226 : order.getState() == 1 ? 10227 : 0;
		PxCloudClient pc = err == 0 ? context.getCloudModule().connCloud() : null;
		if (err == 0 && pc == null) {
			err = 10069;
		}
		if (err != 0) {
			SendMoneyResult ret = new SendMoneyResult();
			ret.setSuccess(false);
			ret.setErrorCode(err);
			ret.setErrorMsg(ErrorMessages.getErrorMessage(err));
			return ret;
		}
		try {
			if (sendArg.getType() == 2) {
				User rider = context.getUserModule().findByNumberId(sendArg.getOrderId());
				if (rider != null) {
					sendArg.setPhone(rider.getPhone());
					sendArg.setName(rider.getName());
				}
			}
			SendMoneyResult ret = pc.getCloudOrderClient().requestSend(sendArg);
			if (ret.isSuccess() && !sendArg.isGetMoneyOnly()) {
				doRequestSend(session, order, sendArg, true, ret.getPreSendMoney());
			}
			return ret;
		} finally {
			context.getCloudModule().closeCloudClient(pc);
		}
	}

	/** Confirms at the cloud that the order was delivered. */
	@Override
	public CloudOpRet confirmSend(Session session, ConfirmSender confirmArg) {
		context.getOpModule().logOp(session, 73, "确认送达", confirmArg.getOrderId());
		OutOrderInfo order = findOutOrder(confirmArg.getOrderId());
		int err = order == null ? 10163 : checkDelivered(order);
		if (err != 0) {
			return errorRet(err);
		}
		PxCloudClient pc = context.getCloudModule().connCloud();
		if (pc == null) {
			return errorRet(10069);
		}
		try {
			return pc.getCloudOrderClient().confirmSend(confirmArg);
		} finally {
			context.getCloudModule().closeCloudClient(pc);
		}
	}

	/** Whether the auto order settings accept or send any order by themselves. */
	public boolean checkNeedAuto() {
		return set != null && (set.hasAutoOrderFlag() || set.hasAutoSendFlag());
	}

	/** A new order to accept by itself: paid online with auto order on, or paid on delivery with auto send on. */
	public boolean needAutoOrder(OutOrderInfo order) {
		return order.getState() == 1 && !order.needSkipAutoOrder
				&& ((set.hasAutoOrderFlag() && order.getOnlinePaid() == 2)
						|| (set.hasAutoSendFlag() && order.getOnlinePaid() == 1));
	}

	/** An accepted order not yet sent, to send by itself with auto send on. */
	public boolean needAutoSend(OutOrderInfo order) {
		return order.getState() == 2 && order.getRequestSendTime() == 0 && set.isAutoSend();
	}

	/** The session of the system's own actions: the user 998, as the pre-order billing makes it. */
	public Session newFakeSession(String name) {
		User user = context.getUserModule().findByNumberId("998");
		if (user == null) {
			user = new User();
			user.setNumberId("998");
			user.setDisplayName(context.getSetModule().getCloudAccount().getUser());
		}
		return new FakeSession(user, name);
	}

	/**
	 * Accepts the order locally (state 2): its bill is ordered (printed with print), the order
	 * stored, and the tills told (with an alert when notify).
	 */
	public void doConfirmOutOrder(Session session, OutOrderInfo order, boolean notify, boolean print,
			boolean systemPrint) {
		int state = order.getState();
		if (checkConfirm(order) != 0) {
			Log.e(TAG, "Out order is returning with state %d!", state);
			return;
		}
		long now = TimeTool.currentTimeMillis();
		context.getTableModule().lockWrite();
		context.getDbManager().beginTransaction("外卖接单");
		try {
			order.setState(2);
			if (order.getOrderConfirmTime() == 0) {
				order.setOrderConfirmTime(now);
			}
			context.getOrderServiceModule().orderOutOrder(session, order, print);
			save(order);
		} catch (Throwable e) {
			Log.e(TAG, e);
		} finally {
			context.getDbManager().commitTransaction("外卖接单");
			context.getTableModule().unLockWrite();
		}
		if (print || systemPrint) {
			try {
				context.getPrintModule().printOutOrder(order, session);
			} catch (Throwable e) {
				Log.e(TAG, "PrintFail", e);
			}
		}
		if (notify || systemPrint) {
			notifyStateChanged(order, state, notify);
		}
	}

	/**
	 * A delivery the cloud took: by the shop (type 2) the order goes out (state 6), or is billed at
	 * once when paid online; otherwise only its delivery cost is kept.
	 */
	public void doRequestSend(Session session, OutOrderInfo order, OrderInfo2 sendArg, boolean needAlert,
			float preSendMoney) {
		long now = TimeTool.currentTimeMillis();
		int state = order.getState();
		order.setRequestSendTime(now);
		if (sendArg.getType() == 2) {
			PaymentInfo2 sender = new PaymentInfo2();
			sender.setType(2);
			sender.setId(sendArg.getOrderId());
			sender.setPhone(sendArg.getPhone());
			sender.setName(sendArg.getName());
			if (order.getOnlinePaid() == 2) {
				order.setState(4);
				order.setFinishTime(now);
				billOrder(session == null ? newFakeSession("外卖自动配送") : session, order, true);
			} else {
				order.setState(6);
			}
			order.setStartSendTime(now);
			order.setSender(sender);
		} else {
			order.setPreSendMoney(preSendMoney);
		}
		save(order);
		order.setOldState(state);
		order.setNeedAlert(needAlert);
		context.getEventModule().dataChanged(163, 30106, new OutOrderEvent(order));
	}

	/** When the order last changed state: the time its state records, 0 for none. */
	public long getLastStateChangeTime(OutOrderInfo order) {
		if (order == null) {
			return 0L;
		}
		switch (order.getState()) {
		case 1:
			return order.getOrderTime();
		case 2:
			return order.getOrderConfirmTime();
		case 3:
		case 6:
			return order.getStartSendTime();
		case 4:
			return order.getFinishTime();
		case 5:
			return order.getOrderCancelTime();
		case 7:
			return order.getLatestRefundTime(order);
		default:
			return 0L;
		}
	}

	/**
	 * The cloud's copy of an order moved on: its data is taken and its new state applied locally
	 * (accepted, billed or cancelled with its bill), then stored and announced. An older state,
	 * or a cancelled order, is left alone.
	 */
	public void onFindOldOutOrder(OutOrderInfo oldOrder, OutOrderInfo newOrder, boolean print) {
		if (oldOrder == null || newOrder == null) {
			return;
		}
		int state = oldOrder.getState();
		int newState = newOrder.getState();
		if (newState <= state && (state != 7 || newState == 1) && (state != 6 || newState != 7 && newState != 4)
				&& (state != 4 || newState != 7 && newState != 4)) {
			Log.w(TAG, "onFindOldOutOrder outOrder state is outDated");
			return;
		}
		if (state == 5) {
			Log.w(TAG, "onFindOldOutOrder outOrder was canceled");
			return;
		}
		if (oldOrder.getPid() != 0) {
			newOrder.setPid(oldOrder.getPid());
		}
		newOrder.setBillId(oldOrder.getBillId());
		if (state == 1 && newState != 5) {
			oldOrder.copyData(newOrder);
			oldOrder.setState(1);
			oldOrder.setOldState(1);
		} else {
			newOrder.setOldState(state);
			oldOrder.copyData(newOrder);
		}
		if (state == 1 && newState != 5) {
			doConfirmOutOrder(newFakeSession("外卖推送接单"), oldOrder, false, print, false);
			oldOrder.setState(newState);
		}
		if (newState == 4 && state != 4) {
			billOrder(newFakeSession("外卖自动结账"), oldOrder, print);
		} else if (newState == 5) {
			try {
				context.getOrderServiceModule().cancelOutOrder(newFakeSession("外卖推送取消"), oldOrder);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		save(oldOrder);
		context.getEventModule().dataChanged(163, 30106, new OutOrderEvent(oldOrder));
	}

	/** Bills the order's bill through the order service, in one transaction. */
	private void billOrder(Session session, OutOrderInfo order, boolean print) {
		context.getDbManager().beginTransaction("外卖结账");
		try {
			context.getOrderServiceModule().billOutOrder(session, order, print);
		} catch (Throwable e) {
			Log.e(TAG, e);
		} finally {
			context.getDbManager().commitTransaction("外卖结账");
		}
	}

	/** Sends the state change to the cloud; 10069 without a cloud. */
	private CloudOpRet changeState(OutOrderInfo order, int state, String cancelReason, String payMethod) {
		PxCloudClient pc = context.getCloudModule().connCloud();
		if (pc == null) {
			return errorRet(10069);
		}
		try {
			OrderRecord5 change = new OrderRecord5();
			change.setTime(TimeTool.currentTimeMillis());
			change.setOrderId(order.getOrderId());
			change.setOldState(order.getState());
			change.setState(state);
			change.setOpByWaiter(true);
			if (cancelReason != null) {
				change.setCancelReason(cancelReason);
			}
			if (payMethod != null) {
				change.setPayMethod(payMethod);
			}
			return pc.getCloudOrderClient().changeOutOrderState(change);
		} finally {
			context.getCloudModule().closeCloudClient(pc);
		}
	}

	/** 0 for a new order, 10224 billed, 10225 cancelled, 10223 already accepted. */
	private static int checkConfirm(OutOrderInfo order) {
		switch (order.getState()) {
		case 1:
			return 0;
		case 4:
			return 10224;
		case 5:
			return 10225;
		default:
			return 10223;
		}
	}

	/** 0 for an order out for delivery; 10227 new, 10228 accepted only, 10224 billed, 10225 cancelled. */
	private static int checkDelivered(OutOrderInfo order) {
		switch (order.getState()) {
		case 1:
			return 10227;
		case 2:
			return 10228;
		case 4:
			return 10224;
		case 5:
			return 10225;
		default:
			return 0;
		}
	}

	private static CloudOpRet errorRet(int err) {
		CloudOpRet ret = new CloudOpRet();
		ret.setSuccess(false);
		ret.setErrorCode(err);
		ret.setErrorMsg(ErrorMessages.getErrorMessage(err));
		return ret;
	}

	private void save(OutOrderInfo order) {
		orderManager.save(order);
	}

	/** Tells the tills of the order's new state (event 163, 30106) when it changed. */
	private void notifyStateChanged(OutOrderInfo order, int oldState, boolean needAlert) {
		if (order.getState() == oldState) {
			return;
		}
		order.setOldState(oldState);
		order.setNeedAlert(needAlert);
		context.getEventModule().dataChanged(163, 30106, new OutOrderEvent(order));
	}
}
