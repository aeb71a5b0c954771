/*
 * Receives mobile payment notifications, either as command data or as H5 results, and turns each
 * into a saved CloudPayResult plus order updates. handleWeixinEvent parses the JSON into a
 * PayOrderInfo and drops repeats through paidTradeCache and isDuplicateMessage. It then picks one
 * of three paths. A QR payment carried in attach goes through handleQrPayment,
 * handleSecondScreenPay and applyQrPayment. A direct payment fetches the listed web orders and
 * calls processPrePay, and any other event finds the bill and goes through processPaidBill. The
 * static QR methods take the module as a parameter and use no instance state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 微信支付
 */
public class MobilePaymentHandler extends AbstractCloudPayProcess {

    /**
     * Maps a trade serial number to the first PayOrderInfo seen for it. putIfAbsent in
     * handleWeixinEvent lets only that first notification proceed, even when calls come from
     * several threads.
     */
    public final ConcurrentHashMap<String, Object> paidTradeCache = new ConcurrentHashMap<String, Object>(16);

    public MobilePaymentHandler(CloudPayModule app) {
        super(app);
    }

    @Override
    public void onCommand(int sub, JsonValue data) {
        // Only data of value type 7 is handled, and other types are dropped silently. The value's
        // toString form is passed on and parsed again in handleWeixinEvent.
        if (data.getValueType() != 7)
            return;

        handleWeixinEvent(data.toString());
    }

    /**
     * 是否为直接支付类型
     */
    public final boolean isDirectPayment(JsonObject2 json) {
        // A null object, or a missing paymentType read as 0 by getIntOrZero, counts as not direct.
        return json != null && json.getIntOrZero("paymentType") == 1;
    }

    /**
     * 验证所有订单号是否有效（需包含下划线）
     */
    public final boolean allOrderIdsValid(JsonObject2 json) {
        // Null JSON or a missing orderIds array gives false, and an empty array gives true because
        // no element fails. For ["12_3", "45"] the second id has no underscore, so the result is
        // false.
        if (json == null) return false;
        JsonArray2 orderIds = json.getArray("orderIds");
        if (orderIds == null) return false;

        for (int i = 0; i < orderIds.size(); i++) {
            if (!orderIds.get(i).asString().contains("_")) {
                return false;
            }
        }
        return true;
    }

    public void refilterPays(OrderParams arg, ServerOrder order) {
        // When filterPays returns null, arg keeps its original pays.
        PayOrderItem[] filtered = filterPays(arg.getPays(), order);
        if (filtered != null)
            arg.setPays(filtered);
    }

    @Override
    public void onResult(H5Message param) {
        // A null message is ignored, and a null data string is rejected inside handleWeixinEvent.
        if (param != null) {
            String data = param.getData();
            handleWeixinEvent(data);
        }
    }

    public final void handleWeixinEvent(String data) {
        if (data == null) return;

        JsonObject2 json = JsonObject2.parse(data);
        if (json == null) {
            AppLog.error("MobilePaymentProcess", "parse weixin Event Fail, data = %s", data);
            return;
        }
        AppLog.debugFormat("MobilePaymentProcess", "recieve weixinEvent data = %s", json.toIndentedString(' ', 0, 4));

        PayOrderInfo info = new PayOrderInfo();
        info.read(json);

        // 流水号去重检查
        String serialNo = info.getTradeSerialNo();
        // The serial is stored before any other check, so a repeat with the same serial is dropped
        // even when the first event returns early below. Events with no serial skip this check and
        // rely only on isDuplicateMessage.
        if (!TextUtils2.isNullOrEmpty(serialNo)) {
            if (null != paidTradeCache.putIfAbsent(serialNo, info)) {
                AppLog.debugFormat("MobilePaymentProcess", " %s had payed and we will reject this pay ", info.getTransactionId());
                return;
            }
        }

        if (isDuplicateMessage(json)) return;

        boolean allValid = allOrderIdsValid(json);
        // selected records whether every order id contains an underscore.
        info.setSelected(allValid);

        // 二维码支付
        String attach = json.getStringOrEmpty("attach");
        // QR payments need attach to start with "H4s" and need a source accepted by isPosOrApp.
        // They return here, skipping the pre-pay lookup and both paths below.
        if (attach != null && attach.startsWith("H4s") && isPosOrApp(info.getSrc())) {
            handleQrPayment(app, data, info, attach);
            return;
        }

        // 查找预支付记录
        ModuleRegistry host = app.getHost();
        // The pre-pay record is looked up by begin time and bill id first, then by paid id. pre
        // stays null when neither matches.
        PayRecord pre = app.getWaitPayDao().findRecord(info.getBeginTime(), info.getBillId(), 6);
        if (pre == null) {
            pre = app.getWaitPayDao().findRecord(info.getBeginTime(), info.getPaidId(), 6);
        }

        // payfirst is only logged here.
        boolean payfirst = host.getSetModule().getSet().getPayFirst();
        AppLog.debugFormat("MobilePaymentProcess", "payfirst:%s,payInfo=%s", payfirst, pre);

        // 构建支付结果
        CloudPayResult cpr = new CloudPayResult();
        cpr.setBeginTime(info.getBeginTime());
        cpr.setMoney(info.getTotalFee());
        cpr.setPayInfoJson(data);

        // Pay type defaults to 6 and becomes 7 when subType contains "ALIPAY"; a null subType
        // keeps 6.
        int devType = 6;
        String subType = info.getSubType();
        if (subType != null && subType.contains("ALIPAY"))
            devType = 7;

        cpr.setPayType(devType);
        cpr.setSuccessTime(Clock.now());

        // Direct payments settle the web orders listed in the JSON, and fetchOrders leaves out any
        // it cannot find. pre, which may be null, is then handed to the no-pre module.
        if (isDirectPayment(json)) {
            List<WebOrder> orders = fetchOrders(getOrderIds(json, true));
            PayOrderItem[] pays = (PayOrderItem[]) json.readObjectArray("pays", PayOrderItem.EMPTY);
            processPrePay(host, orders, cpr, pays, json, info);
            host.getCloudPayNoPreModule().add(pre);
        } else {
            // Other payments resolve the bill through pre when it exists, else through the bill id
            // in info.
            ServerOrder orderTmp = findBill(host, pre, info);
            processPaidBill(orderTmp, cpr, pre, info, json);
        }
    }

    /**
     * Looks up each id in order and returns only the orders found. For every missing id it logs
     * and sends the whole orderIds list through secondaryMcApp, so two missing ids send it twice.
     */
    public final List<WebOrder> fetchOrders(List<String> orderIds) {
        List<WebOrder> result = new ArrayList<WebOrder>();
        ModuleRegistry host = app.getHost();

        for (String id : orderIds) {
            WebOrder order = host.getPhoneOrderModule().findOrder(id);
            if (order != null) {
                result.add(order);
            } else {
                AppLog.error("MobilePaymentProcess", "扫码点餐已支付订单号没有查询到订单 webId=%s", id);
                JsonObject2 data = new JsonObject2();
                data.put("orderIds", orderIds);
                CloudAppConstants.secondaryMcApp.sendWithParams(data);
            }
        }
        return result;
    }

    public final ServerOrder findBill(ModuleRegistry host, PayRecord pre, PayOrderInfo info) {
        if (pre != null) {
            // A found pre-pay record's bill id takes priority over the id carried in the payment
            // info.
            return host.getOrderModule().findByBillId(pre.getBillId());
        }
        return findBill(info.getBillId());
    }

    public final void processPaidBill(ServerOrder order, CloudPayResult cpr, PayRecord pre, PayOrderInfo info, JsonObject2 json) {
        ModuleRegistry host = app.getHost();
        boolean res = false;

        // The result is saved in every case, but bill id and table name are filled only when an
        // order was found.
        if (order != null) {
            cpr.setBillId(order.getBillId());
            cpr.setTableName(order.getTableName());
        }
        app.getCloudPayDao().save(cpr);

        AppLog.debugFormat("MobilePaymentProcess", "recieve weixinEvent order:%s", order);

        // Three outcomes follow. No order only logs, and an order without a pre-pay record goes to
        // handlePrePay. An order with a record is settled against the record's stored order and
        // bill arguments.
        if (order == null) {
            AppLog.debugFormat("MobilePaymentProcess", "recieve weixinEvent notFond order pay = %s", cpr);
        } else if (pre == null) {
            AppLog.debugFormat("MobilePaymentProcess", "recieve weixinEvent notFond payInfo pay = %s", cpr);
            handlePrePay(host, order, cpr, pre, info, json);
        } else {
            String json1 = pre.getOrder();
            // The stored order supplies the cashier number and name passed to checkAccess. If it
            // cannot be read, res stays false.
            ServerOrder infoOrder = ServerOrder.READER.readObjectWithVersion(json1);

            if (infoOrder != null) {
                OrderParams arg = pre.getBillArg();
                refilterPays(arg, order);

                String type = info.getType();

                // A non-empty vipid makes the order record the member transaction numbers for the
                // payment ids.
                if (json != null && TextUtils2.isNotEmpty(json.getStringOrEmpty("vipid"))) {
                    String paymentIds = getPaymentIds(json);
                    setWctVipTxNo(order, json, paymentIds);
                }

                // H5 payments first apply the JSON's pay result to arg, then check access with
                // type 0, money 0 and the JSON. Other types pass the result's pay type and money
                // and no JSON.
                if (type.equals("H5_PAYMENT")) {
                    applyPayResult(host, arg, json, cpr, info.getTradeSerialNo(), info);
                    res = host.getOrderServiceModule().checkAccess(order, arg, 0, 0L,
                            infoOrder.getCashierInfo().getNumberId(),
                            infoOrder.getCashierInfo().getName(), json);
                } else {
                    res = host.getOrderServiceModule().checkAccess(order, arg,
                            cpr.getPayType(),
                            cpr.getMoney(),
                            infoOrder.getCashierInfo().getNumberId(),
                            infoOrder.getCashierInfo().getName(),
                            null);
                }
            } else {
                AppLog.debugFormat("MobilePaymentProcess", "infoOrder==null");
            }

            // Coupons and pays are read even when the stored order was unreadable. A true res
            // sends the pay result; otherwise the scan-order result is sent.
            Coupon[] coupons = (Coupon[]) json.readObjectArray("coupons", Coupon.EMPTY);
            PayOrderItem[] payInfos = (PayOrderItem[]) json.readObjectArray("pays", PayOrderItem.EMPTY);

            if (res) {
                sendPayResult(host, order, cpr, payInfos, coupons);
            } else {
                sendScanOrderResult(host, order, cpr, payInfos, coupons);
            }
        }
    }

    public final void handlePrePay(ModuleRegistry host, ServerOrder order, CloudPayResult pay,
                                   PayRecord pre, PayOrderInfo info, JsonObject2 json) {
        String type = info.getType();
        AppLog.debugFormat("MobilePaymentProcess", "doReceivePrePay type:%s", type);

        // H5 payments go through processCloudPay with the JSON's pays and coupons, then pre is
        // handed to the no-pre module. Other types go through processPay.
        if (type.equals("H5_PAYMENT")) {
            processCloudPay(host, order, pay,
                    (PayOrderItem[]) json.readObjectArray("pays", PayOrderItem.EMPTY),
                    (Coupon[]) json.readObjectArray("coupons", Coupon.EMPTY),
                    json, info);
            host.getCloudPayNoPreModule().add(pre);
        } else {
            processPay(host, order, pay, info);
        }
    }

    /**
     * 过滤支付项列表
     */
    public final PayOrderItem[] filterPays(final PayOrderItem[] pays, final ServerOrder order) {
        // Keeps non-null items that are not pre-pay, plus pre-pay items whose pay method has rtype
        // 9, then lets buildPrePayPays produce the final array for the order. A pre-pay item with
        // rtype 9 is kept and one with rtype 3 is dropped. A null pays array yields an empty input
        // list.
        List<PayOrderItem> items = new ArrayList<PayOrderItem>();
        if (pays != null) {
            for (int i = 0; i < pays.length; ++i) {
                PayOrderItem pi = pays[i];
                if (pi != null) {
                    PayItem2 payment = pi.getPayMethod();
                    boolean needPrePay = payment != null && payment.getRtype() == 9;
                    if (!pi.isPrePay() || needPrePay) {
                        items.add(pi);
                    }
                }
            }
        }
        ModuleRegistry app = this.app.getHost();
        return app.getOrderServiceModule().buildPrePayPays(order,
                items.toArray(new PayOrderItem[0]));
    }

    public static ServerOrder findBillBySerial(ModuleRegistry host, String billId, long startTime) {
        // A joined-table order is replaced by the order whose id its join info holds. When no bill
        // remains, history is searched by bill id and start time.
        ServerOrder bill = host.getOrderModule().findByBillId(billId);
        if (bill != null && bill.isJoinTable())
            bill = host.getOrderModule().findById(bill.getJoinTableInfo().getId());

        if (bill == null)
            bill = host.getHistoryDataModule().getHistoryOrderManager().findOrderByBillAndTime(billId, startTime);
        return bill;
    }

    /**
     * The '*' characters in attach are turned back into '+' before parsing. The pay result starts
     * with type 6, and if attach cannot be parsed, only that result is saved.
     */
    public static void handleQrPayment(CloudPayModule module, String data, PayOrderInfo wcpInfo, String attach) {
        PayOrder3 prepay = PayOrder3.EMPTY.readObjectWithVersion(
                attach.replace('*', '+'));

        CloudPayResult pay = new CloudPayResult();
        pay.setBeginTime(wcpInfo.getBeginTime());
        pay.setMoney(wcpInfo.getTotalFee());
        pay.setPayInfoJson(data);
        pay.setPayType(6);
        pay.setSuccessTime(Clock.now());

        if (prepay == null) {
            AppLog.debugFormat("MobilePaymentProcess", "二维码支付数据解析错误");
            module.getCloudPayDao().save(pay);
        } else {
            handleSecondScreenPay(module, prepay, pay, wcpInfo);
        }
    }

    public static void handleSecondScreenPay(CloudPayModule module, PayOrder3 prepay, CloudPayResult pay, PayOrderInfo wcpInfo) {
        ModuleRegistry app = module.getHost();
        String payData = prepay.getPayData();
        ServerOrder order = null;
        String billId = null;
        long startTime = 0L;

        // payData must hold at least two underscores, the first not at index 0, separating bill
        // id, start time and the rest. For "B1_42_7", l is 2 and r is 5. billId is "B1" and the
        // start time text is "42".
        int l = payData.indexOf('_');
        int r = (l > 0 && l < payData.length() - 1)
                ? payData.indexOf('_', l + 1) : -1;

        if (l < 0 || r < 0) {
            AppLog.error("MobilePaymentProcess", "invalid payData %s", payData);
            module.getCloudPayDao().save(pay);
        } else {
            billId = payData.substring(0, l);
            AppLog.debugFormat("MobilePaymentProcess",
                    "Second screen QR code payment record，billId = %s，tradeSerialNo = %s",
                    billId, wcpInfo.getTradeSerialNo());

            String startTimeExt = payData.substring(l + 1, r);
            startTime = NumericUtils.parseLeadingLong(startTimeExt);
            order = findBillBySerial(app, billId, startTime);

            if (order != null) {
                pay.setBillId(order.getBillId());
                pay.setTableName(order.getTableName());
            }
            // The saved type comes from the parsed QR data, replacing the initial 6.
            pay.setPayType(prepay.getPayType());
            // The result is saved before the order checks, so it is kept even when the order is
            // missing or its start time differs.
            module.getCloudPayDao().save(pay);

            if (order == null) {
                AppLog.error("MobilePaymentProcess", "receive 二维码支付 notFond order payData=%s", payData);
            } else if (order.getBaseOrder().getStartTime() != startTime) {
                AppLog.error("MobilePaymentProcess",
                        "receive 二维码支付 开台时间不匹配 开台时间=%d payData=%s",
                        order.getBaseOrder().getStartTime(), payData);
            } else {
                applyQrPayment(app, order, pay, payData, wcpInfo, prepay, billId);
            }
        }
    }

    public static void applyQrPayment(ModuleRegistry app, ServerOrder order,
            CloudPayResult pay, String payData,
            PayOrderInfo wcpInfo, PayOrder3 prepay, String billId) {
        // A positive finish time marks the bill as already settled. It is still processed, with
        // different outcomes below.
        boolean cleared = order.getFinishTime() > 0;

        if (cleared)
            AppLog.warnFormat("MobilePaymentProcess", "receive 二维码支付 账单已结账 payData=%s", payData);

        // The notified fee is in cents, so it is divided by 100 before comparing with the pre-pay
        // money; 1250 becomes 12.5. A significant difference makes the pre-pay take the notified
        // amount through onDeposit.
        final float realMoney = pay.getMoney() / 100.f;

        if (NumericUtils.isSignificant(prepay.getMoney() - realMoney)) {
            AppLog.warnFormat("MobilePaymentProcess", "prePay money missMatch prePay=%f pay=%f", prepay.getMoney(), realMoney);
            prepay.onDeposit(realMoney);
        }

        prepay.setPayTime(pay.getSuccessTime());
        // Type 6 for "WEIXIN", 7 for any other type.
        prepay.setPayType("WEIXIN".equals(wcpInfo.getType()) ? 6 : 7);

        // The pay method id is kept for the paid record below before it is cleared on the pre-pay.
        String devId = prepay.getPayMethodId();
        prepay.setPayMethodId("");

        PayOrderItem payInfo = new PayOrderItem(payData, wcpInfo.getTradeSerialNo(), wcpInfo.getSubType(), (short) 1);
        prepay.setPayInfo(payInfo);
        // infoOrder is copied before applyRules and any pre-pay change, and both it and order go
        // to displayWithExtra.
        ServerOrder infoOrder = order.copy();

        app.getSession().applyRules(order, prepay);

        // Compares against totalFee, which is already in cents. A match is updated
        // in place and retagged 5 instead of adding a new entry.
        PayOrder3 matched = findMatchingPrePay(order, prepay.getPayType(),
                wcpInfo.getTotalFee(), payData);
        if (matched != null) {
            payInfo = matched.getPayInfo();
            payInfo.setPaySerial(payData);
            payInfo.setTradeSerialNo(wcpInfo.getTradeSerialNo());
            payInfo.setPayTag((short) 5);
            payInfo.setDevTypeFromText(wcpInfo.getSubType());
        }

        // A settled bill is only updated when an existing pre-pay matched. It is then displayed,
        // saved to history, and also saved as a current order while its clear time is unset.
        // Without a match nothing is added.
        if (cleared) {
            if (matched != null) {
                app.getOrderModule().getCallback().displayWithExtra("已结账单收到二维码支付成功结果", infoOrder, order);
                app.getHistoryDataModule().getHistoryOrderManager().save(order);
                if (order.getClearTime() <= 0L) {
                    app.getOrderModule().saveOrder(order);
                }
            } else {
                AppLog.warn("MobilePaymentProcess", "已结账单收到二维码支付, 找不到匹配的手动确认支付");
            }
        } else {
            // An open bill gets the new pre-pay appended only when nothing matched, then is saved,
            // displayed and announced. Joined tables are announced by order, others by table.
            if (matched == null) {
                order.setPrePays(prepay.add(order.getPrePays(), Integer.MAX_VALUE, prepay));
            }
            app.getOrderModule().saveOrder(order);
            app.getOrderModule().getCallback().displayWithExtra("收到二维码支付成功结果", infoOrder, order);

            if (order.isJoinTable()) {
                app.getEventModule().setOrderData(5, order);
            } else {
                app.getEventModule().setPayData(13, order.getTable());
            }
        }

        // The paid record is emitted in every branch, including settled bills without a match.
        BillRecord2 paidRecord = new BillRecord2();
        paidRecord.setBillId(billId);
        paidRecord.setPayType(prepay.getPayType());
        paidRecord.setTableName(order.getTableName());
        paidRecord.setTime(pay.getSuccessTime());
        paidRecord.setMoney(pay.getMoney());
        paidRecord.setDevId(devId);
        paidRecord.setSerialId(NumericUtils.padLeftZeros(order.getSerialId(), 4));
        app.getEventModule().onItemUpdated(301, paidRecord);
    }

    public static PayOrder3 findMatchingPrePay(final ServerOrder order, final int payType,
                                               final long money, final String paySerial) {
        // Makes two passes over the pre-pays. The first needs the same pay type, tag 2, equal
        // money in cents and an equal pay serial, compared null-safely. The second drops the
        // serial test and takes the first candidate in array order. A null array or no candidate
        // gives null.
        PayOrder3[] prePays = order.getPrePays();
        if (prePays == null) return null;

        for (int i = 0; i < prePays.length; i++) {
            PayOrder3 pay = prePays[i];
            if (pay == null) continue;
            if (pay.getPayType() == payType && pay.getPayInfo() != null) {
                PayOrderItem info = pay.getPayInfo();
                if (info.getPayTag() == 2 && money == MoneyUtils.toCents(info.getMoney())) {
                    if (TextUtils2.equalsNullSafe(paySerial, info.getPaySerial()))
                        return pay;
                }
            }
        }

        for (int i = 0; i < prePays.length; i++) {
            PayOrder3 pay = prePays[i];
            if (pay == null) continue;
            if (pay.getPayType() == payType && pay.getPayInfo() != null) {
                PayOrderItem info = pay.getPayInfo();
                if (info.getPayTag() == 2 && money == MoneyUtils.toCents(info.getMoney())) {
                    return pay;
                }
            }
        }

        return null;
    }

    @Override
    public int getType() {
        return 40203;
    }


    @Override
    public String getName5() {
        return "mobilePayment";
    }

}
