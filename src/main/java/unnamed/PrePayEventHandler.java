/*
 * Turns a prepay notification, arriving as a JSON command or an H5 message, into a saved cloud-pay
 * record and an update event for the matching order. handlePrePayEvent parses the payload, rejects
 * repeats by dcSerialNumber and by isDuplicateMessage, and saves a CloudPayResult. It then looks
 * for a live server order first and a pre-order second. A live order gets option bits set and its
 * pays and coupons passed to the order service; a pre-order gets them bound through the pre-order
 * module. Both paths raise event 130 with a PrePayEvent from buildPays and buildResult.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrePayEventHandler extends AbstractCloudPayProcess
{
    /**
     * Maps each handled dcSerialNumber to its PayOrderInfo; the atomic put of the concurrent map
     * lets only the first event with a given serial through. This class only ever adds entries.
     */
    public final Map<String, Object> payedRecords=new ConcurrentHashMap<>(16);

    public PrePayEventHandler(CloudPayModule paymentModule)
    {
        super(paymentModule);
    }
    @Override
    public String getName5()
    {
        return "prePay";
    }
    @Override
    public int getType() { return 40103; }
    @Override
    public void onCommand(int i, JsonValue jsonElement2) {
        // Only a JSON value of type 7 under command 30010 or 40103 is handled, and its text goes
        // to the same handler used for H5 results.
        if(jsonElement2.getType()==7
                && (i==30010 || i==40103))
        {
            handlePrePayEvent(super.app,jsonElement2.toString());
        }
    }

    @Override
    public void onResult(H5Message h5Message) {
        if(h5Message!=null)
        {
            handlePrePayEvent(super.app,h5Message.getData());
        }
    }
    /**
     * Reads the "pays" list from jo, then drops, fills in and marks its items in place before
     * returning them as an array.
     */
    public static PayOrderItem[] buildPays(JsonObject2 jo,String tradeSerialNo,PayOrderInfo payOrderInfo)
    {
        List<PayOrderItem> pays=new ArrayList<>();
        jo.readObjectList("pays",pays,PayOrderItem.EMPTY);
        // Walks backwards so removing an item does not shift the items still to be visited.
        for(int i=pays.size()-1;i>=0;--i)
        {
            final PayOrderItem item=pays.get(i);
            // Null items and amounts below 0.001 are dropped, e.g. amounts 0.0005 and 5.0 leave
            // only the 5.0 item.
            if (item == null || item.getMoney() < 1e-3) {
                pays.remove(i);
                continue;
            }
            final PayItem2 method = item.getPayMethod();
            // A blank method name is filled in from the type name of its rtype.
            if (method != null && TextUtils2.isNullOrBlank(method.getName())) {
                method.setName(PayItem2.getTypeName(method.getRtype()));
            }
            // Prepaid methods get pay tag 1, the dc serial from jo, the given trade serial and a
            // device type from the subtype; payOrderInfo is only dereferenced here.
            if (method != null && method.isPrepaid()) {
                item.setPayTag((short) 1);
                item.setPaySerial(getDcSerialNumber(jo));
                item.setTradeSerialNo(tradeSerialNo);
                item.setDevTypeFromText(payOrderInfo.getSubType());
            }
            // Each kept item is marked as prepay, and as split pay when jo has a non-empty vipid.
            item.setSplitPay(StringUtils.isNotEmpty(jo.getStringOrEmpty("vipid")));
            item.setPrePay(true);
        }
        return pays.toArray(new PayOrderItem[pays.size()]);
    }
    /**
     * Null or unparsable data returns without saving anything or raising an event.
     */
    public void handlePrePayEvent(CloudPayModule host,String data)
    {
        if (data == null) {
            return;
        }
        final JsonObject2 jo = JsonObject2.parse(data);
        if (jo == null) {
            AppLog.error("PrePayProcess", "parse prePay Event Fail, data = %s", data);
            return;
        }
        AppLog.debugFormat("PrePayProcess", "recieve prePayEvent data = %s", jo);
        final PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.read(jo);

        String dcSerialNumber = jo.getStringOrEmpty("dcSerialNumber");
        if (!TextUtils2.isNullOrEmpty(dcSerialNumber)) {
            // The serial is recorded before the isDuplicateMessage check and before any order
            // lookup, so a later event with the same serial is rejected even if this one stops
            // early. An empty serial skips this check.
            if (payedRecords.put(dcSerialNumber, payOrderInfo) != null) {
                AppLog.debugFormat("PrePayProcess", " %s had payed and we will reject this pay ", dcSerialNumber);
                return;
            }
        }

        if (isDuplicateMessage(jo)) {
            return;
        }

        final ModuleRegistry app = host.getHost();
        final CloudPayResult discount = new CloudPayResult();
        discount.setBeginTime(payOrderInfo.getBeginTime());
        discount.setMoney(payOrderInfo.getTotalFee());
        discount.setPayInfoJson(data);
        discount.setPayType(6);
        discount.setSuccessTime(Clock.now());
        // A server order matched by begin time and bill id takes precedence over a pre-order.
        ServerOrder order = app.getPhoneOrderModule().findServerOrder(payOrderInfo.getBeginTime(), payOrderInfo.getBillId());

        // Only the server-order path sets the 0x800 bit; the pre-order path below sets only the
        // takeout bit.
        if (order != null) {
            discount.setBillId(order.getBillId());
            discount.setTableName(order.getTableName());
            if (payOrderInfo.isTakeOut()) {
                // 外卖单标记
                order.setOption(order.getOption() | 0x10);
            }
            // 预付标记
            order.setOption(order.getOption() | 0x800);
        }
        // Saved before routing, so the record is kept even when neither a server order nor a
        // pre-order matches.
        host.getCloudPayDao().save(discount);
        String wctTxNo = getPaymentIds(jo);

        if (order == null) {
            // When no pre-order matches either, the event is only logged and no update event is
            // raised.
            PreOrder preOrder = app.getPreOrderModule().findItem(payOrderInfo.getBeginTime(), payOrderInfo.getBillId());
            if (preOrder == null) {
                AppLog.debugFormat("PrePayProcess", "recieve prePayEvent notFond order and preordain pay = %s", discount);
            } else {
                ServerOrder originOrder = preOrder.getOrder();
                if (payOrderInfo.isTakeOut()) {
                    originOrder.setOption(originOrder.getOption() | 0x10);
                }


                final PayOrderItem[] pays = buildPays(jo, payOrderInfo.getTradeSerialNo(), payOrderInfo);
                final Coupon[] coupons = jo.readObjectArray("coupons", Coupon.EMPTY);
                resolveCouponFood(app, coupons);
                // With a vipid present, the transaction number goes onto the pre-order's original
                // order.
                if (StringUtils.isNotEmpty(jo.getString("vipid"))) {
                    setWctVipTxNo(originOrder, jo, wctTxNo);
                }
                app.getPreOrderModule().bindItem(preOrder, pays, coupons, jo);
                // Type 2 marks the pre-order path and takes the vip id from the pre-order. Type 1
                // below marks the server-order path and takes it from the payload's vipid.
                PrePayEvent event = buildResult(discount, pays, coupons, 2, preOrder.getVipId());
                app.getEventModule().onItemUpdated(130, event);
            }
        } else {
            final Coupon[] coupons = jo.readObjectArray("coupons", Coupon.EMPTY);
            resolveCouponFood(app, coupons);
            final PayOrderItem[] pays = buildPays(jo, payOrderInfo.getTradeSerialNo(), payOrderInfo);
            BillPreOrderArg arg = new BillPreOrderArg(order, coupons, pays);
            if (StringUtils.isNotEmpty(jo.getString("vipid"))) {
                arg.setVipId(jo.getString("vipid"));
                // The payment id from getPaymentIds wins, and getTxNo is the fallback when it is
                // empty.
                if (StringUtils.isNotEmpty(wctTxNo)) {
                    order.setWctVipTxNo(wctTxNo);
                } else {
                    order.setWctVipTxNo(getTxNo(jo));
                }
            }
            // The order service receives the argument before the update event fires.
            app.getOrderServiceModule().setBillPreOrderArg(arg);
            PrePayEvent event = buildResult(discount, pays, coupons, 1, arg.getVipId());
            app.getEventModule().onItemUpdated(130, event);
        }
    }

    /**
     * Bill id and table name come from discount, which sets them only on the server-order path.
     * The pay money is computed by sumPayAmount over both pays and coupons.
     */
    public static PrePayEvent buildResult(CloudPayResult discount, PayOrderItem[] pays, Coupon[] coupons, int type, String vipId) {
        PrePayEvent event = new PrePayEvent();
        event.setBillId(discount.getBillId());
        event.setTableName(discount.getTableName());
        event.setPays(pays);
        event.setType(type);
        event.setVipId(vipId);
        event.setPayMoney(sumPayAmount(pays, coupons));
        return event;
    }
}
