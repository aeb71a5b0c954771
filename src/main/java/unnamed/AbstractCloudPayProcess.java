/*
 * Processes cloud payment notifications for orders. It turns a payment JSON into pay items, merges
 * them with the pays already saved in an order's bill arguments, attaches member cards, coupons
 * and service charges, and then either hands the result to the order service or records it as
 * pre-payments. There are two main paths. processCloudPay settles an existing order. processPrePay
 * either adds pre-pays to an existing order or builds a new order from web orders and places it.
 * Shared helpers pick a cashier, resolve coupon dishes, total amounts and post numbered events
 * through the registry's event module. Subclasses supply getType and getName5, and the host
 * modules are reached through app.
 */
package unnamed;

import com.px.db.WebOrderErrEnum;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCloudPayProcess implements ResultCallback6, CommandListener {
    /**
     * Module handed in by the subclass. findBill, mergePays and isDuplicateMessage reach host
     * modules through it, while most other methods use the registry passed as an argument.
     */
    public final CloudPayModule app;

    public abstract int getType();

    public abstract String getName5();

    public AbstractCloudPayProcess(CloudPayModule app) {
        this.app = app;
    }

    /**
     * Returns "" when the JSON is null. Because of this, callers such as processCloudPay and
     * buildPrePays can pass a missing payload without checking it first.
     */
    public static String getDcSerialNumber(JsonObject2 cloudPayJson) {
        return cloudPayJson != null ? cloudPayJson.getStringOrEmpty("dcSerialNumber") : "";
    }

    /**
     * Builds one pay item from a bare cloud amount, for when the payload has no itemised pays. The
     * method is copied when the registry knows the type, so the shared one is not changed.
     * Otherwise a blank method gets type shifted left by one: type 3 becomes 6. The money is
     * divided by 100f, so 1250 becomes 12.5. The item is tagged 1 with both serial numbers set.
     */
    public PayOrderItem createPay(ModuleRegistry registry,
            int type, long money, String cloudPaySn, String txnNo, String payTypeStr) {
        PayItem2 found = registry.getPayModule().findPayMethodByType(type);
        PayItem2 payItem;
        if (found == null) {
            payItem = new PayItem2();
            payItem.setType(type<<1);
        } else {
            payItem = found.copy();
        }
        PayOrderItem payOrderItem = new PayOrderItem(payItem, money / 100f);
        payOrderItem.setPaySerial(cloudPaySn);
        payOrderItem.setTradeSerialNo(txnNo);
        payOrderItem.setPayTag((short) 1);
        payOrderItem.setDevTypeFromText(payTypeStr);
        return payOrderItem;
    }

    /**
     * Joins the non-zero paymentId of each entry in "pays" with commas. For example, ids 5, 0 and
     * 7 give "5,7". A missing or empty array gives "". Any entry that is not a JSON object fails
     * in asObject.
     */
    public String getPaymentIds (JsonObject2 jsonObject) {
        JsonArray2 pays = jsonObject.getArray("pays");
        if (pays == null || pays.size() <= 0) {
            return "";
        } else {
            StringBuilder combine = new StringBuilder();
            for (int i = 0; i < pays.size(); i++) {
                long paymentId = pays.get(i).asObject().getLongOrZero("paymentId");
                if (paymentId != 0) {
                    // The comma goes in only once something has been appended, so the result never
                    // starts with a separator.
                    if (TextUtils2.isNotEmpty(combine.toString())) {
                        combine.append(",");
                        combine.append(paymentId);
                    } else  {
                        combine.append(paymentId);
                    }
                }
            }
            return combine.toString();
        }
    }

    /**
     * "attach" holds JSON text in its own right. It is parsed a second time to read txNo. An empty
     * attach, or one that fails to parse, gives "".
     */
    public String getTxNo(JsonObject2 jsonObject) {
        String attach = jsonObject.getStringOrEmpty("attach");
        if (!TextUtils2.isNotEmpty(attach))  return "";
        JsonObject2 attachJson = JsonObject2.parse(attach);
        return attachJson != null ? attachJson.getStringOrEmpty("txNo") : "";
    }

    /**
     * Looks the bill up by id and returns it only when its table passes isTableStateValid.
     * Otherwise it returns null, so an order on a table in any other state counts as not found.
     */
    public ServerOrder findBill(String wctBillId) {
        ServerOrder checkyou = app.getHost().getOrderModule().findByBillId(wctBillId);
        if (isTableStateValid(checkyou)) {
            return checkyou;
        }
        return null;
    }

    /**
     * Posts event 135 carrying the bill id, table name, success time, the whole-unit total from
     * sumPayAmount and a title from buildPayTitle.
     */
    public void sendPayResult(ModuleRegistry registry, ServerOrder serverOrder, CloudPayResult cloudPayResult, PayOrderItem[] pays, Coupon[] coupon) {
        PayBill2 payBill = buildPayMessage(serverOrder, cloudPayResult, sumPayAmount(pays, coupon), buildPayTitle(pays,coupon));
        registry.getEventModule().onItemUpdated(135, payBill);
    }

    /**
     * A null order or a null table is invalid. Only table states 2 and 3 pass.
     */
    public final boolean isTableStateValid(ServerOrder checkyou) {
        if (checkyou == null) {
            return false;
        }
        OrderInfo6 table = checkyou.getTable();
        if (table == null) {
            return false;
        }
        return table.getState() == 2 ||
            table.getState() == 3;
    }

    /**
     * Shortcut with no itemised pays, coupons or JSON. processCloudPay then takes its branch that
     * builds one pay from cloudPayResult's type and money.
     */
    public void processPay(ModuleRegistry registry, ServerOrder serverOrder, CloudPayResult cloudPayResult, PayOrderInfo payOrderInfo) {
        processCloudPay(registry, serverOrder, cloudPayResult , null, null, null, payOrderInfo );
    }

    /**
     * Builds OrderParams for an existing order and asks the order service's checkAccess to settle
     * it. The pays come from the JSON, or from one created pay when the JSON is null. Member data
     * comes from the pay record or the JSON. When checkAccess returns false, a PayRecord is stored
     * and the scan-order result is posted. Otherwise the pay result is posted.
     */
    public void processCloudPay(ModuleRegistry registry, ServerOrder serverOrder, CloudPayResult cloudPayResult,
             PayOrderItem[] pays, Coupon[] coupon, JsonObject2 jsonObject, PayOrderInfo payOrderInfo) {
        int payType = cloudPayResult.getPayType();
        PayOrderInfo payOrderInfos = new PayOrderInfo();
        payOrderInfos.read(jsonObject);
        OrderParams params = new OrderParams();
        String cloudPaySn = getDcSerialNumber(jsonObject);
        String txNo = payOrderInfos.getTradeSerialNo();
        if (jsonObject == null) {
            params.setPays(new PayOrderItem[]{createPay(registry, payType, cloudPayResult.getMoney(), cloudPaySn, txNo,
                    payOrderInfo.getSubType())});
        } else {
            // jsonObject is non-null on this branch, as fillPays requires when it is given pays.
            params.setPays(fillPays(registry, pays,cloudPayResult, cloudPaySn,txNo, payOrderInfo.getSubType(), jsonObject));
            // For pre-printed orders, pays from the saved calc bill argument are merged in. All
            // other calc bill fields are then copied into params, and their pay list is replaced
            // with the merged one first so the copy keeps it.
            if (serverOrder.isPrePrint())  {
                mergeCalcBillPays(params, serverOrder);
                OrderParams billArg = serverOrder.getCalcBillArg();
                if (billArg != null) {
                    billArg.setPays(params.getPays());
                    params.copyData(billArg);
                } else AppLog.error("CloudPayProcess", "order billArg = null,orderId = %s",
                        serverOrder.getBillId());
            }
            // Coupons get their dish filled in before they are merged. Sent coupons come ahead of
            // any already on params.
            resolveCouponFood(registry, coupon);
            mergeCoupons(coupon, params);
            // The wct tx number is only updated when the payment carries a member id.
            if (TextUtils2.isNotEmpty(jsonObject.getStringOrEmpty("vipid"))) {
                String paymentIds = getPaymentIds(jsonObject);
                setWctVipTxNo(serverOrder, jsonObject, paymentIds);
            }
        }
        // A pay record found by begin time, bill id and pay type can supply member card, id and
        // password. These overwrite params only when the record's bill argument has a member.
        PayRecord payRecord = registry.getCloudPayNoPreModule().create(payOrderInfos.getBeginTime(), payOrderInfos.getBillId(),payType);
        if (payRecord != null && payRecord.getBillArg() != null) {
            OrderParams payInfos = payRecord.getBillArg();
            if (payInfos.getVip() != null) {
                params.setVip(payInfos.getVip());
                params.setVipId(payInfos.getVipId());
                params.setVipPwd(payInfos.getVipPwd());
            }
        }
        // The cashier must be chosen before the access check, which receives its number id and
        // display name. getCashier never returns null.
        User waiter = getCashier(registry,serverOrder);
        applyServiceCharge(registry, serverOrder, params);
        if (!registry.getOrderServiceModule().checkAccess(serverOrder, params, payType, cloudPayResult.getMoney(),waiter.getNumberId(), waiter.getDisplayName(), jsonObject))  {
            // In the failure branch, the member id in the JSON replaces any member set earlier
            // from the pay record.
            if (jsonObject != null) {
                JsonValue vipIdObj = jsonObject.getValue("vipid");
                if (vipIdObj != null && TextUtils2.isNotEmpty(vipIdObj.asString())) {
                    String vipCode = vipIdObj.asString();
                    // The same JSON value is read both as text, for logs and fallback, and as a
                    // long, for lookups.
                    long vipId = vipIdObj.asLong();
                    MemberCard4 memberCard = null;
                    // Card lookup depends on settings. CRM mode uses itemById and then refreshes
                    // the card from "memberCard". Chain mode uses getItem. Any other mode uses
                    // lookupById.
                    if (registry.getSetModule().getSet().getVipCrm())  {
                        memberCard = registry.getVipModule().itemById(vipId);
                        JsonObject2 cardInfo = jsonObject.getObject("memberCard");
                        if (cardInfo != null && memberCard != null) {
                            memberCard.readFromParams(cardInfo);
                        }
                    } else if (registry.getSetModule().getSet().getChain())  {
                        memberCard = registry.getVipModule().getItem(vipId);
                    } else {
                        memberCard = registry.getVipModule().lookupById(vipId);
                    }
                    if (memberCard != null) {
                        // A copy is stored, so later changes to params do not touch the card held
                        // by the vip module.
                        memberCard = memberCard.copy();
                    } else  {
                        AppLog.error("CloudPayProcess", "cloud Pay not found vipid %s", vipCode);
                        memberCard = new MemberCard4();
                        memberCard.setPid(NumericUtils.parseLeadingLong(vipCode));
                    }
                    params.setVipId(memberCard.getCardNum());
                    params.setVip(memberCard);
                }
            }
            registry.getCloudPayNoPreModule().add(new PayRecord(serverOrder, params, "",payType));
            sendScanOrderResult(registry, serverOrder, cloudPayResult, pays, coupon);
        } else  sendPayResult(registry, serverOrder, cloudPayResult,pays, coupon);
    }

    /**
     * Posts event 330 with the fixed scan-order title instead of the name built by buildPayTitle.
     */
    public void sendScanOrderResult(ModuleRegistry registry, ServerOrder serverOrder, CloudPayResult cloudPayResult, PayOrderItem[] pays, Coupon[] coupon) {
        PayBill2 payBill = buildPayMessage(serverOrder, cloudPayResult, sumPayAmount(pays,coupon), "扫码点餐支付");
        registry.getEventModule().onItemUpdated(330, payBill );
    }

    /**
     * The serial id is padded to width 4, so a serial of 7 is shown as "0007".
     */
    public final PayBill2 buildPayMessage(ServerOrder serverOrder, CloudPayResult cloudPayResult, long money, String payName) {
        PayBill2 payBill = new PayBill2();
        payBill.setBillId(serverOrder.getBillId());
        payBill.setTableName(serverOrder.getTableName());
        payBill.setPayName(payName);
        payBill.setTime(cloudPayResult.getSuccessTime());
        payBill.setMoney(money);
        payBill.setSerialId(NumericUtils.padLeftZeros(serverOrder.getSerialId(), 4));
        return payBill;
    }

    /**
     * Does nothing when the order, its calc bill argument or that argument's pays are null. params
     * keeps its pays when mergePays returns null.
     */
    public final void mergeCalcBillPays(OrderParams params, ServerOrder serverOrder) {
        if (serverOrder == null || serverOrder.getCalcBillArg() == null || serverOrder.getCalcBillArg().getPays() == null) {
            return;
        }
        PayOrderItem[] allPays = mergePays(params.getPays(), serverOrder.getCalcBillArg().getPays());
        if (allPays != null) {
            params.setPays(allPays);
        }
    }

    /**
     * Filters pays1 before the order service's buildWctPays combines it with pays2. Null items and
     * items whose method type is 0 are dropped. Every item's pay method is assumed non-null.
     */
    public final PayOrderItem[] mergePays(PayOrderItem[] pays1, PayOrderItem[] pays2) {
        List<PayOrderItem> pays = new ArrayList<>();
        if (pays1 != null) {
            for (int i = 0;i< pays1.length;i++) {
                PayOrderItem item = pays1[i];
                if (item == null) continue;
                PayItem2 accept = item.getPayMethod();
                // pre-paid items are only kept for payment type 9
                if (accept.getType() != 0 && (!item.isPrePay() || accept.getRtype() == 9)) {
                    pays.add(item);
                }
            }
        }
        return app.getHost().getOrderServiceModule().buildWctPays(pays2, pays);
    }

    /**
     * Two cases. When payInfo is selected, the pays are added as pre-pays to the existing order
     * named by "billid". Otherwise the web orders are merged into a new order, pre-pays are
     * recorded, and the order is placed through saveOrderList. In both cases the bill argument is
     * rebuilt and saved first.
     */
    public void processPrePay(ModuleRegistry registry, List<WebOrder> webOrder, CloudPayResult cloudPayResult
    , PayOrderItem[] pays, JsonObject2 jsonObject, PayOrderInfo payInfo) {
        if (payInfo.isSelected()) {
            String billId = jsonObject.getStringOrEmpty("billid");
            ServerOrder serverOrder = registry.getOrderModule().findByBillId(billId);
            if (serverOrder == null) {
                AppLog.error("CloudPayProcess", "正餐先付支付POS订单没有找到账单 wctBillId=%s", billId);
                return;
            }
            PayOrder3[] payOrders = buildPrePays(registry, pays, jsonObject, payInfo.getTradeSerialNo());
            // New pre-pays are merged after any already on the order, so earlier ones are kept.
            serverOrder.setPrePays(PayOrder3.EMPTY.mergeArray(serverOrder.getPrePays(), payOrders));
            buildBillArgAndSave(registry, serverOrder, cloudPayResult, jsonObject, payInfo);
            // Bit 0x200000 is OR-ed into the option flags. Other bits stay as they were.
            serverOrder.setOption(serverOrder.getOption() | 0x200000);
            String paymentIds = getPaymentIds(jsonObject);
            setWctVipTxNo(serverOrder, jsonObject, paymentIds);
            sendPrePayResult(registry, serverOrder, cloudPayResult,payOrders);
        } else {
            // A null result means the web orders could not be merged. This is logged and nothing
            // else happens.
            ServerOrder serverOrder = WebOrder.mergeToOrderInfo(webOrder.toArray(new WebOrder[webOrder.size()]));
            if (serverOrder == null) {
                AppLog.error("CloudPayProcess", "正餐先付没有查询到支付账单, json = %s", jsonObject);
                return;
            }
            User user = getCashier(registry, serverOrder);
            // The new order is placed under a session built from the chosen cashier.
            FakeSession fs = new FakeSession(user, "自动下单");
            StringList billIds = new StringList();
            // The bill argument is built before recordPrePay, because buildBillArg reads pays from
            // the order lookup, while recordPrePay changes the pre-pays and applies session rules.
            buildBillArgAndSave(registry,serverOrder, cloudPayResult, jsonObject, payInfo);
            recordPrePay(serverOrder, pays, jsonObject, payInfo.getTradeSerialNo(), registry);
            String paymentIds = getPaymentIds(jsonObject);
            setWctVipTxNo(serverOrder, jsonObject, paymentIds);
            // saveOrderList fills billIds and returns a result code. Zero means success.
            int ret = registry.getPhoneOrderModule().saveOrderList(fs, serverOrder, billIds, true);
            AppLog.infoFormat("CloudPayProcess", "正餐先付下单结果 ret = %s serverOrder = %s", ret, serverOrder);
            handlePlaceOrderResult(registry, webOrder, serverOrder, cloudPayResult, billIds, ret);
        }
    }

    /**
     * Turns the result code into web-order state. On success, the table name goes on the result
     * and the success event is sent. Codes 10237, 10094, 10080 and 10087 each map to their own
     * error. Any other non-zero code falls back to TABLE_NOT_FOUND_2.
     */
    public final void handlePlaceOrderResult(ModuleRegistry registry, List<WebOrder> webOrder, ServerOrder serverOrder, CloudPayResult cloudPayResult,
            StringList billIds, int ret) {
        String name = serverOrder.getTableName();
        if (ret == 0) {
            cloudPayResult.setTableName(name);
            sendFirstCloudMoneyEvent(registry, cloudPayResult, webOrder);
            // The save record is written only when more than one bill id came back. It links the
            // web order's id and time to the bill at index 1.
            if (billIds.getSize() > 1) {
                String orderKey = billIds.get(1);
                ServerOrder serverOrder2 = registry.getOrderModule().findByBillId(orderKey);
                if (serverOrder2 != null) {
                    registry.getCloudPayModule().saveRecord(serverOrder.getWebOrderId(), serverOrder.getWebTime(), serverOrder2.getBillId(),serverOrder2.getOpenTime(),serverOrder2.getTableName());
                }
            }
        } else if (10237 == ret) {
            markOrdersFailed(registry, webOrder, WebOrderErrEnum.DB_FULL_2, name);
        } else if (10094 == ret) {
            markOrdersFailed(registry, webOrder, WebOrderErrEnum.DUTY_NOT_STARTED_2,name);
        } else if (10080 == ret) {
            markOrdersFailed(registry, webOrder, WebOrderErrEnum.TABLE_NOT_FOUND_2, name);
        } else if (10087 == ret) {
            markOrdersFailed(registry, webOrder, WebOrderErrEnum.FOOD_DIFF2, name);
        } else {
            markOrdersFailed(registry, webOrder, WebOrderErrEnum.TABLE_NOT_FOUND_2, name);
        }
    }

    /**
     * Every web order is set to state 4 with the error code, saved, and posted as status 5 with
     * the error message. Afterwards, one event 331 is posted for the table with exception type 4.
     */
    public final void markOrdersFailed(ModuleRegistry registry, List<WebOrder> webOrder, WebOrderErrEnum err, String tableName) {
        for (WebOrder webOrder1 : webOrder) {
            webOrder1.setState(4);
            webOrder1.setErrCode(err.getCode());
            registry.getPhoneOrderModule().saveWebOrder(webOrder1);
            WebOrderStatusUtil.postChangePhoneOrderStatus(registry, webOrder1.getWebOrderId(), 5, err.getMessage(), err.getCode());
        }
        TableCreditRule tableCredit = new TableCreditRule();
        tableCredit.setTableName(tableName);
        tableCredit.setExceptionType(4);
        registry.getEventModule().onItemUpdated(331, tableCredit);
    }

    /**
     * Skips null orders. The built arguments get the table's service charge, are encoded with the
     * order's bill argument version and are stored on the order. Event 324 is then posted with the
     * payment result.
     */
    public final void buildBillArgAndSave(ModuleRegistry registry, ServerOrder serverOrder, CloudPayResult cloudPayResult,
            JsonObject2 jsonObject, PayOrderInfo payOrderInfo) {
        if (serverOrder == null) return;
        OrderParams params = buildBillArg(registry, cloudPayResult, jsonObject, payOrderInfo );
        applyServiceCharge(registry, serverOrder, params );
        serverOrder.setBillArg(params.toBase64(serverOrder.getBillArgVersion()));
        registry.getEventModule().onItemUpdated(324, cloudPayResult);
    }

    /**
     * Starts from empty params, adds member data from the pay record, and then, when JSON is
     * given, takes the pays from the calc bill argument of the order named by "billid". Without
     * JSON, the result holds only the pay-record member data.
     */
    public final OrderParams buildBillArg(ModuleRegistry registry, CloudPayResult cloudPayResult,
            JsonObject2 jsonObject, PayOrderInfo payOrderInfo) {
        OrderParams params = new OrderParams();
        int payType = cloudPayResult.getPayType();
        PayRecord payRecord = registry.getCloudPayNoPreModule().create(payOrderInfo.getBeginTime(),
                payOrderInfo.getBillId(),payType);
        AppLog.debugFormat("CloudPayProcess", "buildBillArg payinfo:%s", payRecord);
        if (payRecord != null && payRecord.getBillArg() != null) {
            OrderParams payInfos = payRecord.getBillArg();
            if (payInfos.getVip() != null) {
                params.setVip(payInfos.getVip());
                params.setVipId(payInfos.getVipId());
                params.setVipPwd(payInfos.getVipPwd());
            }
        }

        if (jsonObject != null) {
            ServerOrder serverOrder = registry.getOrderModule().findByBillId(jsonObject.getStringOrEmpty("billid"));
            AppLog.debugFormat("CloudPayProcess", "buildBillArg serverOrder:%s", serverOrder);
            PayOrderItem[] allPays;
            OrderParams orderArgParams;
            if (serverOrder != null && serverOrder.getCalcBillArg() != null) {
                orderArgParams = serverOrder.getCalcBillArg();
                allPays =  orderArgParams.getPays();
                if (payOrderInfo.isSelected()) {
                    // For an order that is paid before ordering, online and cash pays are removed
                    // from the saved pays.
                    allPays = removeNetPays(allPays, cloudPayResult);
                }
            } else  {
                allPays = new PayOrderItem[0];
                // With no saved calc argument, orderArgParams is params itself, so the final copy
                // keeps any pay-record member data.
                orderArgParams = params;
            }
            JsonValue vipValue = jsonObject.getValue("vipid");
            AppLog.debugFormat("CloudPayProcess", "buildBillArg value:%s", vipValue);
            if (vipValue != null && TextUtils2.isNotEmpty(vipValue.asString())) {
                String vipCode = vipValue.asString();
                long vipId = vipValue.asLong();
                MemberCard4 cards = null;
                if (registry.getSetModule().getSet().getVipCrm())  {
                    cards = registry.getVipModule().itemById(vipId);
                    JsonObject2 cardInfo = jsonObject.getObject("memberCard");
                    if (cardInfo != null && cards != null) {
                        cards.readFromParams(cardInfo);
                    }
                } else if (registry.getSetModule().getSet().getChain())  {
                    cards = registry.getVipModule().getItem(vipId);
                } else {
                    cards = registry.getVipModule().lookupById(vipId);
                }
                if (cards != null) {
                    cards = cards.copy();
                } else  {
                    AppLog.error("CloudPayProcess", "cloud Pay not found vipid %s", vipCode);
                    cards = new MemberCard4();
                    cards.setPid(NumericUtils.parseLeadingLong(vipCode));
                }
                // The card's number and password go both into params and onto the order, when the
                // order was found.
                params.setVipId(cards.getCardNum());
                params.setVip(cards);
                params.setVipPwd(cards.getPwd());
                if (serverOrder != null) {
                    serverOrder.setVipId(cards.getCardNum());
                    serverOrder.setVipPwd(cards.getPwd());
                }
                // Pays are replaced only when removeNetPays changed their count. Otherwise params
                // keeps its own pay list.
                if (allPays != null && orderArgParams.getPays() != null && allPays.length != orderArgParams.getPays().length) {
                    params.setPays(allPays);
                }
            } else {
                // This changes the order's calc bill argument in place. params then becomes a copy
                // of it, so pay-record member data set above survives only when orderArgParams was
                // params.
                orderArgParams.setPays(allPays);
                params = orderArgParams.copy();
            }
        }
        return params;
    }

    /**
     * Like sendScanOrderResult, but the amount is the total of the pre-pays just built rather than
     * of pay items and coupons.
     */
    public final void sendPrePayResult(ModuleRegistry registry, ServerOrder serverOrder, CloudPayResult cloudPayResult,
            PayOrder3[] prePays) {
        PayBill2 payBill = buildPayMessage(serverOrder, cloudPayResult, sumPrePayAmount(prePays), "扫码点餐支付");
        registry.getEventModule().onItemUpdated(330, payBill );
    }

    /**
     * Each pre-pay is rounded to whole cents before summing. An empty or null array gives 0.
     */
    public final long sumPrePayAmount(PayOrder3[] prePays) {
        // The per-item division by 100 is integer division, so each item's rounded units are
        // truncated before they are added.
        if (!ArrayUtils3.isNotEmptyArray(prePays)) return 0;
        long total = 0;
        for (PayOrder3 prePay : prePays) {
            total += MoneyUtils.toRoundedUnits(prePay.getMoney()) / 100;
        }
        return total;
    }

    /**
     * Keeps the ids without "_" when isFood is true and the ids with "_" when it is false. For
     * example, ["12","3_4"] gives ["12"] for food and ["3_4"] otherwise. The "orderIds" array must
     * be present.
     */
    public List<String> getOrderIds(JsonObject2 jsonObject2,boolean isFood) {
        JsonArray2 orderIds = jsonObject2.getArray("orderIds");
        List<String> goodInfos = new ArrayList<>();
        if (!orderIds.isEmpty() || orderIds.size() > 0) {
            for (JsonValue code : orderIds.getItems()) {
                String codeStr = code.asString();
                boolean orderIdsType = isFood && !codeStr.contains("_");
                boolean orderIdsType2 = !isFood && codeStr.contains("_");
                if (orderIdsType || orderIdsType2) {
                    goodInfos.add(codeStr);
                }
            }
        }
        return goodInfos;
    }

    /**
     * With payment ids, they are appended after a comma unless the current text already contains
     * them. Without them, the value is replaced outright by the txNo from "attach", which may be
     * "".
     */
    public void setWctVipTxNo(ServerOrder order, JsonObject2 jsonObject2, String paymentIds) {
        String wctVipTxNo = order.getWctVipTxNo();
        if (TextUtils2.isNotEmpty(paymentIds)) {
            if (!wctVipTxNo.contains(paymentIds)) {
                wctVipTxNo = TextUtils2.isNotEmpty(wctVipTxNo) ? wctVipTxNo + "," + paymentIds : paymentIds;
                order.setWctVipTxNo(wctVipTxNo);
            }
        } else {
            String txNo = getTxNo(jsonObject2);
            order.setWctVipTxNo(txNo);
        }
    }

    /**
     * Null or empty input is returned as it is. Null items and items with no method are kept.
     * Online and cash pays are dropped, and every other item is kept in its original order.
     */
    public final PayOrderItem[] removeNetPays(PayOrderItem[] pays, CloudPayResult cloudPayResult) {
        AppLog.debugFormat("CloudPayProcess", "billArgPay = %s, cloudPayResult = %s", ArrayUtils3.joinWithComma(pays), cloudPayResult);
        if (ArrayUtils3.isEmptyArray(pays)) {
            return pays;
        }
        List<PayOrderItem> list = new ArrayList<>();
        for (PayOrderItem item : pays) {
            if (item == null || item.getPayMethod() == null) {
                list.add(item);
                continue;
            }
            if (item.isOnlinePay()) {
                AppLog.debugFormat("CloudPayProcess", "clearNetPay = %s", item);
            } else if (item.isCashPay()) {
                AppLog.debugFormat("CloudPayProcess", "clearNetPay = %s", item);
            } else {
                list.add(item);
            }
        }
        return list.toArray(new PayOrderItem[list.size()]);
    }

    /**
     * Adds pre-pays only when buildPrePays produced some. Session rules are applied to just the
     * new ones after they are merged onto the order.
     */
    public final void recordPrePay(ServerOrder serverOrder, PayOrderItem[] billArgPay, JsonObject2 jsonObject, String paySn, ModuleRegistry registry) {
        PayOrder3[] payOrders = buildPrePays(registry, billArgPay, jsonObject, paySn);
        if (ArrayUtils3.isNotEmptyArray(payOrders)) {
            serverOrder.setPrePays(PayOrder3.EMPTY.mergeArray(serverOrder.getPrePays(), payOrders));
            registry.getSession().applyRules(serverOrder, payOrders);
            AppLog.debugFormat("CloudPayProcess", "prepay addPayRecord billId=%s prePays=%s",
                    serverOrder.getBillId(), payOrders);
        }
    }

    /**
     * Makes pre-pay records of type 3 from pays whose method rtype is 4, 6, 7, 10 or 11, and of
     * type 2 from every JSON coupon that has a pay method. All share one timestamp and the joined
     * order ids. The source pay items are changed in place.
     */
    public final PayOrder3[] buildPrePays(ModuleRegistry registry,
            PayOrderItem[] payInfos, JsonObject2 jsonObject, String txNo) {
        List<PayOrder3> prePays = new ArrayList<>();
        String paySn = getDcSerialNumber(jsonObject);
        String ids = joinOrderIds(jsonObject);
        long now = Clock.now();
        if (payInfos != null) {
            for (int i = 0;i< payInfos.length;i++) {
                PayOrderItem payInfo = payInfos[i];
                if (payInfo == null) continue;
                PayItem2 payMethod = payInfo.getPayMethod();
                if (payMethod != null) {
                    if (payMethod.getRtype() == 7
                            || payMethod.getRtype() == 6
                            ||payMethod.getRtype() == 4
                            ||payMethod.getRtype() == 11
                            ||payMethod.getRtype() == 10
                    ) {
                        PayOrder3 prePay = new PayOrder3();
                        prePay.onDeposit(payInfo.getMoney());
                        prePay.setPayType(payMethod.getRtype());
                        prePay.setType(3);
                        prePay.setPayTime(now);
                        // Only prepaid methods get the cloud serial, the trade number and tag 1.
                        // Other matching methods keep their own serials.
                        if (payMethod.isPrepaid()) {
                            payInfo.setPaySerial(paySn);
                            payInfo.setTradeSerialNo(txNo);
                            payInfo.setPayTag((short) 1);
                        }
                        payInfo.setOrderIds(ids);
                        if (jsonObject != null) {
                            // A pay counts as a split pay when the payload carries a member id.
                            // Without JSON the flag is left as it was.
                            payInfo.setSplitPay(TextUtils2.isNotEmpty(jsonObject.getStringOrEmpty("vipid")));
                        }
                        payInfo.setPrePay(true);
                        prePay.setPayInfo(payInfo);
                        prePays.add(prePay);
                    }
                }
            }
        }
        if (jsonObject != null) {
            Coupon[] coupons = jsonObject.readObjectArray("coupons", Coupon.EMPTY);
            resolveCouponFood(registry, coupons);
            if (coupons != null) {
                for (int i = 0;i< coupons.length;i++) {
                    Coupon coupon = coupons[i];
                    if (coupon == null) continue;
                    if (coupon.getPayMethod() == null) continue;
                    PayOrder3 prePay = new PayOrder3();
                    PayOrderItem payInfo = coupon.toPayInfo();
                    payInfo.setOrderIds(ids);
                    payInfo.setSplitPay(TextUtils2.isNotEmpty(jsonObject.getStringOrEmpty("vipid")));
                    payInfo.setPrePay(true);
                    prePay.setPayInfo(payInfo);
                    prePay.setType(2);
                    prePay.setRecvTime(now);
                    prePay.onDeposit(payInfo.getMoney());
                    prePay.setPayType(2);
                    // The coupon itself is stored, encoded at its save version, as the pre-pay's
                    // payload.
                    prePay.setPayData(coupon.toBase64WithVersion(Coupon.SAVE_VERSION));
                    prePays.add(prePay);
                }
            }
        }
        return prePays.toArray(new PayOrder3[prePays.size()]);
    }

    /**
     * Fills foodInclude on type "2" coupons. A coupon with a food id is resolved by dish and then
     * by combo reference. One without is looked up through the cloud coupon query by coupon id,
     * and the goods id is mapped back. Any coupon that still has no match is logged and left
     * unchanged.
     */
    public void resolveCouponFood(ModuleRegistry registry, Coupon[] coupon) {
        if (ArrayUtils3.sizeOfObjects(coupon) > 0) {
            long[] couponIds = new long[coupon.length];
            List<Coupon> currentCoupons = new ArrayList<>();
            for (int i = 0;i< coupon.length;i++) {
                Coupon currentCoupon = coupon[i];
                if (TextUtils2.equalsNullSafe("2",currentCoupon.getCouponType())) {
                    if (TextUtils2.isNotEmpty(currentCoupon.getCouponFoodId())) {
                        Dish food = registry.getFoodModule().getItemById(NumericUtils.parseLeadingLong(currentCoupon.getCouponFoodId()));
                        if (food == null) {
                            DishInfo2 comboFood = registry.getFoodModule().getRefById(NumericUtils.parseLeadingLong(currentCoupon.getCouponFoodId()));
                            if (comboFood == null) {
                                AppLog.error("CloudPayProcess", "find food and comboFood all null,currentCoupon = %s", currentCoupon);
                            } else {
                                CouponFoodItem couponFood = new CouponFoodItem(comboFood.getId(), comboFood.getName());
                                currentCoupon.setFoodInclude(new CouponFoodItem[]{couponFood});
                            }
                        } else {
                            CouponFoodItem couponFood = new CouponFoodItem(food.getCommodityCode(), food.getName());
                            currentCoupon.setFoodInclude(new CouponFoodItem[]{couponFood});
                        }
                    } else {
                        // Long.parseLong throws NumberFormatException when a coupon id is not
                        // numeric. Slots for coupons that are skipped stay 0 and are removed
                        // below.
                        couponIds[i]=Long.parseLong(currentCoupon.getCouponId());
                        currentCoupons.add(currentCoupon);
                    }
                }
            }
            couponIds = ArrayUtils3.removeLong(couponIds, 0);
            // When no coupon needs a cloud lookup, the method returns before any network query.
            if (couponIds == null || couponIds.length < 1) {
                return;
            }
            CardService service = registry.getCloudModule().getSelected();
            long shopId = registry.getSetModule().getSet().getHotelId();
            CloudGetCouponResult2 queryCouponsResult = null;
            // Whatever the query does, the finally block sets the selected card service back
            // again.
            try {
                queryCouponsResult = service.getOrderGateway().queryCoupons(shopId, couponIds);
            } finally {
                registry.getCloudModule().setSelected(service);
            }
            if (queryCouponsResult != null && ArrayUtils3.isNotEmptyArray(queryCouponsResult.getCoupons())) {
                for (int i = 0;i< currentCoupons.size();i++) {
                    Coupon currentCoupon = currentCoupons.get(i);
                    // findCouponId returns the goods id, or 0 when there is no match, and that id
                    // is used as the dish id.
                    long couponId = findCouponId(queryCouponsResult, currentCoupon.getCouponId());
                    Dish food = registry.getFoodModule().getItemById(couponId);
                    if (food == null) {
                        DishInfo2 comboFood = registry.getFoodModule().getRefById(couponId);
                        if (comboFood == null) {
                            AppLog.error("CloudPayProcess", "find food and comboFood all null,currentCoupon = %s, getCrmCouponByIds result = %s", currentCoupon, queryCouponsResult);
                        } else {
                            CouponFoodItem couponFood = new CouponFoodItem(comboFood.getId(), comboFood.getName());
                            currentCoupon.setFoodInclude(new CouponFoodItem[]{couponFood});
                        }
                    } else {
                        CouponFoodItem couponFood = new CouponFoodItem(food.getCommodityCode(), food.getName());
                        currentCoupon.setFoodInclude(new CouponFoodItem[]{couponFood});
                    }
                }
            }
        }
    }

    /**
     * Compares each cloud coupon id, as decimal text, with the given code and returns the first
     * match's goods id. It returns 0 when none match.
     */
    public final long findCouponId(CloudGetCouponResult2 couponArray, String couponCode) {
        for (CloudCouponInfo2 couponInfo : couponArray.getCoupons()) {
            if (TextUtils2.equalsNullSafe(String.valueOf(couponInfo.getCouponId()), couponCode)) {
                return couponInfo.getGoodsId();
            }
        }
        return 0L;
    }

    /**
     * Joins the "orderIds" entries with commas, for example "a,b". A null payload or an empty
     * array gives "". The cast is unchecked, so the entries are read as strings.
     */
    public final String joinOrderIds(JsonObject2 json) {
        if (json != null) {
            JsonArray2 orderIds = json.getArray("orderIds");
            if (orderIds.isEmpty()) {
                return "";
            }
            List<Object> orderIds1 = orderIds.toList();
            StringBuilder combine = new StringBuilder();
            for (String code: (List<String>) (List) orderIds1) {
                if (combine.length()>0) {
                    combine.append("," + code);
                } else combine.append(code);
            }
            return combine.toString();
        }
        return "";
    }

    /**
     * Chooses the operator for a cloud payment. The order is: the pre-print cashier, the current
     * duty user, then the waiter on the earlier of the first food and the first combo food. Anyone
     * not on duty is replaced by user "998". If "998" cannot be found, a new user with that id is
     * made, named from the payment settings.
     */
    public final User getCashier(ModuleRegistry registry,ServerOrder serverOrder) {
        User cashier = null;
        if (serverOrder.isPrePrint() && serverOrder.getCashierInfo() != null
                && TextUtils2.isNotEmpty(serverOrder.getCashierInfo().getNumberId()))  {
            cashier = registry.getEventFilter().findByKey(serverOrder.getCashierInfo().getNumberId());
        }  if (cashier == null) {
            Duty duty = registry.getDutyModule().getCurrentEntry();
            if (duty != null)  cashier = duty.getUser();
        }
        if (cashier == null) {
            OrderDetail2[] foods = serverOrder.getFoods();
            ComboFood[] comboFoods = serverOrder.getComboFoods();
            OrderDetail2 food = null;
            if (foods != null && foods.length > 0 && foods[0] != null) {
                food = foods[0];
            }
            OrderDetail2 comboFood = null;
            if (comboFoods != null && comboFoods.length > 0 && comboFoods[0] != null) {
                comboFood = comboFoods[0];
                // The earlier start time wins, and ties go to the plain food.
                if (food != null && comboFood.getStartTime() >= food.getStartTime()) {
                    comboFood = food;
                }
            } else  {
                comboFood = food;
            }
            if (comboFood != null) {
                cashier = registry.getEventFilter().findByKey(comboFood.getWaiterId());
            }
        }
        if (cashier == null || registry.getDutyModule().findEntryFor(cashier) == null) {
            cashier = registry.getEventFilter().findByKey("998");
        }
        if (cashier == null) {
            cashier = new User();
            cashier.setNumberId("998");
            cashier.setDisplayName(registry.getSetModule().getPayment().getUser());
        }
        return cashier;
    }

    /**
     * Goes through the pays from last to first, so deleting one does not shift those not yet
     * visited. Missing methods are filled in. Zero-money pays are dropped. The prepaid pay
     * matching the cloud type and amount gets the cloud serials. With no pays but a positive cloud
     * amount, one pay is created instead.
     */
    public final PayOrderItem[] fillPays(ModuleRegistry registry, PayOrderItem[] pays, CloudPayResult cloudPayResult, String cloudPaySn, String txNo, String payTypeStr,
            JsonObject2 jsonObject) {
        PayOrderItem[] allPays = pays;
        if (allPays != null && allPays.length > 0) {
            for (int i = allPays.length - 1; i >= 0; i--) {
                PayOrderItem pay = allPays[i];
                PayItem2 payMethod = pay.getPayMethod();
                if (payMethod == null) {
                    payMethod = registry.getPayModule().findPayMethodById(pay.getPayMethodId());
                    if (payMethod != null) {
                        pay.setPayMethod(payMethod.copy());
                    }
                }
                String vipid = jsonObject.getStringOrEmpty("vipid");
                pay.setSplitPay(TextUtils2.isNotEmpty(vipid));
                if (payMethod != null && payMethod.isTypeThreeOrTwo() && pay.getNum() == 0) {
                    if (pay.getMoney() > 0 && payMethod.getValue() > 0) {
                        // The count is derived from money over the method's value. For example, 30
                        // over 10 gives (30.001)/10, which truncates to 3. The 0.001 keeps results
                        // such as 29.9999 from truncating to 2.
                        pay.setNum((int) ((pay.getMoney() + 0.001) / (double) payMethod.getValue()));
                    } else {
                        pay.setNum(1);
                    }
                }
                if (pay.getMoney() < 0.0001) {
                    allPays = PayOrderItem.EMPTY.del(allPays, i);
                }
                else if (payMethod != null && payMethod.isPrepaid() && payMethod.getRtype() == cloudPayResult.getPayType()) {
                    // The cloud money scaled by 100 must equal the pay's rounded units exactly. A
                    // mismatch is only logged and leaves that pay's serials unset.
                    long payMoney = cloudPayResult.getMoney() * 100;
                    long money = MoneyUtils.toRoundedUnits(pay.getMoney());
                    if (payMoney == money) {
                        pay.setPaySerial(cloudPaySn);
                        pay.setTradeSerialNo(txNo);
                        pay.setPayTag((short) 1);
                        pay.setDevTypeFromText(payTypeStr);
                    } else {
                        AppLog.warnFormat("CloudPayProcess", "money miss match payMoney=%d money=%d", payMoney, money);
                    }
                }
            }
        } else if (cloudPayResult.getMoney() > 0) {
            allPays = new PayOrderItem[]{createPay(registry, cloudPayResult.getPayType(), cloudPayResult.getMoney(), cloudPaySn,
                    txNo, payTypeStr)};
        }
        return allPays;
    }

    /**
     * Returns the first non-null pay with the same method id whose money is within 0.001 of the
     * target's, or null when either input is null or nothing matches.
     */
    public PayOrderItem findMatchingPay(PayOrderItem[] pays, PayOrderItem target) {
        if (pays == null || target == null) {
            return null;
        }
        for (int i = 0; i < pays.length; i++) {
            PayOrderItem item = pays[i];
            if (item == null) {
                continue;
            }
            if (TextUtils2.equalsNullSafe(item.getPayMethodId(), target.getPayMethodId())
                    && Math.abs(item.getMoney() - target.getMoney()) < 0.001) {
                return item;
            }
        }
        return null;
    }

    /**
     * Decides whether a saved pay is already represented by the cloud pays. Methods of rtype 6 or
     * 7 that are not pre-pays always count as covered. Rtypes 9 and 0 count only when
     * findMatchingPay finds a cloud pay with the same id and amount.
     */
    public final boolean isPayCovered(PayOrderItem targetPay, PayOrderItem[] fromCloudPays) {
        PayItem2 payMethod = targetPay.getPayMethod();
        if (payMethod == null) return false;
        if (payMethod.getRtype() == 6 || payMethod.getRtype() == 7) {
            if (!targetPay.isPrePay()) return true;
        }
        if (payMethod.getRtype() == 9) {
            if (findMatchingPay(fromCloudPays, targetPay) != null) {
                return true;
            }
        }
        if (targetPay.getPayMethod() != null && targetPay.getPayMethod().getRtype() == 0) {
            if (findMatchingPay(fromCloudPays,targetPay) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Card-type cloud pays are replaced by the equal saved pay when one exists, or else get a
     * derived count. Zero-money pays of other types are dropped. Each saved pay that isCayCovered
     * rejects is then flagged with setOptionOne and appended at the end.
     */
    public PayOrderItem[] mergeCloudPays(ModuleRegistry registry,
            PayOrderItem[] fromCloudPays, OrderParams params) {
        for (int i = fromCloudPays.length - 1; i >= 0; i--) {
            PayOrderItem newPay = fromCloudPays[i];
            PayItem2 payMethod = newPay.getPayMethod();
            if (payMethod == null) {
                payMethod = registry.getPayModule().findPayMethodById(newPay.getPayMethodId());
                if (payMethod != null) {
                    newPay.setPayMethod(payMethod.copy());
                }
            }
            if (payMethod != null && payMethod.isTypeThreeOrTwo()) {
                PayOrderItem found = findMatchingPay(params.getPays(), newPay);
                if (found != null) {
                    fromCloudPays[i] = found;
                } else if (newPay.getNum() == 0) {
                    if (newPay.getMoney() > 0 && payMethod.getValue() > 0) {
                        newPay.setNum((int) ((newPay.getMoney() + 0.001) / (double) payMethod.getValue()));
                    } else {
                        newPay.setNum(1);
                    }
                }
            } else if (newPay.getMoney() < 0.0001) {
                fromCloudPays = PayOrderItem.EMPTY.del(fromCloudPays, i);
            }
        }
        for (PayOrderItem targetPay : params.getPays()) {
            if (isPayCovered(targetPay, fromCloudPays)) continue;
            targetPay.setOptionOne(true);
            // Integer.MAX_VALUE is passed as the insert position, so each pay that is not covered
            // goes after every existing entry.
            fromCloudPays = PayOrderItem.EMPTY.add(fromCloudPays, Integer.MAX_VALUE, targetPay);
        }
        return fromCloudPays;
    }

    /**
     * Rebuilds the saved params from a cloud payload. The coupons are read and resolved, and the
     * pays are read, filled and merged against the saved pays. When the payload yields no pays,
     * one created pay is used for a positive amount. The sent coupons are prepended, and the pays
     * are replaced, which can leave them empty.
     */
    public void applyPayResult(ModuleRegistry registry,
            OrderParams savedOrderParams, JsonObject2 cloudPayJson,
            CloudPayResult cloudPayResult, String txNo, PayOrderInfo payInfo) {
        Coupon[] coupons = cloudPayJson.readObjectArray("coupons", Coupon.EMPTY);
        resolveCouponFood(registry, coupons);
        PayOrderItem[] merged = cloudPayJson.readObjectArray("pays", PayOrderItem.EMPTY);
        String sn = getDcSerialNumber(cloudPayJson);
        merged = fillPays(registry, merged, cloudPayResult, sn, txNo, payInfo.getSubType(), cloudPayJson);
        if (merged != null && merged.length > 0) {
            merged = mergeCloudPays(registry, merged, savedOrderParams);
        } else if (cloudPayResult.getMoney() > 0) {
            merged = new PayOrderItem[]{createPay(registry, cloudPayResult.getPayType(), cloudPayResult.getMoney(), sn, txNo, payInfo.getSubType())};
        }
        mergeCoupons(coupons, savedOrderParams);
        savedOrderParams.setPays(merged);
    }

    /**
     * Null sent coupons leave the saved list as it is. With no saved list, the sent array is used
     * directly. Otherwise the sent coupons come first and then the saved ones. If the
     * concatenation fails, the error is logged and the saved coupons stay unchanged.
     */
    public void mergeCoupons(Coupon[] sentCoupons, OrderParams savedOrderParams) {
        if (sentCoupons != null) {
            Coupon[] saved = savedOrderParams.getCoupons();
            if (saved == null) {
                savedOrderParams.setCoupons(sentCoupons);
            } else {
                Coupon[] merged = null;
                try {
                    merged = (Coupon[]) ArrayUtils3.concatObjects(sentCoupons, saved);
                    savedOrderParams.setCoupons(merged);
                } catch (Exception e) {
                    AppLog.error("CloudPayProcess", "processCoupon", e);
                }
            }
        }
    }

    /**
     * Does nothing without an order or table. The table's service-charge id chooses the charge.
     * Type 0 becomes a discount of amount/100. Types 1 and 2 use the amount as the value. Type 3
     * charges by time since the base order started. Any other type sets a rule that carries only
     * its type.
     */
    public final void applyServiceCharge(ModuleRegistry registry, ServerOrder serverOrder, OrderParams params) {
        if (serverOrder == null || serverOrder.getTable() == null) {
            return;
        }
        long sid = serverOrder.getTable().getServiceChargeId();
        ServiceCharge serviceCharge = registry.getPayModule().findServiceCharge(sid);
        AppLog.debugFormat("CloudPayProcess", "onRecieveNotPrePayMoney sid=%d serviceCharge=%s", sid, serviceCharge);
        if (serviceCharge != null) {
            DiscountRule rule = new DiscountRule();
            rule.setType(serviceCharge.getType());
            switch (serviceCharge.getType()) {
                case 0:
                    rule.setDiscount(serviceCharge.getAmount() / 100);
                    break;
                case 1:
                case 2:
                    rule.setValue(serviceCharge.getAmount());
                    break;
                case 3:
                    long time = Clock.now() - serverOrder.getBaseOrder().getStartTime();
                    rule.setValue(calcServiceCharge(serviceCharge, time));
                    break;
            }
            params.setScInfo(rule);
        }
    }

    /**
     * Charges the amount once for each started time block. The time is capped at 59940000, which
     * is 999 blocks of 60000, and non-positive times count as 1. A block size of zero or less
     * becomes 60000. For example, a time of 150000 with blocks of 60000 gives 2 full blocks plus a
     * remainder, so 3 times the amount.
     */
    public static int calcServiceCharge(ServiceCharge serviceCharge, long time) {
        long fixTime = (time > 0 ? Math.min(time, 59940000L) : 1);
        long costTime = serviceCharge.getDiscountAmount();
        if (costTime <= 0) {
            costTime = 60000;
        }
        long totalTimes = fixTime / costTime;
        long remain = fixTime - costTime * totalTimes;
        if (remain > 0) {
            totalTimes += 1;
        }
        return (int) (totalTimes * serviceCharge.getAmount());
    }

    /**
     * With neither pays nor coupons, the title is the fixed scan-order text. With only coupons, it
     * is the name of type 2 plus a suffix. Otherwise it is the first pay's rtype name, and when
     * that pay has no method, one of two fallback texts is used, depending on whether it is the
     * only item.
     */
    public final String buildPayTitle(PayOrderItem[] pay, Coupon[] coupon) {
        if (ArrayUtils3.isEmptyArray(pay) &&  ArrayUtils3.isEmptyArray(coupon)){
            return "扫码点餐支付";
        } else if (ArrayUtils3.isEmptyArray(pay)) {
            return PayItem2.getTypeName(2) + "支付";
        } else {
            PayItem2 payItem2 = pay[0].getPayMethod();
            if (pay.length < 2 && ArrayUtils3.isEmptyArray(coupon)) {
                return payItem2 != null ? PayItem2.getTypeName(payItem2.getRtype()) : "扫码点餐支付支付";
            } else {
                return payItem2 != null ? PayItem2.getTypeName(payItem2.getRtype()) : "扫码点餐支付支付等";
            }
        }
    }

    /**
     * Adds up each non-null pay's rounded money and each coupon method's rounded value. Each of
     * these is integer-divided by 100 before it is added. Null or empty arrays add nothing.
     */
    public static long sumPayAmount(PayOrderItem[] payInfo, Coupon[] coupon) {
        long money = 0;
        if (ArrayUtils3.isNotEmptyArray(payInfo)) {
            for (PayOrderItem item : payInfo) {
                if (item != null) {
                    money += MoneyUtils.toRoundedUnits(item.getMoney()) / 100;
                }
            }
        }
        if (ArrayUtils3.isNotEmptyArray(coupon)) {
            for (Coupon coupon1 : coupon) {
                if (coupon1 != null && coupon1.getPayMethod() != null) {
                    money += MoneyUtils.toRoundedUnits(coupon1.getPayMethod().getValue()) / 100;
                }
            }
        }
        return money;
    }

    /**
     * Every web order is marked state 2 with error 0, saved, and given a receipt when a pay record
     * can be built. Afterwards, event 332 is posted once with the result's table name.
     */
    public void sendFirstCloudMoneyEvent(ModuleRegistry registry, CloudPayResult cloudPayResult, List<WebOrder> webOrder) {
        for (WebOrder webOrder1 : webOrder) {
            webOrder1.setState(2);
            webOrder1.setErrCode(0);
            registry.getPhoneOrderModule().saveWebOrder(webOrder1);
            WebOrderInfo webOrderInfo = registry.getPhoneOrderModule().buildPayRecord(webOrder1, 1);
            if (webOrderInfo != null) {
                registry.getEventModule().setReceipt(webOrderInfo);
            } else {
                AppLog.debugFormat("CloudPayProcess", "firstSendCloudMoneyEvent webOrderInfo is null");
            }
        }
        PayBill2 payBill = new PayBill2();
        payBill.setTableName(cloudPayResult.getTableName());
        registry.getEventModule().onItemUpdated(332, payBill);
    }

    /**
     * The comparison is exact and case-sensitive, so "app" does not match.
     */
    public boolean isPosOrApp(String devType) {
        return "APP".equals(devType) || "POS".equals(devType);
    }

    /**
     * Only messages with a non-empty serial number are checked. The cloud event module is given
     * the serial together with the full JSON text, and a message it reports as a duplicate is
     * logged and rejected.
     */
    public boolean isDuplicateMessage(JsonObject2 cloudPayJson) {
        String serialNumber = cloudPayJson.getStringOrEmpty("dcSerialNumber");
        if (TextUtils2.isNotEmpty(serialNumber) && app.getHost().getCloudEventModule().isDuplicateMessage(serialNumber, cloudPayJson.toString())) {
            AppLog.debugFormat("CloudPayProcess", "丢弃微餐厅重复支付消息 key: %s, data: %s ", serialNumber, cloudPayJson.toString());
            return true;
        }
        return false;
    }
}
