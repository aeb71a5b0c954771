/*
 * Builds a snapshot of a dine-in bill from a ServerOrder: header fields, money amounts kept as
 * decimal strings, one OrderInfo5 per group of order lines and one PayInfo3 per group of payments.
 * The constructor fills the header and money first, then calls buildOrders, which groups food and
 * combo lines and collects paidKeys. buildPays runs next and groups payments by their order ids,
 * filing payments with no ids under the paidKeys text, so the two calls must keep this order. JSON
 * read and write map the fields onto keys, a few of which differ from the field names (mainWxId,
 * posId, isPrePrint).
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DinnerFirstOrder extends Saveable2<DinnerFirstOrder> {

    public String webOrderId = "";
    public String billId = "";
    public String restaurantId = "";
    public String restaurantName = "";
    public String tableId = "";
    public int personNum = 0;
    public String memos = "";
    public long openTime = 0;
    public String needMoney = "";

    public String receivedMoney = "";
    public String wipeMoney = "";
    public String vipNeedMoney = "";
    public String vipReceivedMoney = "";
    public String redPacketMoney = "";
    public String serviceMoney = "";
    public long finishTime = 0;
    public boolean prePrint = false;
    /**
     * Comma-separated keys of the form billId_orderIndex that appendBillKey adds during
     * buildOrders; groupPay uses the whole text as the group key for payments that name no order.
     */
    public StringBuilder paidKeys = new StringBuilder();
    public long vipId;
    public List<OrderInfo5> orders;
    public List<PayInfo3> pays;
    public String tableName = "";
    public String diffMoney;

    static {
        new DinnerFirstOrder();
    }


    public DinnerFirstOrder() {
    }

    /**
     * Copies header data and money amounts out of the server order, then derives the order and
     * payment groups from it.
     */
    public DinnerFirstOrder(ServerOrder jj, String restaurantId, String restaurantName) {
        // A null source leaves every field at its default, with orders and pays still null.
        if (jj == null)
            return;
        this.restaurantId = restaurantId;
        this.restaurantName = restaurantName;
        webOrderId = jj.getWebOrderId();
        billId = jj.getBillId();
        tableId = jj.getTableInfo().getName();
        tableName = jj.getTableInfo().getDisplayName();
        personNum = jj.getPeople();
        memos = jj.getMemo();
        openTime = jj.getOpenTime();

        // needMoney is the server's need amount plus the service charge, both added as BigDecimals
        // parsed from their string forms; for example 88.5 and 8.85 give "97.35".
        BigDecimal needMoneyTmp = new BigDecimal(0d);
        needMoneyTmp = needMoneyTmp.add(new BigDecimal(String.valueOf(jj.getNeedMony())));
        vipNeedMoney = String.valueOf(jj.getVipNeedMoney());

        receivedMoney = String.valueOf(jj.getRecieveMony());
        if (jj.getVipPayInfo() != null)
            vipReceivedMoney = String.valueOf(jj.getVipPayInfo().getMoney());
        wipeMoney = String.valueOf(jj.getWipeMony());
        serviceMoney = String.valueOf(jj.getServiceChargeValue());

        needMoneyTmp = needMoneyTmp.add(new BigDecimal(serviceMoney));
        needMoney = String.valueOf(needMoneyTmp);

        prePrint = jj.isPrePrint();
        if (jj.getCashierInfo() != null)
            finishTime = jj.getCashierInfo().getTime();
        OrderParams orderParams = jj.getCalcBillArg();
        // The member id is taken from the bill-calculation arguments first, then from the member
        // pay info, and is 0 when neither has a member.
        if (orderParams != null && orderParams.getVip() != null) {
            vipId = orderParams.getVip().getMemberId();
        } else if (jj.getVipPayInfo() != null && jj.getVipPayInfo().getVip() != null) {
            vipId = jj.getVipPayInfo().getVip().getMemberId();
        } else {
            vipId = 0;
        }

        BigDecimal redPacketMoneyTmp = new BigDecimal(0d);
        // 求出所有红包支付金额
        PayOrderItem[] pays = jj.getPays();
        if (pays != null && pays.length > 0) {
            for (PayOrderItem pay : pays) {
                // Only items for which isPayMethodIdZero holds are summed. When there are no pays,
                // redPacketMoney becomes "0", the text of a zero BigDecimal.
                if (pay.isPayMethodIdZero()) {
                    redPacketMoneyTmp = redPacketMoneyTmp.add(BigDecimal
                            .valueOf(pay.getMoney()));
                }
            }
            redPacketMoney = String.valueOf(redPacketMoneyTmp);
        } else {
            redPacketMoneyTmp = new BigDecimal(0d);
            redPacketMoney = String.valueOf(redPacketMoneyTmp);
        }


        // Both lists are created before their builders run, because buildOrders and buildPays only
        // append. buildOrders must come first, since it fills paidKeys and the order list that
        // buildPays reads through groupPay and findOrder.
        orders = new ArrayList<OrderInfo5>();
        buildOrders(jj);
        this.pays = new ArrayList<PayInfo3>();
        buildPays(jj);
        diffMoney = String.valueOf(jj.calcDiffMoney());
    }

    @Override
    public DinnerFirstOrder newObject() {
        return new DinnerFirstOrder();
    }

    @Override
    public boolean read(DataReader pDataReader) {

        return true;
    }

    @Override
    public boolean write(DataWriter2 pDataWriter) {

        return true;
    }

    @Override
    public DinnerFirstOrder[] newArray(int pLength) {
        return new DinnerFirstOrder[pLength];
    }

    /**
     * Reads every field back from the keys that write uses. Any exception is logged and turns the
     * result into null instead of jo, and fields already read keep their new values.
     */
    @Override
    public JsonObject2 read(JsonObject2 jo) {
        try {
            restaurantId = jo.getString("restaurantId");
            restaurantName = jo.getString("restaurantName");
            webOrderId = jo.getString("mainWxId");
            billId = jo.getString("posId");
            tableId = jo.getString("tableId");
            tableName = jo.getString("tableName");
            personNum = jo.getInt("personNum");
            memos = jo.getString("memos");
            openTime = jo.getLong("openTime");
            needMoney = jo.getString("needMoney");
            vipNeedMoney = jo.getString("vipNeedMoney");
            receivedMoney = jo.getString("receivedMoney");
            vipReceivedMoney = jo.getString("vipReceivedMoney");
            wipeMoney = jo.getString("wipeMoney");
            redPacketMoney = jo.getString("redPacketMoney");
            serviceMoney = jo.getString("serviceMoney");
            prePrint = jo.getBoolean("isPrePrint");
            finishTime = jo.getLong("finishTime");
            vipId = jo.getLong("vipId");
            diffMoney = jo.getString("diffMoney");
            OrderInfo5[] orderInfo5s = jo.readObjectArray("orders",
                    OrderInfo5.EMPTY);
            // Arrays.asList gives fixed-size lists backed by the arrays that were read, unlike the
            // ArrayLists the constructor creates.
            orders = Arrays.asList(orderInfo5s);
            PayInfo3[] payInfo3s = jo.readObjectArray("pays",
                    new PayInfo3());
            pays = Arrays.asList(payInfo3s);
        } catch (Exception e) {
            AppLog.error("WctPayDinnerFirstOrder", e);
            return null;
        }
        return jo;
    }

    /**
     * Returns jo after adding every key, or null after logging if any put throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 jo) {
        try {
            jo.putString("restaurantId", restaurantId);
            jo.putString("restaurantName", restaurantName);
            jo.putString("mainWxId", webOrderId);
            jo.putString("posId", billId);
            jo.putString("tableId", tableId);
            jo.putString("tableName", tableName);
            jo.putInt("personNum", personNum);
            jo.putString("memos", memos);
            jo.putLong("openTime", openTime);
            jo.putString("needMoney", needMoney);
            jo.putString("vipNeedMoney", vipNeedMoney);
            jo.putString("receivedMoney", receivedMoney);
            jo.putString("vipReceivedMoney", vipReceivedMoney);
            jo.putString("wipeMoney", wipeMoney);
            jo.putString("redPacketMoney", redPacketMoney);
            jo.putString("serviceMoney", serviceMoney);
            jo.putBoolean("isPrePrint", prePrint);
            jo.putLong("finishTime", finishTime);
            jo.putLong("vipId", vipId);
            jo.put("orders", orders);
            jo.put("pays", pays);
            jo.putString("diffMoney",diffMoney);

        } catch (Exception e) {
            AppLog.error("WctPayDinnerFirstOrder", e);
            return null;
        }
        return jo;
    }

    /**
     * Splits the foods and combo foods into two groupings. Lines with a non-empty extra tag are
     * keyed by that tag, and all other lines by their order index as a string. Both arrays feed
     * the same maps, so a food and a combo line with the same key end up in one OrderInfo5.
     */
    public final void buildOrders(ServerOrder jj) {
        OrderDetail2[] foods = jj.getFoods();
        ComboFood[] comboFoods = jj.getComboFoods();

        Map<String, List<OrderDetail2>> extra2DetailGroup = new HashMap<String, List<OrderDetail2>>();
        Map<String, List<OrderDetail2>> orderIndex2DetailGroup = new HashMap<String, List<OrderDetail2>>();

        if (ArrayUtils3.isNotEmptyArray(foods)) {
            groupFoods(foods, extra2DetailGroup, orderIndex2DetailGroup);
        }


        if (ArrayUtils3.isNotEmptyArray(comboFoods)) {
            groupFoods(comboFoods, extra2DetailGroup, orderIndex2DetailGroup);
        }


        // With no lines at all, orders stays empty and paidKeys is left untouched.
        if (extra2DetailGroup.isEmpty() && orderIndex2DetailGroup.isEmpty()) {
            return;
        }


        BigDecimal totalOrderMoney = BigDecimal.ZERO;

        Set<String> orderIndexSet = orderIndex2DetailGroup.keySet();
        Iterator<String> billKeys = orderIndexSet.iterator();
        // The loop count comes from the key set's size and the iterator supplies the keys, so each
        // group is visited once, in HashMap order rather than order-index order.
        for (int i = 0; i < orderIndexSet.size(); i++) {
            String current = billKeys.next();
            List<OrderDetail2> details = orderIndex2DetailGroup.get(current);
            OrderInfo5 item = new OrderInfo5(jj, details, current, false);
            // Only order-index groups can add a bill key; extra-tag groups below are built with
            // true and never reach appendBillKey.
            appendBillKey(jj, current, item);
            totalOrderMoney = totalOrderMoney.add(new BigDecimal(item.getNeedMoney()));
            orders.add(item);
        }

        double totalOrderMoneyDouble = totalOrderMoney.doubleValue();

        Set<String> extraSet = extra2DetailGroup.keySet();
        Iterator<String> extraKeys = extraSet.iterator();
        for (int i = 0; i < extraSet.size(); i++) {
            String current = extraKeys.next();
            List<OrderDetail2> details = extra2DetailGroup.get(current);
            OrderInfo5 order = new OrderInfo5(jj, details, current, true);
            orders.add(order);
        }


    }

    /**
     * Files a payment under its own order-ids string, or under the current paidKeys text when that
     * string is null or empty. Several payments with the same key accumulate in one list. The key
     * is read at call time, so payments without ids land in the group named by whatever paidKeys
     * holds then, for example "B7_1,B7_2".
     */
    public final void groupPay(PayOrderItem payOrderItem,
                          Map<String, List<PayOrderItem>> orderIds2PayItemGroup) {
        String billCurrentItemId = paidKeys.toString();
        String payOrderId = payOrderItem.getOrderIds();

        if (TextUtils2.isNullOrEmpty(payOrderId)) {
            List<PayOrderItem> payOrderItems = orderIds2PayItemGroup.containsKey(billCurrentItemId) ?
                    orderIds2PayItemGroup.get(billCurrentItemId) :
                    new ArrayList<PayOrderItem>();
            payOrderItems.add(payOrderItem);
            orderIds2PayItemGroup.put(billCurrentItemId, payOrderItems);
        } else {
            List<PayOrderItem> payOrderItems = orderIds2PayItemGroup.containsKey(payOrderId) ?
                    orderIds2PayItemGroup.get(payOrderId) :
                    new ArrayList<PayOrderItem>();
            payOrderItems.add(payOrderItem);
            orderIds2PayItemGroup.put(payOrderId, payOrderItems);
        }
    }

    /**
     * Linear search that returns the first non-null order whose wxId equals the key, compared with
     * equalsNullSafe. It returns null when orders is null or nothing matches, and buildPays passes
     * that null on to PayInfo3.
     */
    public final OrderInfo5 findOrder(String wxId) {
        if (orders != null) {
            for (OrderInfo5 orderInfo : orders) {
                if (orderInfo != null
                        && TextUtils2.equalsNullSafe(orderInfo.getWxId(), wxId)) {
                    return orderInfo;
                }
            }
        }
        return null;
    }

    /**
     * Existing lists are reused, so lines that share a key accumulate in array order; for example
     * order index 3 becomes key "3".
     */
    public final void groupFoods(OrderDetail2[] foods, Map<String, List<OrderDetail2>> extra2DetailGroup,
                            Map<String, List<OrderDetail2>> orderIndex2DetailGroup) {
        for (OrderDetail2 detail2 : foods) {
            if (TextUtils2.isNotEmpty(detail2.getExtra())) {
                List<OrderDetail2> foodInExtraGroup =
                        extra2DetailGroup.containsKey(detail2.getExtra()) ?
                                extra2DetailGroup.get(detail2.getExtra()) :
                                new ArrayList<OrderDetail2>();
                foodInExtraGroup.add(detail2);
                extra2DetailGroup.put(detail2.getExtra(), foodInExtraGroup);
            } else {
                String orderIndexKey = String.valueOf(detail2.getOrderIndex());
                List<OrderDetail2> foodInOrderIndexGroup =
                        orderIndex2DetailGroup.containsKey(orderIndexKey) ?
                                orderIndex2DetailGroup.get(orderIndexKey) :
                                new ArrayList<OrderDetail2>();
                foodInOrderIndexGroup.add(detail2);
                orderIndex2DetailGroup.put(orderIndexKey, foodInOrderIndexGroup);
            }
        }
    }

    public final void appendBillKey(ServerOrder jj, String orderIndex, OrderInfo5 order) {
        // For example, bill B7 with order index 2 gives the key B7_2.
        String billPaidKey = jj.getBillId() + "_" + orderIndex;
        // The key is recorded only when the payments naming it do not add up to the order's need
        // money and no prepayment text mentions it. hasPrePay is consulted only when
        // matchesPayTotal fails.
        if (!matchesPayTotal(jj, billPaidKey, order)
                && !hasPrePay(jj, billPaidKey)) {
            if (paidKeys.length() > 0) {
                paidKeys.append("," + billPaidKey);
            } else {
                paidKeys.append(billPaidKey);
            }
        }
    }

    /**
     * Returns true when any prepayment has non-empty pay info text that contains the key as
     * checked by containsBillKey, and false when there are no prepayments.
     */
    public final boolean hasPrePay(ServerOrder jj, String billPaidKey) {
        PayOrder3[] prePays = jj.getPrePays();
        if (ArrayUtils3.isNotEmptyArray(prePays)) {
            for (PayOrder3 payOrder : prePays) {
                String payInfoText = payOrder.getPayInfoText();
                if (TextUtils2.isNotEmpty(payInfoText)) {
                    if (containsBillKey(payInfoText, billPaidKey)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A hit counts only when the text ends right after it or the next character is not a digit, so
     * B7_1 matches in "B7_1,B7_2" but not in "B7_12". The character before a hit is not checked.
     */
    private static boolean containsBillKey(String text, String billPaidKey) {
        int from = text.indexOf(billPaidKey);
        while (from >= 0) {
            int end = from + billPaidKey.length();
            if (end == text.length() || !Character.isDigit(text.charAt(end))) {
                return true;
            }
            // Each retry starts one character past the previous hit, so overlapping occurrences
            // are still tried.
            from = text.indexOf(billPaidKey, from + 1);
        }
        return false;
    }

    /**
     * Adds the money of every payment whose order ids contain the key, using double arithmetic.
     */
    public final boolean matchesPayTotal(ServerOrder jj, String billPaidKey, OrderInfo5 order) {
        PayOrderItem[] payOrderItems = jj.getPays();
        if (ArrayUtils3.isNotEmptyArray(payOrderItems)) {
            double billPaidMoney = 0;
            for (PayOrderItem payOrderItem : payOrderItems) {
                if (payOrderItem != null && payOrderItem.getOrderIds() != null) {
                    if (containsBillKey(payOrderItem.getOrderIds(), billPaidKey)) {
                        billPaidMoney = billPaidMoney + payOrderItem.getMoney();
                    }
                }
            }
            // The sum is rounded half-up to two decimals and compared as text, so a sum of 30
            // becomes "30.00" and matches only a need money written exactly as "30.00". With no
            // payments the method returns false even for a zero-money order.
            BigDecimal bg = new BigDecimal(String.valueOf(billPaidMoney));
            bg = bg.setScale(2, BigDecimal.ROUND_HALF_UP);
            if (TextUtils2.equalsNullSafe(order.getNeedMoney(), bg.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Groups the bill's payments through groupPay. Only when there are none does it fall back to
     * prepayments, taking each one's PayOrderItem and flagging it as a prepayment before grouping.
     */
    public final void buildPays(ServerOrder jj) {
        Map<String, List<PayOrderItem>> orderIds2PayItemGroup = new HashMap<String, List<PayOrderItem>>();
        PayOrderItem[] payOrderItems = jj.getPays();
        if (payOrderItems != null && payOrderItems.length > 0) {
            for (PayOrderItem payOrderItem : payOrderItems) {
                groupPay(payOrderItem, orderIds2PayItemGroup);

            }
        } else {
            PayOrder3[] prePays = jj.getPrePays();
            if (ArrayUtils3.isNotEmptyArray(prePays)) {
                for (PayOrder3 payOrder : prePays) {
                    PayOrderItem payOrderItem = payOrder.getPayInfo();
                    payOrderItem.setPrePay(true);
                    groupPay(payOrderItem, orderIds2PayItemGroup);
                }
            }
        }

        Set<String> orderIds = orderIds2PayItemGroup.keySet();
        Iterator<String> iterator = orderIds.iterator();
        for (int i = 0; i < orderIds.size(); i++) {
            String current = iterator.next();
            // Groups keyed by null or empty text are skipped. Each remaining key yields one
            // PayInfo3 holding its items, the key, and the order whose wxId equals the key, or
            // null if there is none.
            if (!TextUtils2.isNullOrEmpty(current)) {
                List<PayOrderItem> items = orderIds2PayItemGroup.get(current);
                OrderInfo5 order5 = findOrder(current);
                PayInfo3 item = new PayInfo3(items, current, order5);
                pays.add(item);
            }
        }
    }
}
