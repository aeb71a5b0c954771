/*
 * Handles "weixin" payment notifications. Each event's JSON is read into a PayOrderInfo, repeated
 * bill ids are dropped, and the payment is matched to a waiting pay record and then to a server
 * order. A CloudPayResult is stored for every event that gets past those checks, even when no
 * order matches. With a waiting record, the order is billed through the order service under the
 * cashier saved with that record; without one, the money goes to the unprepaid handlers.
 * Attachments with a fixed prefix from the "APP" source go instead to processQrPayEvent, which
 * adds the payment as a prepay on an open order.
 */
package com.px.pay.cloud;

import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.client.BillArg;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.module.PxModuleManager;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.CloudPayInfo;
import com.px.pay.CloudPayModuleImpl;
import com.px.pay.CloudPayResult;
import com.px.pay.Coupon;
import com.px.pay.PrePayInfo;
import com.px.pay.QrPayEvent;
import unnamed.PayOrderInfo;

import java.util.concurrent.ConcurrentHashMap;

public class WeixinPayProcess extends CloudPayProcess {

	private static final String TAG = "WeixinPayProcess";


	/**
	 * Bill ids of events already taken; nothing in this class removes entries, so a repeated bill
	 * id is rejected for the life of this instance.
	 */
	private volatile ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>(16);


	public WeixinPayProcess(CloudPayModuleImpl cloudPayModuleImpl) {
		super(cloudPayModuleImpl);
	}

	@Override
	public void processEvent(QueryCloudEvent event) {
		if (event != null) {
			processWeixinEvent(event.getData());
		}
	}

	private void processWeixinEvent(String data) {
		if (data != null) {
			JsonObject json = JsonObject.parse(data);
			if (json == null) {
				Log.e(TAG, "parse weixin Event Fail, data = %s", data);
				return;
			}
			Log.d(TAG, "recieve weixinEvent data = %s", json.toBlankString(' ', 0, 4));
			int payMethodType = 6;
			PayOrderInfo weixinPay = new PayOrderInfo();
			weixinPay.read(json);
			if (concurrentHashMap.containsKey(weixinPay.getBillId())) {
				Log.d(TAG, " %s had payed and we will reject this pay ", weixinPay.getTransactionId());
				return;
			}

			// Recorded before any matching, so an event whose order is never found is still
			// marked, and later copies of it are rejected.
			concurrentHashMap.put(weixinPay.getBillId(), weixinPay);

			// 二维码支付特殊处理
			String attach = json.getString("attach");
			if (attach != null && attach.startsWith("H4s") && "APP".equals(weixinPay.getSrc())) {
				processQrPayEvent(cloudPayModuleImpl, data, weixinPay, attach);
				return;
			}

			PxModuleManager context = cloudPayModuleImpl.getContext();
			// Waiting records are looked up by bill id first and then by paid id, both with the
			// event's begin time and pay type 6.
			CloudPayInfo payInfo = cloudPayModuleImpl.getWaitCloudPayManager().findWaitPay(
					weixinPay.getBeginTime(), weixinPay.getBillId(), payMethodType);
			if (payInfo == null) {
				payInfo = cloudPayModuleImpl.getWaitCloudPayManager().findWaitPay(
						weixinPay.getBeginTime(), weixinPay.getPaidId(), payMethodType);
			}
			Log.d(TAG, "payInfo=%s", payInfo);

			// With a waiting record, the order comes from that record's bill id; otherwise it is
			// searched by begin time and bill id, then by order time and paid id.
			ServerOrder order = null;
			if (payInfo != null) {
				order = context.getOrderModule().findOrderByBillId(payInfo.getBillId());
			} else {
				order = findPayOrder(weixinPay.getBeginTime(), weixinPay.getBillId());
				if (order == null)
					order = findPayOrderByOrderTime(weixinPay.getBeginTime(), weixinPay.getPaidId());
			}
			CloudPayResult pay = new CloudPayResult();
			pay.setBegintime(weixinPay.getBeginTime());
			pay.setMoney(weixinPay.getTotalFee());
			pay.setPayInfoJson(data);
			pay.setPayType(payMethodType);
			pay.setSuccessTime(TimeTool.currentTimeMillis());
			if (order != null) {
				pay.setBillId(order.getBillId());
				pay.setTableName(order.getTableName());
			}
			// Stored before the order checks, so unmatched payments are still recorded, only
			// without a bill id or table name.
			cloudPayModuleImpl.getSuccessCloudPayManager().addCloudPay(pay);
			if (order == null) {
				Log.d(TAG, "recieve weixinEvent notFond order pay = %s", pay);
				return;
			}
			// An order found without a waiting record takes the unprepaid path; H5 payments also
			// pass the coupons and pays arrays read from the same JSON.
			if (payInfo == null) {
				Log.d(TAG, "recieve weixinEvent notFond payInfo pay = %s", pay);
				String type = weixinPay.getType();
				if (type.equals("H5_PAYMENT")) {
					Coupon[] coupons = json.readSaveableArray("coupons", Coupon.READER);
					Pay[] pays = json.readSaveableArray("pays", Pay.READER);
					onRecieveNotPrePayMoney(context, order, pay, coupons, pays, json);
					context.getCloudPayNoPreModule().addWaitPay(payInfo);
				} else {
					onRecieveNotPrePayMoney(context, order, pay);
				}
				return;
			}
			String orderBase64 = payInfo.getOrder();
			// The order saved with the waiting record supplies the cashier number and name under
			// which the bill is closed.
			ServerOrder infoOrder = ServerOrder.READER.readObjectWithVersion(orderBase64);

			boolean billOk = false;
			if (infoOrder != null) {
				BillArg billArg = payInfo.getBillArg();
				String type = weixinPay.getType();
				// H5 pay lines come from the JSON, so cloudAutoBill gets pay type 0, money 0 and
				// the JSON; other types pass pay type 6 and the notified fee.
				if (type.equals("H5_PAYMENT")) {

					processJsonPay(context, billArg, json, pay);
					billOk = context.getOrderServiceModule().
							cloudAutoBill(order, billArg, 0, 0, infoOrder.getCashierInfo().getNumberId(),
									infoOrder.getCashierInfo().getName(), json);

				} else {
					billOk = context.getOrderServiceModule().
							cloudAutoBill(order, billArg, payMethodType, pay.getMoney(),
									infoOrder.getCashierInfo().getNumberId(),
									infoOrder.getCashierInfo().getName(), null);
				}
			} else {
				Log.e(TAG, "infoOrder==null");
			}
			// billOk stays false when the saved order cannot be read, and that outcome is still
			// sent.
			sendCloudMoneyEvent(context, pay, billOk);
		}
	}

	@Override
	public String getType() {
		return "weixin";
	}

	/**
	 * Decodes the attachment into a PrePayInfo after turning each '*' into '+'; its pay data names
	 * the bill and its start time.
	 */
	public static void processQrPayEvent(CloudPayModuleImpl cloudPayModuleImpl, String data, PayOrderInfo weixinPay, String attach) {
		PrePayInfo prePay = PrePayInfo.READER.readObjectWithVersion(attach.replace('*', '+'));

		int payMethodType = 6;
		CloudPayResult pay = new CloudPayResult();
		pay.setBegintime(weixinPay.getBeginTime());
		pay.setMoney(weixinPay.getTotalFee());
		pay.setPayInfoJson(data);
		pay.setPayType(payMethodType);
		pay.setSuccessTime(TimeTool.currentTimeMillis());
		// An unreadable attachment or pay data still records the payment, without a bill id or
		// table name.
		if (prePay == null) {
			Log.e(TAG, "二维码支付数据解析错误");
			cloudPayModuleImpl.getSuccessCloudPayManager().addCloudPay(pay);
			return;
		}
		PxModuleManager context = cloudPayModuleImpl.getContext();
		String payData = prePay.getPayData();
		// 样例  billid_starttime_number
		int off1 = payData.indexOf('_');
		int off2 = -1;
		if (off1 > 0 && off1 < payData.length() - 1) {
			off2 = payData.indexOf('_', off1 + 1);
		}
		if (off1 < 0 || off2 < 0) {
			Log.e(TAG, "invalid payData %s", payData);
			cloudPayModuleImpl.getSuccessCloudPayManager().addCloudPay(pay);
			return;
		}

		String billId = payData.substring(0, off1);
		long beginTime = NumTool.atol(payData.substring(off1 + 1, off2));

		ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
		// A joined-table bill is replaced by the order of its joint table, so the prepay lands
		// there.
		if (order != null && order.isJoinTable()) {
			order = context.getOrderModule().findByJoinTableId(
					order.getJoinTableInfo().getId());
		}
		if (order != null) {
			pay.setBillId(order.getBillId());
			pay.setTableName(order.getTableName());
		}
		pay.setPayType(prePay.getPayType());
		cloudPayModuleImpl.getSuccessCloudPayManager().addCloudPay(pay);

		if (order == null) {
			Log.e(TAG, "recieve 二维码支付 notFond order payData=%s", payData);
			return;
		}
		// The prepay is applied only when the start time matches the pay data and the bill is
		// unfinished; otherwise only the stored result remains.
		if (order.getBaseOrder().getStartTime() != beginTime) {
			Log.e(TAG, "recieve 二维码支付 开台时间不匹配 开台时间=%d payData=%s", order.getBaseOrder().getStartTime(), payData);
			return;
		}
		if (order.getFinishTime() > 0L) {
			Log.e(TAG, "recieve 二维码支付 账单已结账 payData=%s", payData);
			return;
		}
		// The fee divided by 100, e.g. 2550 becomes 25.5; if NumTool.haveMoney accepts the
		// difference, the prepay takes the paid amount.
		float payMoney = ((float) pay.getMoney()) / 100;
		if (NumTool.haveMoney(prePay.getMoney() - payMoney)) {
			Log.w(TAG, "prePay money missMatch prePay=%f pay=%f", prePay.getMoney(), payMoney);
			prePay.setMoney(payMoney);
		}
		prePay.setPayTime(pay.getSuccessTime());
		// Pay type 6 when the payment type is "WEIXIN", 7 otherwise.
		prePay.setPayType("WEIXIN".equals(weixinPay.getType()) ? 6 : 7);
		// The device id is cleared on the stored prepay and travels only in the QrPayEvent.
		String devId = prePay.getPayMethodId();
		prePay.setPayMethodId("");
		// The copy gives the change listener the order as it was before the prepay.
		ServerOrder oldOrder = order.copy();
		order.setPrePays(prePay.add(order.getPrePays(), Integer.MAX_VALUE, prePay));
		context.getOrderModule().save(order);
		context.getOrderModule().getOrderChangeListener().onOrderChange("收到二维码支付成功结果", oldOrder, order);
		if (order.isJoinTable())
			context.getEventModule().joinTableDataChanged(5, order);
		else
			context.getEventModule().tableChanged(13, order.getTable());
		QrPayEvent event = new QrPayEvent();
		event.setBillId(billId);
		event.setPayType(prePay.getPayType());
		event.setTableName(order.getTableName());
		event.setTime(pay.getSuccessTime());
		event.setMoney(pay.getMoney());
		event.setDevId(devId);
		// Serial id formatted by NumTool.getID with width 4.
		String serialName = NumTool.getID(order.getSerialId(), 4);
		event.setSerialId(serialName);
		context.getEventModule().dataChanged(301, event);
	}
}
