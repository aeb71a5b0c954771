/*
 * Builds a pre-bill ("预打") for a table order: it recomputes a settled copy of the order,
 * optionally gets a cloud QR-payment URL, then prints the pre-bill or renders it as an image.
 * prePrint does the whole job under the table module's write lock and a database transaction, and
 * hands off to checkUseCoupon, updateVipNeedMoney, getCloudPayUrl and prePrintToPrint. The stored
 * order is only touched for its cloud pay URL and its pre-print flag. Every price is computed on a
 * copy, calcOrder, which is what the caller gets back and what gets printed.
 */
package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.http.HttpTool;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.NumTool;
import unnamed.StringList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.client.BillArg;
import com.px.cloud.client.PxCloudClient;
import unnamed.CloudUseCouponResult;
import com.px.db.Commodity;
import com.px.dic.Dic;
import com.px.module.CloudModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.JoinTableInfo;
import com.px.order.Pay;
import com.px.order.PrePrintArg;
import com.px.order.PrePrintResult;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.VipPayInfo;
import com.px.pay.Coupon;
import com.px.pay.GetPayUrlResult;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.service.order.bill.ServerBillArg;
import com.px.table.Table;
import com.px.user.DevUser;
import unnamed.User;
import com.px.vip.Vip;

/**
 * Stateless holder of static helpers; TAG only labels log lines.
 */
public class ServicePrePrint {
    private final static String TAG = "ServicePrePrint";

    /**
     * Returns a PrePrintResult whose err is 0 on success; validation failures keep the code in
     * err, with any message taken from the second entry of ret. Cloud-URL failures return early
     * with err 10258 already set.
     */
    public static PrePrintResult prePrint(PxModuleManager context, PrePrintArg prePrintArg) {
        Session session = prePrintArg.getSession();
        TableModule tableModule = context.getTableModule();
        CheckTableArg arg = new CheckTableArg();
        PrePrintResult result = new PrePrintResult();
        StringList ret = new StringList();

        DBManager dm = context.getDbManager();
        String action = "预打";
        // The lock is taken before the try, so the finally below releases it, and commits the
        // transaction, on every exit: normal end, break check, or early return.
        tableModule.lockWrite();
        int err;
        try {
            // Each failed check does "break check" with err set, which skips the rest of the block
            // straight to the finally and the result code.
            check:
            {
                dm.beginTransaction(action);

                // 获取订单、服务器端最新版本的订单
                err = OrderServiceTool.checkOrder(context, session, prePrintArg.getBillId(), arg, prePrintArg.isIsByTable());
                if (err != 0) {
                    break check;
                }
                ServerBillArg billArg = prePrintArg.getBillArg();
                ServerOrder oldOrder = arg.getOrder();
                result.setOrder(oldOrder);
                result.setTable(arg.getTable());
                float depositMoney = oldOrder.getDepositMoney();
                // With no bill argument this is a plain settle, and the order's deposit becomes a
                // single cash payment. The 0.001 threshold keeps a float deposit that is only
                // rounding noise from producing a payment.
                if (billArg == null) {
                    billArg = new ServerBillArg(); // 直接结账

                    if (depositMoney > 0.001) {
                        PayMethod pm = context.getPayModule().findPayMethod(0); // 现金
                        // Falls back to a hand-built payment method when the pay module has none
                        // for id 0, so the deposit payment is never null.
                        if (pm == null) {
                            pm = new PayMethod();
                            pm.setType(1);
                            pm.setName("现金");
                        }
                        billArg.setPays(new Pay[]{
                                new Pay(pm, depositMoney)
                        });
                    }
                } else {
                    // A client-supplied argument must pass the table bill checks first. Then
                    // checkSingleDiscount returns the id of the first invalid per-item discount,
                    // which becomes the error message under code 10122.
                    err = ServiceBillTable.checkBillArg(context, session, billArg, ret);
                    if (err != 0) {
                        break check;
                    }
                    String id = BillService.checkSingleDiscount(oldOrder, billArg.getSingleDiscounts());
                    if (id != null) {
                        err = 10122;
                        result.setErrMsg(id);
                        break check;
                    }
                }

                // 复制新订单，并修改为结账后的，并计算金额
                ServerOrder calcOrder = oldOrder.copy();
                // Remembers which cloud QR payment (rtype 6 or 7) the client chose. If several are
                // present the last one wins, e.g. rtypes [1, 6, 7] give 7. This scan runs before
                // the prepaid entries are merged in, so those never trigger a cloud payment.
                int mCloudPayType = 0;
                Pay[] pays = billArg.getPays();
                if (pays != null) {
                    for (int i = 0; i < pays.length; i++) {
                        int ptype = pays[i].getPm().getRtype();
                        switch (ptype) {
                            case 6:
                            case 7:
                                mCloudPayType = ptype;
                                break;
                            default:
                                break;
                        }
                    }
                }

                //预定押金和真实支付
                billArg.setPays(Pay.READER.mergeArray(billArg.getPays(), ServiceBillTable.getPrePays(context, calcOrder, null)));

                // copy() evidently does not carry the table, cloud pay URL, red URL or pay option
                // over, so they are copied back by hand before pricing.
                calcOrder.setTable(oldOrder.getTable());
                calcOrder.setCloudPayUrl(oldOrder.getCloudPayUrl());
                calcOrder.setRedUrl(oldOrder.getRedUrl());
                calcOrder.setPayOption(oldOrder.getPayOption());
                // Free bills set bit 1 and clear bit 2; otherwise both bits are cleared. For
                // example, an option of 6 becomes (6 & ~2) | 1 = 5 when free, and 6 & ~3 = 4 when
                // not.
                if (billArg.isFree()) {
                    calcOrder.setOption((calcOrder.getOption() & (~2)) | 1);
                } else {
                    calcOrder.setOption((calcOrder.getOption() & (~3)));
                }
                calcOrder.setFreeReason(billArg.getFreeReason());
                // calcPrice produces the totals, and calcBill then checks the bill against them.
                // Its last argument is passed as true here, and a non-zero result aborts through
                // ret.
                BillCalcResult prices = BillService.calcPrice(calcOrder, billArg, context.getOrderServiceModule().getOrderCalcContext());
                err = ServiceBillTable.calcBill(context, billArg, calcOrder, prices, ret, true);
                if (err != 0) {
                    break check;
                }
                // With VIP CRM enabled the cloud coupon check is skipped entirely.
                if (context.getSetModule().getSet().isVipCrm()) {
                    err = 0;
                }else {
                    err = checkUseCoupon(context, calcOrder, billArg, ret, prices); // 判断优惠劵
                }
                if (err != 0) {
                    break check;
                }
                boolean haveCloudPay = mCloudPayType > 0;


                User user = session.getUser();
                calcOrder.getCashierInfo().setNumberId(user.getNumberId());
                calcOrder.getCashierInfo().setName(user.getDisplayName());
                calcOrder.setNeedMony(prices.getNeed());
                calcOrder.setDiscountMony(prices.getDiscountEndMoney());
                calcOrder.setGiftMony(prices.getGift());
                calcOrder.setRecieveMony(billArg.getRecieve());
                //多支付方式
                calcOrder.setPays(billArg.getPays());
                calcOrder.setDiscounts(billArg.getTotalDiscounts());
                calcOrder.setFinishTime(TimeTool.currentTimeMillis());
                result.setCalcOrder(calcOrder);

                // A URL is fetched only when a cloud payment was chosen and the caller asked for
                // one. Otherwise both orders drop any stored URL.
                if (haveCloudPay && prePrintArg.isGetPayUrl()) {
                    boolean needGetPayUrl = true;
                    if (mCloudPayType == 6) {
                        double may_need_money = billArg.getPayMoney(6);
                        // For rtype 6, if the amount due does not exceed what was already prepaid
                        // through the reservation, no new QR code is needed. The URL copied over
                        // earlier is then left as it is.
                        if (may_need_money <= calcOrder.getPreordainWeixinPay()) {
                            needGetPayUrl = false;
                        }
                    }

                    if (needGetPayUrl) {
                        // Joined-table orders get their URL straight from the payment gateway,
                        // while other orders go through the cloud module with a VIP-priced copy.
                        if (oldOrder.isJoinTable()) {
                            long hotelId = context.getSetModule().getSet().getHotelId();
                            String subject = (context.getSetModule().getSet().getSnack() ?
                                    "流水号" + NumTool.getID(oldOrder.getSerialId(), 4) :
                                    "餐台" + oldOrder.getTableName()) + "结账 " + oldOrder.getBillId();

                            // The out_trade_no joins bill id, open time and pay type, e.g. bill
                            // "B1", open time 1000, type 6 gives "B1_1000_6". The same bill can
                            // therefore request separate codes per pay type.
                            String payId = oldOrder.getBillId() + "_" + oldOrder.getOpenTime() + "_" + mCloudPayType;
                            DevUser devUser = session.getDevUser();
                            String devId = devUser != null ? devUser.getDevId() : "";
                            // doubleToInt turns the remaining amount for that pay type into the
                            // integer money that getCloudPayUrl expects.
                            GetPayUrlResult ret3 = getCloudPayUrl(hotelId, mCloudPayType, payId, oldOrder.getOpenTime(), doubleToInt(billArg.getPayMoney(mCloudPayType)), subject, devId);//使用支付余额作为 云端收款
                            // A null result, a gateway failure or an empty URL all end the call
                            // with 10258. The finally still unlocks and commits.
                            if (ret3 == null || !ret3.isSuccess() || StringTool.isEmpty(ret3.getUrl())) {
                                result.setErr(10258);
                                return result;
                            }
                            oldOrder.setCloudPayUrl(ret3.getUrl());
                            calcOrder.setCloudPayUrl(oldOrder.getCloudPayUrl());
                        } else {
                            // updateVipNeedMoney returns a new copy, so result is updated again to
                            // point the caller at the order that was uploaded.
                            calcOrder = updateVipNeedMoney(calcOrder, context);
                            result.setCalcOrder(calcOrder);
                            String payUrl = context.getCloudModule().uploadPayInfo(calcOrder, billArg, mCloudPayType);
                            if (StringTool.isEmpty(payUrl)) {
                                result.setErr(10258);
                                return result;
                            }
                            oldOrder.setCloudPayUrl(payUrl);
                            calcOrder.setCloudPayUrl(oldOrder.getCloudPayUrl());
                        }
                    }
                } else {
                    oldOrder.setCloudPayUrl(null);
                    calcOrder.setCloudPayUrl(null);
                }

                // Records the VIP, the score and the money paid by VIP balance including
                // prepayment on the printed copy only.
                Vip vip = billArg.getVip();
                if (vip != null) {
                    VipPayInfo info = new VipPayInfo();
                    info.setVip(vip);
                    info.setScore(billArg.getVipScore(true));
                    info.setMoney(billArg.getVipPayWithPrePay());
                    calcOrder.setVipPayInfo(info);
                }

                // The image path only renders a PNG. It neither flags orders as pre-printed nor
                // changes any table state.
                if (prePrintArg.isPrintImage()) {
                    byte[] cabData = context.getPrintModule().printPreBillImg(calcOrder);
                    result.setPng(cabData);
                } else {
                    // For joined tables, every member table whose order reports a new pre-print is
                    // saved, switched to state 3 and announced. Orders whose prePrint() returns
                    // false are skipped untouched.
                    if (oldOrder.isJoinTable()) {
                        //旧的订单
                        JoinTableInfo joinTableInfo = oldOrder.getJoinTableInfo();
                        if (joinTableInfo != null) {
                            String[] tableNames = joinTableInfo.getTableNames();
                            for (String tableName : tableNames) {
                                Table table = tableModule.findTableByNameNoLock(tableName);
                                if (table != null && table.getOrder() != null) {
                                    if (table.getOrder().prePrint()) {
                                        context.getOrderModule().save(table.getOrder());

                                    }else{
                                        continue;
                                    }
                                    table.setState(3);
                                    tableModule.markSave();
                                    context.getEventModule().tableChanged(5, table);
                                }
                            }
                        }
                    }
                    // The main order is saved only when prePrint() reports a change. Printing then
                    // uses calcOrder, not the stored order.
                    if (oldOrder.prePrint()) {
                        context.getOrderModule().save(oldOrder);
                    }
                    //开始打印
                    prePrintToPrint(context, session, calcOrder);
                }
            }
        } finally {
            tableModule.unLockWrite();
            dm.commitTransaction(action);
        }
        result.setErr(err);
        // Index 1 is read because the checks store the error code first and its message second, as
        // checkUseCoupon does with 10204.
        if (ret.size() > 1) {
            result.setErrMsg(ret.get(1));
        }
        return result;
    }

    /**
     * Adds 0.001 before NumTool's float-string round trip so that a float amount sitting just
     * below its true value is not cut down. getCloudPayUrl divides the result by 100, so it counts
     * hundredths.
     */
    private static int doubleToInt(double money) {
        return NumTool.floatStringToInt(NumTool.floatString(money + 0.001));
    }

    /**
     * Asks the payment gateway's unifiedorder endpoint for a native QR code. It returns a result
     * whose url is set only on a 1000 response that contains a code_url; any exception leaves the
     * generic server-error message.
     */
    public static GetPayUrlResult getCloudPayUrl(long hotelId, int payType, String billId, long openTime, int money, String subject, String devId) {
        GetPayUrlResult ret = new GetPayUrlResult();
        try {
            ret.setMsg("服务器错误");

            JsonObject jarg = new JsonObject();
            // Pay type 6 is sent as WEIXIN, and every other type as ALIPAY.
            boolean weixin = payType == 6;
            jarg.put("hotel_id", hotelId);
            jarg.put("type", weixin ? "WEIXIN" : "ALIPAY");
            jarg.put("src", "APP");
            jarg.put("out_trade_no", billId);
            jarg.put("opentime", openTime);
            jarg.put("trade_type", "NATIVE");
            // The same integer amount goes into both total_fee and total_amount, since each
            // gateway type reads one of them.
            jarg.put("total_fee", money);
            jarg.put("total_amount", money);
            PrePayInfo prePay = new PrePayInfo();
            prePay.setType(4);
            prePay.setMoney(money / 100.0F);
            prePay.setRequestTime(TimeTool.currentTimeMillis());
            prePay.setPayType(payType);
            prePay.setPayData(billId);
            prePay.setPayMethodId(devId);
            // The attach field carries a versioned Base64 prepay record of this request. '+' is
            // swapped for '*', presumably to keep it intact in transit.
            jarg.put("attach", prePay.toBase64WithVersion(1).replace('+', '*'));
            if (weixin) {
                jarg.put("body", subject);
            } else {
                jarg.put("subject", subject);
            }
            // Signing must come after every field is put, since the signature covers the finished
            // JSON.
            HttpTool.sign(jarg);
            Log.d(TAG, "getPayUrl arg=%s", jarg);
            byte[] data = jarg.toString().getBytes("UTF-8");

            byte[] pdata = HttpTool.doPost("https://" + HttpTool.pay_url + "/pay-gateway/api/unifiedorder", data);

            if (pdata != null) {
                String response = new String(pdata, "UTF-8");
                JsonObject json = JsonObject.parse(response);
                Log.d(TAG, "GetPayUrl ret = %s", json);
                ret.setCloudRet(response);
                // Only code 1000 counts as success. The gateway's msg replaces the default message
                // whenever the response parses.
                ret.setSuccess(json != null && json.getIntValue("code") == 1000);
                if (json != null) {
                    ret.setMsg(json.getString("msg"));
                }
                if (ret.isSuccess() && json != null) {
                    // WEIXIN responses nest code_url under data, while ALIPAY ones carry it at the
                    // top level.
                    if (weixin) {
                        JsonObject payData = json.getJSONObject("data");
                        if (payData != null) {
                            ret.setUrl(payData.getString("code_url"));
                        } else {
                            Log.e(TAG, "getWeixin PayUrl data = null");
                        }
                    } else {
                        ret.setUrl(json.getString("code_url"));
                    }
                }
            } else {
                ret.setMsg("云端响应错误");
            }
        } catch (Throwable e) {
            ret.setMsg("服务器错误");
            Log.e(TAG, e);
        }
        return ret;
    }

    /**
     * Returns 0 when there are no coupons or the cloud account is not using JSON. Otherwise the
     * cloud verifies the coupons against the order's payable amount.
     */
    private static int checkUseCoupon(PxModuleManager context, ServerOrder order, ServerBillArg billArg, StringList ret, BillCalcResult prices) {
        Coupon[] coupons = billArg.getCoupons();
        if (coupons != null && coupons.length > 0 && context.getSetModule().getCloudAccount().isUseJson()) {
            CloudModule cloudModule = context.getCloudModule();
            PxCloudClient pc = cloudModule.connCloud();
            if (pc == null) {
                // StringList.add here supplies the return value as well as recording the code in
                // ret.
                return ret.add(10071);
            }
            try {
                // The amount checked is the discounted total minus gifts, plus the service charge,
                // minus the wipe, plus the wipe-method wipe, plus the groupon overflow.
                CloudUseCouponResult useRet = pc.getCouponClient().checkUseCoupon(order, (prices.getDiscountEndMoney() - prices.getGift() + prices.getServiceCharge() - order.getWipeMony() + order.getWipeMethodwipe() + order.getOverFlowGroupon()), coupons);
                if (useRet == null) {
                    return ret.add(10203);
                }
                // Any cloud code other than 1000 puts 10204 and the cloud's message into ret, so
                // prePrint reports that message.
                if (useRet.getCode() != 1000) {
                    ret.add(10204);
                    ret.add(useRet.getMsg());
                    return 10204;
                }
                // Coupons are attached to the order only after the cloud accepts them. The finally
                // always closes the client connection.
                order.setCoupons(coupons);
            } finally {
                cloudModule.closeCloudClient(pc);
            }
        }
        return 0;
    }

    /**
     * Logs operation 12 and prints the pre-bill. A table already in state 3 or 4 keeps its state
     * and raises no change event.
     */
    private static void prePrintToPrint(PxModuleManager context, Session session, ServerOrder order) {
        Table table = order.getTable();
        context.getOpModule().logOp(session, 12, "预打印", order.getTableInfo().getName(), order.getBillId());
        if (table != null && table.getState() != 3 && table.getState() != 4) {
            // 修改餐台状态
            table.setState(3);
            context.getEventModule().tableChanged(5, table);
            context.getTableModule().markSave();
        }
        context.getPrintModule().printPreBill(order, session); // 打印预结单
    }

    /**
     * Works out what the order would cost with VIP pricing and returns a copy holding that amount
     * as vipNeedMoney. The copy's food type ids are set to their top-level categories.
     */
    public static ServerOrder updateVipNeedMoney (ServerOrder order, PxModuleManager context){
        ServerOrder old = order.copy();
        updateFoodTypeId(old, context);
        old.setTable(order.getTable());
        // Only the wipe and the payments of the order's last calculation are reused, so other
        // discounts do not affect the VIP figure.
        BillArg arg = order.getCalcBillArg();
        ServerBillArg billArg = new ServerBillArg();
        if (arg != null) {
            billArg.setWipe(arg.getWipe());
            billArg.setPays(arg.getPays());
        }

        //使用vip打折
        billArg.setVip(Vip.READER);
        // calcPrice runs on the original order, not the copy. If it yields no result, vipNeedMoney
        // becomes 0.
        BillCalcResult result = BillService.calcPrice(order, billArg, context.getOrderServiceModule().getOrderCalcContext());
        old.setVipNeedMoney(result != null ? result.getWipeEndMoney() : 0);
        //设置套菜会员价
        ComboOrder[] oldCombos = old.getComboFoods();
        ComboOrder[] newCombos = order.getComboFoods();
        // Each combo's real VIP price is copied from the original to the copy by position, and
        // only when both arrays have the same length.
        if (oldCombos != null && newCombos != null && oldCombos.length == newCombos.length) {
            for (int i = 0; i < oldCombos.length; i++) {
                ComboOrder oldCombo = oldCombos[i];
                ComboOrder newCombo = newCombos[i];
                oldCombo.setRealVipPrice(newCombo.getRealVipPrice());
            }
        }
        return old;
    }

    /**
     * Combo details are updated whether or not the combo is cancelled, though
     * updateSingleFoodTypeId itself skips cancelled items. The combo's own category comes from its
     * combo info.
     */
    private static void updateFoodTypeId(ServerOrder order, PxModuleManager context) {
        SingleOrder[] foods = order.getFoods();
        ComboOrder[] comboFoods = order.getComboFoods();
        if (foods != null) {
            for (SingleOrder food : foods) {
                updateSingleFoodTypeId(food, context);
            }
        }
        if (comboFoods != null) {
            for (int i = 0; i < comboFoods.length; i++) {
                ComboOrder comboFood = comboFoods[i];
                SingleOrder[] details = comboFood.getDetails();
                for (SingleOrder food : details) {
                    updateSingleFoodTypeId(food, context);
                }
                if (!comboFood.isCancel()) {
                    Commodity foodInfo = comboFood.getFoodInfo();
                    // Dictionary 3 maps a food type to its parent id, and that parent's entry
                    // supplies the top-level category id.
                    String superIdStr = context.getDicModule().getId(3, comboFood.getComboInfo().getFoodType());
                    Dic dic = context.getDicModule().findDic(3, superIdStr);
                    foodInfo.setFoodTypeId(dic.getId());//一级分类
                }
            }
        }
    }

    /**
     * Cancelled items keep their existing food type id.
     */
    private static void updateSingleFoodTypeId(SingleOrder food, PxModuleManager context) {
        if (!food.isCancel()) {
            Commodity foodInfo = food.getFoodInfo();
            String superIdStr = context.getDicModule().getId(3, foodInfo.getType());
            Dic dic = context.getDicModule().findDic(3, superIdStr);
            foodInfo.setFoodTypeId(dic.getId());//一级分类
        }
    }
}
