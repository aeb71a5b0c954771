/*
 * Handles payment requests for the point-of-sale server, covering six areas: pay-method records,
 * pre-payments attached to open orders, cloud QR-code and auth-code payments with their result
 * queries, lists and counts of cloud payment records and cloud events, and coupon lookups filtered
 * against the order's items. subProcess routes action codes to the private request methods, and
 * the CRUD overrides are reached through BaseHandler. Each request method first calls
 * checkPermission with a permission code and a minimum argument count, then reads arguments from
 * index 1, and replies through the MessageSender with either a success code or an error code. The
 * pre-payment paths share one order of steps: convert the pays to PrePayInfo, find the order,
 * reject finished orders, copy the order, merge the pre-pays, save, notify the change listener,
 * then fire table events. The cloud methods require the cloud account to use JSON, and both coupon
 * methods close the cloud connection in a finally block.
 */
package com.px.pay;

import unnamed.JsonArray2;
import com.chen.json.JsonObject;
import unnamed.JsonValue;
import com.chen.message.MessageSender;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import unnamed.StringList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.client.BillArg;
import com.px.cloud.client.CouponClient;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.client.PxCloudPayClient;
import com.px.cloud.db.CloudCouponInfo;
import com.px.cloud.db.CloudCrmCouponInfo;
import com.px.cloud.db.CloudGetCouponResult;
import com.px.cloud.db.CloudGetCrmCouponResult;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.dic.Dic;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.module.CloudPayModule;
import com.px.module.PayModule;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.JoinTableInfo;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.session.BaseHandler;
import com.px.user.DevUser;
import unnamed.User;
import unnamed.KickbackPayResult;
import unnamed.PosPayRequest;
import unnamed.TradeResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PayMethodHandler extends BaseHandler {

    private static final String TAG = "PayMethodHandler";

    // 云端客户端
    private final PxCloudPayClient pxCloudPayClient = new PxCloudPayClient();
    // 支付管理
    private final PayModule payModule;
    // 云端支付管理
    private final CloudPayModule cloudPayModule;

    /**
     * Passes "156" and the module manager to BaseHandler, then caches the pay and cloud-pay
     * modules. Later calls reach them through these fields rather than through the context.
     */
    public PayMethodHandler(PxModuleManager context) {
        super("156", context);
        payModule = context.getPayModule();
        cloudPayModule = context.getCloudPayModule();
    }

    /**
     * 按账单号添加预付
     *
     * @param session
     * @param billId
     * @param pays
     * @return
     */
    private int addPrePay(Session session, String billId, Pay[] pays) {
        Log.d(TAG, "addPrePay billId=%s", billId);
        DebugTool.printObjArray("prePays", pays);
        // Rejects null or empty pays and an empty bill id with 10008 before any order lookup or
        // state change.
        if (pays == null || pays.length < 1 || StringTool.isEmpty(billId)) {
            return 10008;
        }
        // 检查订单
        PrePayInfo[] prePays = new PrePayInfo[pays.length];
        int err = checkPrePays(session, pays, prePays);
        if (err != 0) {
            return err;
        }

        // A missing order gives 10097 and an order with a finish time above zero gives 10110. Both
        // return before logOp runs, so a rejected call writes no operation log.
        ServerOrder order = context.getOrderModule().findOrderByBillIdNoLock(billId);
        if (order == null) {
            return 10097;
        }
        if (order.getFinishTime() > 0) {
            return 10110;
        }
        context.getOpModule().logOp(session, 77, "添加预付", order.getTableName(), billId);

        // The copy is taken before setPrePays so that onOrderChange receives the state both before
        // and after the new pre-pays were merged.
        ServerOrder oldOrder = order.copy();
        // mergeArray combines the order's existing pre-pays with the new ones, and the result is
        // saved before any listener or event sees the order.
        order.setPrePays(PrePayInfo.READER.mergeArray(order.getPrePays(), prePays));
        context.getOrderModule().save(order);

        context.getOrderModule().getOrderChangeListener().onOrderChange("添加预付", oldOrder, order);

        context.getEventModule().tableChanged(5, order.getTable());

        // 被并台
        if (order.isJoinTable()) {
            context.getEventModule().joinTableDataChanged(5, order);
        }
        return 0;
    }

    /**
     * 按openId添加预付
     *
     * @param session
     * @param openId
     * @param pays
     * @return
     */
    private int addPrePayBefor(Session session, String openId, Pay[] pays) {
        Log.d(TAG, "addPrePay billId=%s", openId);
        DebugTool.printObjArray("prePays", pays);
        if (pays == null || pays.length < 1 || StringTool.isEmpty(openId)) {
            return 10008;
        }
        // 检查订单
        PrePayInfo[] prePays = new PrePayInfo[pays.length];
        int err = checkPrePays(session, pays, prePays);
        if (err != 0) {
            return err;
        }

        // Same steps as addPrePay(Session, String, Pay[]), except that the order is found by
        // openId through findOrderByOpenIdNoLock and the operation log records the openId in place
        // of a bill id.
        ServerOrder order = context.getOrderModule().findOrderByOpenIdNoLock(openId);
        if (order == null) {
            return 10097;
        }
        if (order.getFinishTime() > 0) {
            return 10110;
        }
        context.getOpModule().logOp(session, 77, "添加预付", order.getTableName(), openId);

        ServerOrder oldOrder = order.copy();
        order.setPrePays(PrePayInfo.READER.mergeArray(order.getPrePays(), prePays));
        context.getOrderModule().save(order);

        context.getOrderModule().getOrderChangeListener().onOrderChange("添加预付", oldOrder, order);

        context.getEventModule().tableChanged(5, order.getTable());

        // 被并台
        if (order.isJoinTable()) {
            context.getEventModule().joinTableDataChanged(5, order);
        }
        return 0;
    }

    /**
     * 添加预付，需要args= billId,pays
     */
    private int addPrePay(Session ci, MessageSender client, StringList args) {
        // Permission 702 with at least two arguments. When the check fails, the session's ret
        // value is returned and no reply is sent from here.
        if (!checkPermission(ci, client, 702, args, 2)) {
            return ci.getRet();
        }
        // args[0] is skipped. args[1] is the bill id and args[2] is a pays string decoded by
        // Pay.READER using the session's version.
        args.setReadIndex(1);
        String billId = args.readString();
        Pay[] pays = Pay.READER.readArray(args.readString(), ci.getVersion());
        int err = addPrePay(ci, billId, pays);
        // Success is answered with 30; any nonzero code from addPrePay is sent as is.
        return client.sendMsg(err != 0 ? err : 30);
    }

    /**
     * 添加预付，需要args= openId,pays
     */
    private int addPrePayBefor(Session ci, MessageSender client, StringList args) {
        if (!checkPermission(ci, client, 702, args, 2)) {
            return ci.getRet();
        }
        args.setReadIndex(1);
        String openId = args.readString();
        Pay[] pays = Pay.READER.readArray(args.readString(), ci.getVersion());
        int err = addPrePayBefor(ci, openId, pays);
        // Success for the openId variant is answered with 38, not 30, so clients can tell the two
        // apart.
        return client.sendMsg(err != 0 ? err : 38);
    }

    /**
     * Stops at the first bad entry. The codes are 10008 for a null pay, 10108 for an unknown pay
     * method, 10193 for a disabled one, 10125 for money not above 0.001, and 10145 for a coupon
     * method with num below 1. Pays checked before a failure have already had setPm and the device
     * fields applied.
     */
    private int checkPrePays(Session session, Pay[] pays, PrePayInfo[] prePays) {
        DevUser devUser = session.getDevUser();
        User user = session.getUser();
        for (int i = 0; i < pays.length; i++) {
            Pay pay = pays[i];
            if (pay == null) {
                return 10008;
            }
            PayMethod pm = payModule.findPayMethodById(pay.getPayMethodId());
            if (pm == null) {
                return 10108;
            }
            if (!pm.enable()) {
                return 10193;
            }
            // The 0.001 threshold rejects zero, negative and tiny float amounts. For example,
            // money 0.0005 falls to the else branch and returns 10125.
            if (pay.getMoney() > 0.001) {
                if (pm.isCoupon() && pay.getNum() < 1) {
                    return 10145;
                }
                pay.setPm(pm.copy());
                // Device type 1 and the device id are stamped only when the session has a device
                // user; otherwise the pay's device fields are left as they came in.
                if (devUser != null) {
                    pay.setDevType(1);
                    pay.setDevId(devUser.getDevId());
                }
                PrePayInfo pp = new PrePayInfo();
                pp.setMoney(pay.getMoney());
                pp.setType(1);

                // One timestamp is reused for request, receive and pay time because a manual
                // pre-pay is treated as completed at the moment it is recorded.
                long time = TimeTool.currentTimeMillis();
                pp.setRequestTime(time);
                pp.setRecvTime(time);
                pp.setPayTime(time);

                pp.setPayType(pm.getRtype());
                // payData records who entered the pre-pay as numberId_displayName. For example,
                // user 12 named Ann gives "12_Ann".
                pp.setPayData(user.getNumberId() + "_" + user.getDisplayName());
                pp.setPayInfo(pay);
                pp.setPayMethodId(pay.getPayMethodId());
                prePays[i] = pp;
            } else {
                return 10125;
            }
        }
        return 0;
    }

    /**
     * 获取空间支付二维码
     *
     * @param session
     * @param message
     * @param list:   billId,payType,money,payOrRefund
     * @return
     */
    private int getPayQrcode(Session session, MessageSender message, StringList list) {
        // Permission 900 with at least three arguments. The cloud-JSON check and the
        // missing-device check return 10020 without sending a message, while a missing order is
        // answered with 10097.
        if (!checkPermission(session, message, 900, list, 3)) {
            return session.getRet();
        }
        if (!context.getSetModule().getCloudAccount().isUseJson()) {
            return 10020;
        }
        list.setReadIndex(1);
        String billId = list.readString();
        int payType = list.readInt();
        int money = list.readInt();
        // payOrRefund is passed straight through to getCloudSpacePayUrl together with the order's
        // isReopt flag.
        boolean payOrRefund = list.readBoolean();

        Log.d(TAG, "getPayQrcode %s %d %d %s", billId, payType, money, payOrRefund);

        GetPayUrlResult payUrlResult;
        ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
        if (order == null) {
            return message.sendMsg(10097);
        }
        long hotelId = context.getSetModule().getSet().getHotelId();

        if (session.getDevUser() == null) {
            Log.e(TAG, "空间支付获取收银点信息失败");
            return 10020;
        }
        String devId = session.getDevUser().getDevId();
        // The serial number is hotelId_billId_openTime. For example, hotel 8, bill "A1" and open
        // time 500 give "8_A1_500", so each opening of a bill maps to one serial.
        String serialNumber = hotelId +"_"+ order.getBillId() + "_" + order.getOpenTime();
        payUrlResult = context.getCloudModule().getCloudSpacePayUrl(billId, hotelId, serialNumber, devId, money, payOrRefund, order.isReopt());

        // A successful URL on an already finished order is only logged, and the result is still
        // sent. A failure with an empty message gets the default cloud-error text.
        if (payUrlResult.isSuccess()) {
            // 支付结果展示对话框展示，订单可能结账
            if (order.getFinishTime() > 0) {
                Log.e(TAG, "获取支付二维码成功，账单已结账");
            }
        } else {
            if (StringTool.isEmpty(payUrlResult.getMsg())) {
                payUrlResult.setMsg("云端响应错误");
            }
        }
        // Code 40 is sent with the result base64-encoded for the session version, whether the
        // request succeeded or not.
        return message.sendMsg(40, payUrlResult.toBase64(session.getVersion()));
    }

    /**
     * 获取扫码支付二维码
     *
     * @param session
     * @param message
     * @param list:   billId,payType,money
     * @return
     */
    private int getPayUrl(Session session, MessageSender message, StringList list) {
        if (!checkPermission(session, message, 900, list, 3)) {
            return session.getRet();
        }
        if (!context.getSetModule().getCloudAccount().isUseJson()) {
            return 10020;
        }
        list.setReadIndex(1);
        String billId = list.readString();
        int payType = list.readInt();
        int money = list.readInt();
        Log.d(TAG, "getPayUrl %s %d %d", billId, payType, money);
        // Only pay types 6 and 7 are accepted, and money is an integer that must be at least 1.
        // Anything else is answered with 10008.
        if ((payType != 7 && payType != 6) || money < 1) {
            return message.sendMsg(10008);
        } else {
            GetPayUrlResult payUrlResult;
            ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
            if (order == null) {
                return message.sendMsg(10097);
            }
            if (order.getFinishTime() > 0) {
                return message.sendMsg(10110);
            }
            //检查是否存在对应的支付方式
            PayMethod payMethod = context.getPayModule().findValidPayMethod(payType);
            if (payMethod == null) {
                payUrlResult = new GetPayUrlResult();
                String msg;
                if (context.getPayModule().findPayMethod(payType) == null) {
                    msg = "未配置" + PayMethod.getTypeName(payType) + "支付，请选择其他支付方式";
                } else {
                    msg = PayMethod.getTypeName(payType) + "支付已停用，请选择其他支付方式";
                }
                payUrlResult.setMsg(msg);
            } else {
                long hotelId = context.getSetModule().getSet().getHotelId();
                long requestTime = TimeTool.currentTimeMillis();
                String time = String.valueOf(requestTime);
                // The order id is billId_openTime followed by the last four digits of the current
                // millis. For example, bill "A1", open time 500 and time 1234567 give
                // "A1_500_4567". Repeated requests on the same bill therefore get distinct ids
                // unless their times end in the same four digits.
                String orderId = order.getBillId() + "_" + order.getOpenTime() + "_" + time.substring(time.length() - 4);
                // In snack mode the body names the serial id formatted by NumTool.getID with width
                // 4; otherwise it names the table. Both forms end with 结账 and the bill id.
                String body = (context.getSetModule().getSet().isSnack() ? ("流水号" + NumTool.getID(order.getSerialId(), 4)) : ("餐台" + order.getTableName())) + "结账 " + order.getBillId();
                DevUser devUser = session.getDevUser();
                // An empty string stands in for the device id when the session has no device user.
                payUrlResult = pxCloudPayClient.getCloudPayUrl(hotelId, payType, orderId, order.getOpenTime(), money, body, devUser == null ? "" : devUser.getDevId());
                if (payUrlResult.isSuccess()) {
                    // 支付结果展示对话框展示，订单可能结账
                    if (order.getFinishTime() > 0) {
                        Log.e(TAG, "获取支付二维码成功，账单已结账");
                    }
                } else {
                    if (StringTool.isEmpty(payUrlResult.getMsg())) {
                        payUrlResult.setMsg("云端响应错误");
                    }
                }
            }
            return message.sendMsg(34, payUrlResult.toBase64(session.getVersion()));
        }
    }

    /**
     * 查询云端支付结果
     *
     * @param session
     * @param message
     * @param list:   billId,payType,orderId
     * @return
     */
    private int queryPayResult(Session session, MessageSender message, StringList list) {
        if (!checkPermission(session, message, 900, list, 2)) {
            return session.getRet();
        }
        if (!context.getSetModule().getCloudAccount().isUseJson()) {
            return 10020;
        }
        list.setReadIndex(1);
        String billId = list.readString();
        int payType = list.readInt();
        String orderId = list.readString();

        Log.d(TAG, "queryPayResult %s %d %s", billId, payType, orderId);

        // Only pay types 6 and 7 are queried; others get 10008. A finished order gets 10110 before
        // any cloud call is made.
        if (payType != 7 && payType != 6) {
            return message.sendMsg(10008);
        } else {
            TradeResult queryResult;
            ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
            if (order == null) {
                return message.sendMsg(10097);
            }
            if (order.getFinishTime() > 0) {
                return message.sendMsg(10110);
            }
            if (StringTool.isEmpty(orderId)) {
                // Without a client-supplied id the default is billId_openTime_payType. For
                // example, "A1", 500 and type 7 give "A1_500_7", so the query only matches cloud
                // orders created under that exact id.
                orderId = order.getBillId() + "_" + order.getOpenTime() + "_" + payType;
            }

            long hotelId = context.getSetModule().getSet().getHotelId();

            queryResult = pxCloudPayClient.queryCloudPayResult(hotelId, payType, orderId);
            if (!queryResult.isSuccess()) {
                if (StringTool.isEmpty(queryResult.getMsg())) {
                    queryResult.setMsg("云端响应错误");
                }
            }
            // The query result is sent under code 36, with the default cloud-error message filled
            // in only when the cloud left it empty.
            return message.sendMsg(36, queryResult.toBase64(session.getVersion()));
        }
    }

    /**
     * 扫码支付（付款码）
     *
     * @param session
     * @param message
     * @param list:   money,billId,code,noCheck
     * @return
     */
    private int requestKickbackPay(Session session, MessageSender message, StringList list) {
        if (!checkPermission(session, message, 900, list, 3)) {
            return session.getRet();
        }
        if (!context.getSetModule().getCloudAccount().isUseJson()) {
            return 10020;
        }
        list.setReadIndex(1);
        int money = list.readInt();
        // money is in hundredths of the currency unit, since it is later divided by 100. A value
        // below 1 is answered with 10008 before the order is read.
        if (money < 1) {
            return message.sendMsg(10008);
        }
        String billId = list.readString();
        String code = list.readString();
        boolean noCheck = list.readBoolean();

        ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
        //被并台需要使用主订单计算
        if (order != null && order.getJoinTableInfo() != null) {
            order = context.getOrderModule().findByJoinTableId(order.getJoinTableInfo().getId());
        }
        if (order == null) {
            return message.sendMsg(10097);
        }
        if (order.getFinishTime() > 0) {
            return message.sendMsg(10110);
        }
        int payType;
        // The pay type comes from the first character of the auth code: "2" gives 7, "1" gives 6,
        // and anything else, including an empty code, gives 0, which is answered as an invalid
        // auth code.
        if (code.startsWith("2")) {
            payType = 7;
        } else if (code.startsWith("1")) {
            payType = 6;
        } else {
            payType = 0;
        }

        KickbackPayResult kickbackResult;

        if (payType == 0) {
            kickbackResult = new KickbackPayResult();
            String msg = "支付授权码无效";
            kickbackResult.setMsg(msg);
        } else {
            //检查是否存在对应的支付方式
            PayMethod payMethod = context.getPayModule().findValidPayMethod(payType);
            if (payMethod == null) {
                kickbackResult = new KickbackPayResult();
                String msg;
                if (context.getPayModule().findPayMethod(payType) == null) {
                    msg = "未配置" + PayMethod.getTypeName(payType) + "支付，请选择其他支付方式";
                } else {
                    msg = PayMethod.getTypeName(payType) + "支付已停用，请选择其他支付方式";
                }
                kickbackResult.setMsg(msg);
            } else {
                long requestTime = TimeTool.currentTimeMillis();

                PosPayRequest arg = new PosPayRequest();
                arg.setAuthCode(code);

                if (context.getSetModule().getSet().isSnack()) {
                    arg.setBody(context.getSetModule().getRestaurantName());
                } else {
                    arg.setBody("餐台" + order.getTableName() + "结账" + order.getBillId());
                }
                String time = String.valueOf(requestTime);
                // The out-trade-no follows the same billId_openTime_last-four-millis-digits
                // pattern as getPayUrl, using the time captured before the request.
                arg.setOutTradeNo(order.getBillId() + "_" + order.getOpenTime() + "_" + time.substring(time.length() - 4));
                arg.setTotalFee(money);

                arg.setHotelId(context.getSetModule().getSet().getHotelId());

                // The noCheck argument or the kickbackTest setting skips the cloud call and fakes
                // a result with code 1000, which then records the pre-pay as if it had been paid.
                if (noCheck || context.getSetModule().getSet().getKickbackTest()) {
                    kickbackResult = new KickbackPayResult();
                    kickbackResult.setCode(1000);
                } else {
                    kickbackResult = pxCloudPayClient.requestKickbackPay(arg);
                    // For a real cloud call the result's data is overwritten with the
                    // out-trade-no, so the client receives the id that was sent to the cloud.
                    kickbackResult.setData(arg.getOutTradeNo());
                }

                // Code 1000 means paid. A finished order is only logged and left unchanged;
                // otherwise a pre-pay is appended.
                if (kickbackResult.getCode() == 1000) {
                    // 订单可能已结账
                    if (order.getFinishTime() > 0) {
                        Log.e(TAG, "扫码支付成功，账单已结账");
                    } else {
                        PrePayInfo pp = new PrePayInfo();
                        // For example, money 1250 becomes a pre-pay of 12.5. Unlike manual
                        // pre-pays, payData holds the request's toString and payInfo is null.
                        pp.setMoney(money / 100f);
                        pp.setType(1);
                        pp.setRequestTime(requestTime);
                        long okTime = TimeTool.currentTimeMillis();
                        pp.setRecvTime(okTime);
                        pp.setPayTime(okTime);
                        pp.setPayType(payType);
                        pp.setPayData(arg.toString());
                        pp.setPayInfo(null);
                        ServerOrder oldOrder = order.copy();
                        order.setPrePays(pp.add(order.getPrePays(), Integer.MAX_VALUE, pp));
                        JoinTableInfo info = order.getJoinTableInfo();
                        // A joined order has haveNetPay set on its join info before saving, and
                        // fires dataChanged(302, 5, info) instead of a table event. In both
                        // branches the save comes first.
                        if (info != null) {
                            info.setHaveNetPay(true);
                            context.getOrderModule().save(order);
                            context.getEventModule().dataChanged(302, 5, order.getJoinTableInfo());
                        } else {
                            context.getOrderModule().save(order);
                            context.getEventModule().tableChanged(5, order.getTable());
                        }
                        context.getOrderModule().getOrderChangeListener().onOrderChange("扫码支付成功", oldOrder, order);
                    }
                } else {
                    if (StringTool.isEmpty(kickbackResult.getMsg())) {
                        kickbackResult.setMsg("云端响应错误");
                    }
                }

            }
        }

        // Code 28 is always sent with the result, including on failure, where the reason travels
        // in the result message rather than as an error code.
        return message.sendMsg(28, kickbackResult.toBase64(session.getVersion()));
    }

    /**
     * 列表支付方式，需要args= from,limit,option
     *
     * @param ci
     * @param sender
     * @param list
     * @return
     */
    @Override
    protected int list(Session ci, MessageSender sender, StringList list) {
        // Option 2 sends the full PayMethod array gzipped under code 8. Other options reuse the
        // incoming list as the reply: it is cleared, code 8 is added, then six fields are added
        // per method.
        if (!checkPermission(ci, sender, 900, list, 2)) {
            return ci.getRet();
        }
        list.setReadIndex(1);
        int from = list.readInt();
        int limit = list.readInt();

        int option = list.readInt();
        PayMethod[] pms = payModule.listPayMethod(from, limit);
        if (option == 2) {
            return sender.sendMsgWithDataGzip(8, pms, ci.getVersion());
        }
        list.clear();
        list.add(8);
        // A null result from listPayMethod sends only code 8 with no entries.
        int size = pms == null ? 0 : pms.length;
        for (int i = 0; i < size; i++) {
            PayMethod pm = pms[i];
            list.add(pm.getId());
            list.add(pm.getName());
            list.add(pm.getRtype());
            // Only the lowest bit of the type is sent.
            list.add(pm.getType() & 1);
            list.add(pm.getMemo());
            list.add(pm.getStateString());
            // Any nonzero option other than 2 adds value and price. For example, three methods
            // give 1 + 18 entries with option 0 and 1 + 24 entries with option 1.
            if (option != 0) {
                list.add(pm.getValue());
                list.add(pm.getPrice());
            }
        }
        return sender.sendMsg(list);
    }

    /**
     * 统计支付方式数量
     */
    @Override
    protected int count(Session ci, MessageSender keeper, StringList list) {
        // Needs no arguments beyond the action; the reply is code 10 with the count.
        if (!checkPermission(ci, keeper, 900, list, 0)) {
            return ci.getRet();
        }
        int count = payModule.countPayMethod();
        return keeper.sendMsg(10, count);
    }


    /**
     * 列表云支付账单
     *
     * @param ci
     * @param sender
     * @param list
     * @return
     */
    private int listCloudPay(Session ci, MessageSender sender, StringList list) {
        if (!checkPermission(ci, sender, 900, list, 2)) {
            return ci.getRet();
        }
        // from and size are parsed with NumTool.atoi from args[1] and args[2]. A negative from or
        // a non-positive size gives 10008.
        int from = NumTool.atoi(list.get(1));
        int size = NumTool.atoi(list.get(2));

        if (from < 0 || size <= 0) {
            return sender.sendMsg(10008);
        }
        CloudPayResult[] pays = null;
        // Any Throwable from the module is logged and treated as an empty result, so the client
        // gets code 14 with four zeros instead of an error code.
        try {
            pays = cloudPayModule.listCloudPay(from, size);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        if (pays != null && pays.length > 0) {
            return sender.sendMsgWithDataGzip(14, pays, ci.getVersion());
        } else {
            return sender.sendMsg(14, 0, 0, 0, 0);
        }
    }

    /**
     * 获取账单的云支付记录
     *
     * @param ci
     * @param sender
     * @param list
     * @return
     */
    private int getCloudPay(Session ci, MessageSender sender, StringList list) {
        // Returns the cloud payment records for the bill in args[1], with the money of pay type 9
        // entries trimmed to the number of diners.
        if (!checkPermission(ci, sender, 900, list, 1)) {
            return ci.getRet();
        }
        String billId = list.get(1);
        CloudPayResult[] pays = null;
        try {
            pays = cloudPayModule.listCloudPay(billId);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        if (pays != null && pays.length > 0) {
            ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
            if (order != null) {
                int peopleNum = order.getPeople();
                for (int i = 0; i < pays.length; i++) {
                    CloudPayResult pay = pays[i];
                    // For pay type 9, the drawArray in the pay's JSON is summed over its first
                    // peopleNum items only when it has more items than there are diners. For
                    // example, [300,300,300,300] with 2 people gives 600.
                    if (pay.getPayType() == 9) {
                        // 只累计就餐人数对应的金额
                        String jsonStr = pay.getPayInfoJson();
                        JsonObject json = JsonObject.parse(jsonStr);
                        if (json != null) {
                            JsonArray2 array = json.getJSONArray("drawArray");
                            if (array != null && array.size() > peopleNum) {
                                // The adjusted value is written to a copy that replaces the array
                                // slot, leaving the object returned by the module unchanged.
                                CloudPayResult pay1 = pay.copy();
                                long money = 0;
                                ArrayList<JsonValue> moneys = array.getItems();
                                for (int j = 0; j < peopleNum; j++) {
                                    money += moneys.get(j).asLong();
                                }
                                pay1.setMoney(money);
                                pays[i] = pay1;
                            }
                        }
                    }
                }
            }
            // Records are sent gzipped under code 16 even when the order is not found, in which
            // case no amounts are adjusted.
            return sender.sendMsgWithDataGzip(16, pays, ci.getVersion());
        } else {
            return sender.sendMsg(16, 0, 0, 0, 0);
        }
    }

    /**
     * 列表等待支付的云支付账单
     *
     * @param ci
     * @param sender
     * @param list
     * @return
     */
    private int listWaitPay(Session ci, MessageSender sender, StringList list) {
        // Uses the same listCloudPay(from, size) query, validation and reply code 14 as
        // listCloudPay.
        if (!checkPermission(ci, sender, 900, list, 2)) {
            return ci.getRet();
        }
        int from = NumTool.atoi(list.get(1));
        int size = NumTool.atoi(list.get(2));

        if (from < 0 || size <= 0) {
            return sender.sendMsg(10008);
        }
        CloudPayResult[] pays = null;
        try {
            pays = cloudPayModule.listCloudPay(from, size);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        if (pays != null && pays.length > 0) {
            return sender.sendMsgWithDataGzip(14, pays, ci.getVersion());
        } else {
            return sender.sendMsg(14, 0, 0, 0, 0);
        }
    }

    /**
     * 统计等待支付的云支付账单
     *
     * @param ci
     * @param sender
     * @param list
     * @return
     */
    private int countWaitPay(Session ci, MessageSender sender, StringList list) {
        if (!checkPermission(ci, sender, 900, list, 0)) {
            return ci.getRet();
        }
        // The count comes from countCloudPay and is sent under code 18.
        return sender.sendMsg(18, cloudPayModule.countCloudPay());
    }

    /**
     * 列表云端事件
     *
     * @param ci
     * @param sender
     * @param list
     * @return
     */
    private int listCloudEvent(Session ci, MessageSender sender, StringList list) {
        if (!checkPermission(ci, sender, 900, list, 2)) {
            return ci.getRet();
        }
        int from = NumTool.atoi(list.get(1));
        int size = NumTool.atoi(list.get(2));

        if (from < 0 || size <= 0) {
            return sender.sendMsg(10008);
        }
        // As with the pay lists, failures are logged and answered as an empty result under code 24
        // with four zeros.
        QueryCloudEvent[] accounts = null;
        try {
            accounts = context.getCloudEventModule().listCloudEvent(from, size);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        if (accounts != null && accounts.length > 0) {
            return sender.sendMsgWithDataGzip(24, accounts, ci.getVersion());
        } else {
            return sender.sendMsg(24, 0, 0, 0, 0);
        }
    }

    /**
     * 统计云端事件
     *
     * @param ci
     * @param sender
     * @param list
     * @return
     */
    private int countCloudEvent(Session ci, MessageSender sender, StringList list) {
        if (!checkPermission(ci, sender, 900, list, 0)) {
            return ci.getRet();
        }
        // The cloud event count is sent under code 22.
        return sender.sendMsg(22, context.getCloudEventModule().countCloudEvent());
    }

    /**
     * 统计云支付账单
     *
     * @param ci
     * @param sender
     * @param list
     * @return
     */
    private int countCloudPay(Session ci, MessageSender sender, StringList list) {
        if (!checkPermission(ci, sender, 900, list, 0)) {
            return ci.getRet();
        }
        // The cloud payment count is sent under code 12.
        return sender.sendMsg(12, cloudPayModule.countCloudPay());
    }

    @Override
    protected int del(Session ci, MessageSender client, StringList args) {
        // Permission 402. args[1] is the pay-method id; a nonzero result from removePayMethod is
        // sent as the error, otherwise 4.
        if (!checkPermission(ci, client, 402, args, 1)) {
            return ci.getRet();
        }
        String id = args.get(1);
        int err = payModule.removePayMethod(id);
        return client.sendMsg(err != 0 ? err : 4);
    }

    @Override
    protected int add(Session ci, MessageSender client, StringList args) {
        // A null from readPayMethod becomes 10008. Otherwise addPayMethod's code is sent, or 2 on
        // success.
        if (!checkPermission(ci, client, 402, args, 1)) {
            return ci.getRet();
        }
        PayMethod pm = readPayMethod(args, false, ci.getVersion());
        int err = pm == null ? 10008 : payModule.addPayMethod(pm);
        return client.sendMsg(err != 0 ? err : 2);
    }

    @Override
    protected int modify(Session ci, MessageSender client, StringList args) {
        // Same as add but reads an id first and calls modifyPayMethod, replying 6 on success.
        if (!checkPermission(ci, client, 402, args, 1)) {
            return ci.getRet();
        }
        PayMethod pm = readPayMethod(args, true, ci.getVersion());
        int err = pm == null ? 10008 : payModule.modifyPayMethod(pm);
        return client.sendMsg(err != 0 ? err : 6);
    }

    /**
     * Exactly two arguments means args[1] is a whole PayMethod in base64. Otherwise fields are
     * read in the order id (modify only), name, type, memo, state, value, price, then a base64
     * groupon info. The size check requires at least 6 arguments with an id or 5 without.
     */
    private PayMethod readPayMethod(StringList args, boolean hasId, int version) {
        args.setReadIndex(1);
        if (args.size() == 2) {
            return PayMethod.READER.readBase64(args.readString(), version);
        }
        if (args.size() < (hasId ? 6 : 5)) {
            return null;
        }
        PayMethod pm = new PayMethod();
        if (hasId) {
            pm.setId(args.readString());
        }
        pm.setName(args.readString());
        pm.setType(args.readInt());
        pm.setMemo(args.readString());
        pm.setState(args.readInt());
        pm.setValue(args.readFloat());
        pm.setPrice(args.readFloat());

        String base64 = args.readString();
        pm.setGrouponInfo(GrouponInfo.READER.readBase64(base64, version));
        return pm;
    }

    @Override
    protected int subProcess(Session ci, MessageSender client, StringList args, int action) {
        // Action codes are odd, and most replies use the action code plus one. listWaitPay is the
        // exception and replies with 14. Unknown codes fall back to BaseHandler.
        switch (action) {
            case 11:
                return countCloudPay(ci, client, args);
            case 13:
                return listCloudPay(ci, client, args);
            case 15:
                return getCloudPay(ci, client, args);
            case 17:
                return countWaitPay(ci, client, args);
            case 19:
                return listWaitPay(ci, client, args);
            case 21:
                return countCloudEvent(ci, client, args);
            case 23:
                return listCloudEvent(ci, client, args);
            case 25:
                return listCoupon(ci, client, args);
            case 27:
                return requestKickbackPay(ci, client, args);
            case 29:
                return addPrePay(ci, client, args);
            case 31:
                return getGrouponChecker(ci, client, args);
            case 33:
                return getPayUrl(ci, client, args);
            case 35:
                return queryPayResult(ci, client, args);
            case 37:
                return addPrePayBefor(ci, client, args);
            case 39:
                return getPayQrcode(ci, client, args);
            case 41:
                return listCrmCoupon(ci, client, args);
            default:
                return super.subProcess(ci, client, args, action);
        }
    }

    private int getGrouponChecker(Session ci, MessageSender client, StringList args) {
        if (!checkPermission(ci, client, 900, args, 0)) {
            return ci.getRet();
        }
        GrouponChecker gc = payModule.getGrouponChecker();
        // When the pay module has no checker, GrouponChecker.READER is sent in its place, so the
        // client always receives an object under code 32.
        if (gc == null) {
            gc = GrouponChecker.READER;
        }
        return client.sendMsgWithDataGzip(32, gc, ci.getVersion());
    }

    /**
     * args[1] is passed as listCoupon's first argument and args[2] is the bill id. Without a cloud
     * connection the reply is 10071, and a null cloud result gives 10203.
     */
    private int listCoupon(Session ci, MessageSender client, StringList args) {
        if (!checkPermission(ci, client, 900, args, 2)) {
            return ci.getRet();
        }
        if (!context.getSetModule().getCloudAccount().isUseJson()) {
            return 10020;
        }
        PxCloudClient pc = context.getCloudModule().connCloud();
        if (pc == null) {
            return client.sendMsg(10071);
        }
        try {
            CouponClient couponClient = pc.getCouponClient();
            String billId = args.get(2);
            CloudGetCouponResult result = couponClient.listCoupon(args.get(1), billId);
            if (result == null) {
                return client.sendMsg(10203);
            }
            // The order may be null, in which case removeInvalidCoupon leaves every coupon in
            // place.
            ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
            removeInvalidCoupon(result, order);
            return client.sendMsg(26, result.toBase64(ci.getVersion()));
        } finally {
            // The finally block closes the cloud client on every return inside the try, including
            // the early error replies.
            context.getCloudModule().closeCloudClient(pc);
        }
    }

    private int listCrmCoupon(Session ci, MessageSender client, StringList args) {
        if (!checkPermission(ci, client, 900, args, 2)) {
            return ci.getRet();
        }
        if (!context.getSetModule().getCloudAccount().isUseJson()) {
            return 10020;
        }
        PxCloudClient pc = context.getCloudModule().connCloud();
        if (pc == null) {
            return client.sendMsg(10071);
        }
        try {
            CouponClient couponClient = pc.getCouponClient();
            String queryCode = args.get(1);
            String billId = args.get(2);
            long hotelId = context.getSetModule().getSet().getHotelId();
            // Unlike listCoupon, a missing order stops here with 10097, because the request body
            // is built from the order's items.
            ServerOrder serverOrder = context.getOrderModule().findOrderByBillId(billId);
            if (serverOrder == null) {
                return client.sendMsg(10097);
            }
            BillArg billArg = BillArg.READER.readBase64(serverOrder.getBillArg(), serverOrder.getBillArgVersion());
            PayRealCalc realCalc = PayRealCalc.of(context.getSetModule().getSet().getRealCalc());
            JsonObject param = reqParam(serverOrder, billArg, realCalc);
            param.put("queryCode", queryCode);
            int type;
            // An 11-character query code is sent as type 2 and any other length as type 1.
            if (queryCode.length() == 11) {
                type = 2;
            } else {
                type = 1;
            }
            param.put("type", type);
            param.put("hotelId", hotelId);
            param.put("channelType", 1);
            CloudGetCrmCouponResult result = couponClient.listCrmCoupon(param);
            // An empty coupon list is answered with 10281. Otherwise local food ids and prices are
            // filled in before the reply under code 42.
            if (result.getData() == null || result.getData().length <= 0) {
                return client.sendMsg(10281);
            }
            checkFoodPrice(result, serverOrder);
            return client.sendMsg(42, result.toBase64(ci.getVersion()));
        } finally {
            context.getCloudModule().closeCloudClient(pc);
        }
    }

    /**
     * Only entries of type 2 are changed. The goods id is matched first against single foods by
     * real id, then against combos, and the local id and price of the first match are written
     * back. Entries that match neither keep their cloud values.
     */
    private void checkFoodPrice(CloudGetCrmCouponResult result, ServerOrder serverOrder) {
        CloudCrmCouponInfo[] crmCouponInfos = result.getData();
        for (int i = 0; i < crmCouponInfos.length; i++) {
            CloudCrmCouponInfo crmCouponInfo = crmCouponInfos[i];
            if (crmCouponInfo.getType() == 2) {
                //普通菜品
                Food foodByRealId = context.getFoodModule().findFoodByRealId(crmCouponInfo.getGoodsId());
                if (foodByRealId != null) {
                    crmCouponInfo.setFoodId(foodByRealId.getId());
                    crmCouponInfo.setPrice(foodByRealId.getPrice());
                } else {
                    //套餐
                    ComboFood comboFoodByRealId = context.getFoodModule().findComboFoodByRealId(crmCouponInfo.getGoodsId());
                    if (comboFoodByRealId != null) {
                        crmCouponInfo.setFoodId(comboFoodByRealId.getId());
                        crmCouponInfo.setPrice(comboFoodByRealId.getPrice());
                    }
                }
            }
        }
    }

    /**
     * Builds the cloud query from the order's items that are not cancelled. goodsIds gets one JSON
     * object per unit, and typeIds gets the deduplicated dictionary-3 ids of each item's food
     * type.
     */
    private JsonObject reqParam(ServerOrder serverOrder, BillArg billArg, PayRealCalc realCalc) {
        JsonObject param = new JsonObject();
        JsonArray2 goodsIds = new JsonArray2();
        SingleOrder[] foods = serverOrder.getFoods();
        ComboOrder[] comboFoods = serverOrder.getComboFoods();
        Set set = new HashSet();
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                SingleOrder food = foods[i];
                if (!food.isCancel()) {
                    // The type dictionary is found in two steps, getId then findDic. A missing
                    // dictionary entry only omits the type id and does not drop the item.
                    String superIdStr = context.getDicModule().getId(3, food.getFoodInfo().getType());
                    Dic dic = context.getDicModule().findDic(3, superIdStr);
                    if (dic != null) {
                        long superId = dic.getId();
                        set.add(superId);
                    }
                    FoodPractice[] practices = food.getPractices();
                    FoodSpecification specification = food.getSpecification();
                    // A weighed food adds a single entry whatever its weight. Other foods add one
                    // entry per unit of the truncated quantity, so 2.0 adds two entries and 0.5
                    // adds none.
                    if (food.getFoodInfo() != null && food.getFoodInfo().isWeight()) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.put("id", food.getFoodInfo().getUuid());
                        jsonObject.put("norms", specification == null ? "" : specification.getName());
                        jsonObject.put("methods", getMethods(practices));
                        jsonObject.put("givetag", food.isGift() ? 1 : 0);
                        goodsIds.add(jsonObject);
                    } else {
                        int num = (int) food.getNum();
                        for (int j = 0; j < num; j++) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.put("id", food.getFoodInfo().getUuid());
                            jsonObject.put("norms", specification == null ? "" : specification.getName());
                            jsonObject.put("methods", getMethods(practices));
                            jsonObject.put("givetag", food.isGift() ? 1 : 0);
                            goodsIds.add(jsonObject);
                        }
                    }
                }
            }
        }
        if (comboFoods != null) {
            for (int i = 0; i < comboFoods.length; i++) {
                ComboOrder comboFood = comboFoods[i];
                if (!comboFood.isCancel()) {
                    String foodId = comboFood.getFoodId();
                    // A combo whose definition is not found by findComboFoodById is skipped
                    // entirely, including its goods entries.
                    ComboFood foodById = context.getFoodModule().findComboFoodById(foodId);
                    if (foodById != null) {
                        Dic dic = context.getDicModule().findDic(3, String.valueOf(foodById.getFoodType()));
                        if (dic != null) {
                            long superId = dic.getId();
                            set.add(superId);
                        }
                        FoodPractice[] practices = comboFood.getPractices();
                        FoodSpecification specification = comboFood.getSpecification();
                        if (comboFood.getFoodInfo() != null && comboFood.getFoodInfo().isWeight()) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.put("id", comboFood.getFoodInfo().getUuid());
                            jsonObject.put("norms", specification == null ? "" : specification.getName());
                            jsonObject.put("methods", getMethods(practices));
                            jsonObject.put("givetag", comboFood.isGift() ? 1 : 0);
                            goodsIds.add(jsonObject);
                        } else {
                            int num = (int) comboFood.getNum();
                            for (int j = 0; j < num; j++) {
                                JsonObject jsonObject = new JsonObject();
                                // Non-weighed combos are identified by the combo info's uuid,
                                // while weighed ones use the food info's uuid.
                                jsonObject.put("id", comboFood.getComboInfo().getUuid());
                                jsonObject.put("norms", specification == null ? "" : specification.getName());
                                jsonObject.put("methods", getMethods(practices));
                                jsonObject.put("givetag", comboFood.isGift() ? 1 : 0);
                                goodsIds.add(jsonObject);
                            }
                        }
                    }
                }
            }
        }
        // The Long values in the raw set are converted to a long array by parsing their toString,
        // in the set's iteration order.
        Object[] objects = set.toArray();
        long[] typeIds = new long[objects.length];
        for (int i = 0; i < objects.length; i++) {
            Long typeId = Long.valueOf(objects[i].toString());
            typeIds[i] = typeId;
        }

        // amount and couponSill carry the same value, the order's CRM amount scaled by
        // NumTool.INT_100.
        param.put("amount", NumTool.INT_100(serverOrder.getCrmAmount()));
        param.put("couponSill", NumTool.INT_100(serverOrder.getCrmAmount()));
        param.put("goodsIds", goodsIds);
        param.put("typeIds", typeIds);
        return param;
    }

    /**
     * Joins practice names with commas and no spaces. For example, ["A","B"] gives "A,B", while
     * null or empty practices give "".
     */
    private String getMethods(FoodPractice[] practices) {
        String methods = "";
        if (practices != null) {
            for (int i = 0; i < practices.length; i++) {
                FoodPractice practice = practices[i];
                if (i == 0) {
                    methods += practice.getName();
                } else {
                    methods += "," + practice.getName();
                }
            }
        }
        return methods;
    }

    /**
     * Keeps only the coupons that apply to the order and renames each kept coupon's pay method to
     * the coupon name. With no order or no data the result is left untouched.
     */
    private void removeInvalidCoupon(CloudGetCouponResult result, ServerOrder order) {
        CloudCouponInfo data = result.getData();
        if (order == null || data == null) {
            return;
        }
        Coupon[] coupons = data.getCoupons();
        if (coupons != null && coupons.length > 0) {
            ArrayList<Coupon> valids = new ArrayList<>(coupons.length);
            for (int i = 0; i < coupons.length; i++) {
                Coupon coupon = coupons[i];
                if (checkCouponValid(coupon, order)) {
                    PayMethod pm = coupon.getPayMethod();
                    if (pm != null) {
                        pm.setName(coupon.getCoupon_name());
                    }
                    valids.add(coupon);
                }
            }
            // The coupon array is replaced only when at least one coupon was dropped; otherwise
            // the original array stays, with its renamed pay methods.
            if (valids.size() != coupons.length) {
                data.setCoupons(valids.toArray(new Coupon[valids.size()]));
            }
        }
    }

    /**
     * Null coupons are invalid. A "cash" coupon is valid when the order has a countable item
     * outside its exclusions. Any other type is valid only when the code of its first included
     * food is in the order.
     */
    private boolean checkCouponValid(Coupon coupon, ServerOrder order) {
        boolean valid = false;
        if (coupon == null) {
            return valid;
        }
        if (coupon.getCoupon_type().equals("cash")) {
            // cash代金券
            valid = checkHaveNotFood(coupon, order);
        } else {
            // discount菜品券
            CouponFood[] includes = coupon.getFood_include();
            if (includes != null && includes.length > 0) {
                CouponFood cf = includes[0];
                if (cf != null) {
                    String foodId = cf.getCode();
                    valid = checkHaveFood(order, foodId);
                }
            }
        }
        return valid;
    }

    /**
     * Duplicate exclusion codes are collapsed. When no codes remain, the cash coupon counts as
     * usable without checking the order.
     */
    private boolean checkHaveNotFood(Coupon coupon, ServerOrder order) {
        CouponFood[] excuteFoods = coupon.getFood_exclude();

        if (excuteFoods != null && excuteFoods.length > 0) {
            StringList excuteIds = new StringList();
            for (int j = 0; j < excuteFoods.length; j++) {
                CouponFood cf = excuteFoods[j];
                if (cf != null && !excuteIds.contains(cf.getCode())) {
                    excuteIds.add(cf.getCode());
                }
            }
            if (!excuteIds.isEmpty()) {
                return checkHaveNotFood(order, excuteIds);
            }
        }
        return true;
    }

    /**
     * Matches single items by food id and combos by combo info id. Cancelled and gift items never
     * count.
     */
    private static boolean checkHaveFood(ServerOrder order, String foodId) {
        SingleOrder[] foods = order.getFoods();
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                SingleOrder so = foods[i];
                if (foodId.equals(so.getFoodId()) && !so.isCancel() && !so.isGift()) {
                    return true;
                }
            }
        }
        ComboOrder[] combos = order.getComboFoods();
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                ComboOrder co = combos[i];
                if (foodId.equals(co.getComboInfo().getId()) && !co.isCancel() && !co.isGift()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns true as soon as any item that is not cancelled or a gift has an id outside the
     * exclusions. For example, excluding {F1} from an order of F1 and F2 gives true, while an
     * order of only F1 gives false.
     */
    private static boolean checkHaveNotFood(ServerOrder order, StringList excuteIds) {
        SingleOrder[] foods = order.getFoods();
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                SingleOrder so = foods[i];
                if (!excuteIds.contains(so.getFoodId()) && !so.isCancel() && !so.isGift()) {
                    return true;
                }
            }
        }
        ComboOrder[] combos = order.getComboFoods();
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                ComboOrder co = combos[i];
                if (!excuteIds.contains(co.getComboInfo().getId()) && !co.isCancel() && !co.isGift()) {
                    return true;
                }
            }
        }
        return false;
    }
}
