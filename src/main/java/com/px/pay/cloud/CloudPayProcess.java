package com.px.pay.cloud;

import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.BillArg;
import com.px.cloud.db.event.CloudEventProcess;
import com.px.db.CashierInfo;
import com.px.duty.Duty;
import com.px.module.PxModuleManager;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.ClientServiceCharge;
import com.px.pay.CloudPayInfo;
import com.px.pay.CloudPayModuleImpl;
import com.px.pay.CloudPayResult;
import com.px.pay.Coupon;
import com.px.pay.PayMethod;
import com.px.table.Table;
import unnamed.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the cloud pay event processes, which the cloud pay module registers with the cloud event
 * module under their type: it finds the order a cloud payment is for, turns the payment (and the
 * pays and coupons of an H5 payment's JSON) into the pays of the bill, settles the bill through the
 * order service and tells the tills (event 135). As the program's unnamed.AbstractCloudPayProcess.
 */
public abstract class CloudPayProcess implements CloudEventProcess {

	private static final String TAG = "CloudPayProcess";

	protected final CloudPayModuleImpl cloudPayModuleImpl;

	public CloudPayProcess(CloudPayModuleImpl cloudPayModuleImpl) {
		this.cloudPayModuleImpl = cloudPayModuleImpl;
	}

	/** The cloud event type this process takes, under which it is registered. */
	public abstract String getType();

	/** The order of the bill whose pay began at beginTime (the order's begin time); null when none. */
	protected ServerOrder findPayOrder(long beginTime, String billId) {
		return findOrder(cloudPayModuleImpl.getContext().getOrderModule().listOrderBybeginTime(beginTime), billId);
	}

	/** The order of the bill paidId that was ordered at orderTime; null when none. */
	protected ServerOrder findPayOrderByOrderTime(long orderTime, String paidId) {
		return findOrder(cloudPayModuleImpl.getContext().getOrderModule().listOrderByOrderTime(orderTime), paidId);
	}

	private static ServerOrder findOrder(List<ServerOrder> orders, String billId) {
		if (orders != null && StringTool.isNotEmpty(billId)) {
			for (ServerOrder order : orders) {
				if (order != null && billId.equals(order.getBillId())) {
					return order;
				}
			}
		}
		return null;
	}

	/**
	 * A payment for a bill that had no pay request waiting: the bill takes one pay of the payment's
	 * type and money and is settled with it.
	 */
	protected void onRecieveNotPrePayMoney(PxModuleManager context, ServerOrder order, CloudPayResult pay) {
		onRecieveNotPrePayMoney(context, order, pay, null, null, null);
	}

	/**
	 * As above for an H5 payment, whose pays and coupons come with its JSON (the member too, which
	 * the order service reads from it). The cashier is the pre-printed bill's, else the main till's
	 * duty user, else user 998. A bill that could not be settled keeps the payment as a pay request
	 * without pre-order, for the cashier to settle.
	 */
	protected void onRecieveNotPrePayMoney(PxModuleManager context, ServerOrder order, CloudPayResult pay,
			Coupon[] coupons, Pay[] pays, JsonObject json) {
		BillArg billArg = new BillArg();
		if (json == null) {
			billArg.setPays(new Pay[]{createPay(context, pay.getPayType(), pay.getMoney())});
		} else {
			billArg.setPays(fillPays(context, pays, pay));
			mergeCoupons(coupons, billArg);
		}
		setServiceCharge(context, order, billArg);
		User cashier = getCashier(context, order);
		boolean billOk = context.getOrderServiceModule().cloudAutoBill(order, billArg, pay.getPayType(), pay.getMoney(),
				cashier.getNumberId(), cashier.getDisplayName(), json);
		if (!billOk) {
			context.getCloudPayNoPreModule().addWaitPay(new CloudPayInfo(order, billArg, "", pay.getPayType()));
		}
		sendCloudMoneyEvent(context, pay, billOk);
	}

	/**
	 * The pays and coupons of an H5 payment's JSON go on the waiting request's bill argument: the
	 * pays first, each saved pay that the cloud's do not cover after them; the coupons before the
	 * saved ones.
	 */
	protected void processJsonPay(PxModuleManager context, BillArg billArg, JsonObject json, CloudPayResult pay) {
		Coupon[] coupons = json.readSaveableArray("coupons", Coupon.READER);
		Pay[] pays = fillPays(context, json.readSaveableArray("pays", Pay.READER), pay);
		if (pays != null && pays.length > 0) {
			pays = mergeSavedPays(pays, billArg.getPays());
		}
		mergeCoupons(coupons, billArg);
		billArg.setPays(pays);
	}

	/**
	 * Tells the tills of the payment (event 135): action 5 when the bill was settled with it, 13
	 * (cloud pay result received) when the bill still waits for the cashier.
	 */
	protected void sendCloudMoneyEvent(PxModuleManager context, CloudPayResult pay, boolean billOk) {
		Log.d(TAG, "sendCloudMoneyEvent billOk=%s pay=%s", billOk, pay);
		context.getEventModule().dataChanged(135, billOk ? 5 : 13, pay);
	}

	/** A pay of the shop's pay method of the type (a new one of that type when the shop has none); money in cents. */
	private static Pay createPay(PxModuleManager context, int payType, long money) {
		PayMethod pm = context.getPayModule().findPayMethod(payType);
		if (pm == null) {
			pm = new PayMethod();
			pm.setType(payType << 1);
		} else {
			pm = pm.copy();
		}
		return new Pay(pm, money / 100f);
	}

	/**
	 * The cloud's pays with their pay methods, without those of no money; a coupon without a count
	 * counts its money over its value (30 over 10 is 3), else one. No pays give one pay of the
	 * payment's type and money, if it has money.
	 */
	private static Pay[] fillPays(PxModuleManager context, Pay[] pays, CloudPayResult pay) {
		if (pays == null || pays.length == 0) {
			return pay.getMoney() > 0 ? new Pay[]{createPay(context, pay.getPayType(), pay.getMoney())} : pays;
		}
		List<Pay> list = new ArrayList<Pay>(pays.length);
		for (Pay p : pays) {
			if (p == null || p.getMoney() < 0.0001) {
				continue;
			}
			PayMethod pm = p.getPm();
			if (pm == null) {
				pm = context.getPayModule().findPayMethodById(p.getPayMethodId());
				if (pm != null) {
					p.setPm(pm.copy());
				}
			}
			if (pm != null && pm.isCoupon() && p.getNum() == 0) {
				p.setNum(p.getMoney() > 0 && pm.getValue() > 0 ? (int) ((p.getMoney() + 0.001) / pm.getValue()) : 1);
			}
			list.add(p);
		}
		return list.toArray(new Pay[list.size()]);
	}

	/**
	 * A cloud coupon pay takes the place of the saved pay of the same method and money; a saved pay
	 * the cloud's do not cover is kept after them.
	 */
	private static Pay[] mergeSavedPays(Pay[] cloudPays, Pay[] saved) {
		if (saved == null) {
			return cloudPays;
		}
		for (int i = 0; i < cloudPays.length; i++) {
			PayMethod pm = cloudPays[i].getPm();
			Pay found = pm != null && pm.isCoupon() ? findSamePay(saved, cloudPays[i]) : null;
			if (found != null) {
				cloudPays[i] = found;
			}
		}
		List<Pay> list = new ArrayList<Pay>(Arrays.asList(cloudPays));
		for (Pay p : saved) {
			if (p != null && !isPayCovered(p, cloudPays) && !list.contains(p)) {
				list.add(p);
			}
		}
		return list.toArray(new Pay[list.size()]);
	}

	/**
	 * A saved WeChat or Alipay pay that is no pre-pay is what the cloud paid; a red packet or cash
	 * pay only when the cloud's pays hold one of the same method and money.
	 */
	private static boolean isPayCovered(Pay saved, Pay[] cloudPays) {
		PayMethod pm = saved.getPm();
		if (pm == null) {
			return false;
		}
		int rtype = pm.getRtype();
		if ((rtype == 6 || rtype == 7) && !saved.isPrePay()) {
			return true;
		}
		return (rtype == 9 || rtype == 0) && findSamePay(cloudPays, saved) != null;
	}

	private static Pay findSamePay(Pay[] pays, Pay target) {
		for (int i = 0; pays != null && i < pays.length; i++) {
			Pay p = pays[i];
			if (p != null && StringTool.equals(p.getPayMethodId(), target.getPayMethodId())
					&& Math.abs(p.getMoney() - target.getMoney()) < 0.001) {
				return p;
			}
		}
		return null;
	}

	/** The cloud's coupons go before the saved ones. */
	private static void mergeCoupons(Coupon[] coupons, BillArg billArg) {
		if (coupons != null) {
			billArg.setCoupons(Coupon.READER.mergeArray(coupons, billArg.getCoupons()));
		}
	}

	/**
	 * The service charge of the order's table on the bill argument; a charge by time counts each
	 * started period (one minute when the charge names none), at most 999 minutes' worth.
	 */
	private static void setServiceCharge(PxModuleManager context, ServerOrder order, BillArg billArg) {
		Table table = order.getTable();
		if (table == null || table.getServiceChargeId() <= 0) {
			return;
		}
		ClientServiceCharge charge = context.getPayModule().findServiceCharge(table.getServiceChargeId());
		if (charge == null) {
			return;
		}
		billArg.setSc(charge.toServiceCharge(order.getBaseOrder().getStartTime(), 59940000L));
	}

	private static User getCashier(PxModuleManager context, ServerOrder order) {
		CashierInfo info = order.getCashierInfo();
		if (order.isPrePrint() && info != null && StringTool.isNotEmpty(info.getNumberId())) {
			User user = context.getUserModule().findByNumberId(info.getNumberId());
			if (user != null) {
				return user;
			}
		}
		Duty duty = context.getDutyModule().getLastLoginMainDuty();
		if (duty != null && duty.getUser() != null) {
			return duty.getUser();
		}
		User user = new User();
		user.setNumberId("998");
		user.setDisplayName(context.getSetModule().getCloudAccount().getUser());
		return user;
	}
}
