/*
 * Turns one payment line of an order into a coupon payment record and saves it as JSON; the binary
 * write and read do nothing. The building constructor sets the refund flag and operator fields,
 * picks face, received and theoretical amounts by payment type, then collects the food codes and
 * food info ids the coupon applies to from the order's dishes and combo foods. Single-item coupons
 * resolve their one food through findFoodPrice, while other coupons take every eligible food minus
 * an exclusion list. resolveCouponSource runs last because it reads memo, type and codeId set
 * earlier in the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 优惠券支付项
 */
public class CouponPayItem extends Saveable2<CouponPayItem> {

    /**
     * 优惠券id
     */
    public long payMethodId;

    /**
     * 优惠券类型
     */
    public int type;

    /**
     * 优惠卷名称
     */
    public String name;

    /**
     * 优惠卷数量
     */
    public int num;

    /**
     * 电子劵凭证码
     */
    public String txNo;


    /**
     * Memo of the payment method; copied into txNo and searched for "CRM" by resolveCouponSource.
     */
    public String memo;

    /**
     * 优惠券面值
     */
    public long faceValue;

    /**
     * 实收金额
     */
    public long receiveValue;

    /**
     * 理论金额
     */
    public long meanValue;

    /**
     * 适用的商品codes
     */
    public String[] suitFoodCodes;

    /**
     * 券子类型，2为单品券
     */
    public int subType;

    /**
     * 适用的商品ids
     */
    public Long[] suitFoodIds;

    /**
     * 订单id
     */
    public String orderId;

    /**
     * 交易流水号
     */
    public String tradeSerialNo;

    /**
     * 支付标记
     */
    public int payTag = 0;

    /**
     * 操作人权限id
     */
    public long opPrivilegeId = 0;

    /**
     * 操作人权限名称
     */
    public String opPrivilegeName = "";

    /**
     * 操作人id
     */
    public long opId = 0;

    /**
     * 操作人名称
     */
    public String opName = "";

    /**
     * 操作时间
     */
    public long tsOp;

    /**
     * 退款标记
     */
    public int returnFlag = 0;

    /**
     * 券Id
     */
    public String codeId = "";

    /**
     * 积分
     */
    public int points = 0;

    /**
     * 券渠道来源
     */
    public String couponSource = "";

    // 类加载时创建一个实例
    static {
        // The instance is discarded, so the only effect is running the field initializers and the
        // no-argument constructor once.
        new CouponPayItem();
    }

    public long getMeanValue() {
        return meanValue;
    }

    public long getReceiveValue() {
        return receiveValue;
    }

    public int getNum() {
        return num;
    }

    public int getPoints() {
        return points;
    }

    public int getSubType() {
        return subType;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public CouponPayItem() {
    }

    public CouponPayItem(ServerOrder serverOrder, PayOrderItem payInfo,
                         PayOrderItem allMemberItem[], List<User> opInfos) {
        // A null payInfo returns at once with every field at its default; from here on serverOrder
        // is dereferenced, so it must not be null.
        if (payInfo == null) {
            return;
        }

        OrderDetail2[] foodOrderDetails = serverOrder.getFoods();
        ComboFood[] comboFoods = serverOrder.getComboFoods();

        //判断退款标记
        returnFlag = (payInfo.getMoney() < 0) ? 1 : 0;
        //操作记录
        fillOperatorInfo(payInfo, opInfos);
        PayItem2 payMethodsItem = payInfo.getPayMethod();

        // These are the fallback values taken from the payment line; when a PayItem2 is present
        // its id replaces payMethodId and some types replace meanValue.
        payMethodId = OrderBill.parseFen(payInfo.getPayMethodId());
        meanValue = OrderBill.toFen(payInfo.getMoney());

        if (payMethodsItem != null) {
            payMethodId = OrderBill.parseFen(payMethodsItem.getId());
            //支付方式类型
            type = payMethodsItem.getRtype();
            //支付方式名称
            name = payMethodsItem.getName();

            memo = payMethodsItem.getMemo();

            // For this one id only faceValue is set, from the method's price; receiveValue stays 0
            // and meanValue keeps the paid money.
            if (payMethodsItem.getId().equals("会员积分")) {
                //支付方式面值（分）
                faceValue = OrderBill.toFen(payMethodsItem.getPrice());
            } else {
                // Type 9 forces receiveValue to 0; types 0, 1, 4, 5, 6, 7 and 8 copy the paid
                // money into both meanValue and receiveValue; any other type, for example 2 or 10,
                // takes faceValue from getValue and receiveValue from getPrice while meanValue
                // keeps the paid money.
                if (type == 9) {
                    receiveValue = 0;
                } else if ((type == 4 || type == 0
                        || type == 7 ||
                        type == 1 || type == 6
                        || type == 8 || type == 5)) {

                    meanValue = receiveValue = OrderBill.toFen(payInfo.getMoney());

                } else {
                    //支付方式面值（分）
                    faceValue = OrderBill.toFen(payMethodsItem.getValue());
                    //支付方式实收（分）
                    receiveValue = OrderBill.toFen(payMethodsItem.getPrice());
                }
            }

            // Groupon info decides how the applicable foods are built; without it only rtype 2
            // gets a food list and every other type leaves both arrays null.
            FoodCheckRecord grouponInfo = payMethodsItem.getGrouponInfo();
            if (grouponInfo != null) {
                this.subType = grouponInfo.getType();

                // Sub-type 2 applies to a single food: the codes hold that one food id and the ids
                // hold the uuid found by findFoodPrice, or 0 when no dish or combo food has that
                // id.
                if (subType == 2) {
                    //适用范围
                    //单品类型
                    this.suitFoodCodes = new String[1];
                    suitFoodCodes[0] = grouponInfo.getFoodId();

                    suitFoodIds = new Long[1];
                    suitFoodIds[0] = findFoodPrice(grouponInfo.getFoodId(), foodOrderDetails, comboFoods);
                } else {

                    // The exclusion list starts from the coupon's own excluded food ids, with null
                    // treated as none.
                    String[] suits = grouponInfo.getExcludeFoodIds();
                    if (suits == null) {
                        suits = new String[0];
                    }

                    //剔除其他团购券适用品项
                    if (allMemberItem != null && allMemberItem.length > 0) {
                        // Every payment in allMemberItem that carries groupon info with a
                        // non-empty food id adds that id to the exclusions; for example excluded
                        // ["A"] plus payments on foods "B" and "" gives ["A", "B"].
                        for (PayOrderItem _payItem : allMemberItem) {
                            if (_payItem.getPayMethod() != null && _payItem.getPayMethod().getGrouponInfo() != null) {
                                if (!_payItem.getPayMethod().getGrouponInfo().getFoodId().isEmpty()) {
                                    // The array grows by one element per added id, copying the
                                    // previous contents each time.
                                    String[] newSuits = Arrays.copyOf(suits, suits.length + 1);
                                    String[] others = new String[]{_payItem.getPayMethod().getGrouponInfo().getFoodId()};
                                    System.arraycopy(others, 0, newSuits, suits.length, others.length);
                                    suits = newSuits;
                                }
                            }
                        }
                    }

                    // Parallel lists: index i of grouponCodeIds and grouponPrices describe the
                    // same food, and a food id is added only once, on its first eligible
                    // occurrence.
                    List<String> grouponCodeIds = new ArrayList<>();
                    List<Long> grouponPrices = new ArrayList<>();
                    if (foodOrderDetails != null && foodOrderDetails.length > 0) {
                        // Refunded and gift dishes are skipped, as is any dish whose food id is in
                        // the exclusion list.
                        for (OrderDetail2 item : foodOrderDetails) {
                            //非退菜、赠菜品项
                            if (!item.isRefund() && !item.isGift()) {
                                //排除其他团购券适用品项
                                boolean specialSuit = false;
                                if (suits != null && suits.length > 0) {
                                    for (String suit : suits) {
                                        if (suit.equals(item.getFoodId())) {
                                            specialSuit = true;
                                            break;
                                        }
                                    }
                                }
                                // A dish without food info still gets an entry, with uuid 0, so
                                // the two lists keep the same length.
                                if (!specialSuit && !grouponCodeIds.contains(item.getFoodId())) {
                                    grouponCodeIds.add(item.getFoodId());
                                    ProductItem newInfo = item.getFoodInfo();
                                    if (newInfo != null) {
                                        grouponPrices.add(newInfo.getUuid());
                                    } else {
                                        grouponPrices.add((long) 0);
                                    }
                                }
                            }
                        }
                    }
                    // Combo foods are scanned after plain dishes and share the same seen list, so
                    // a combo food whose id already came from a dish adds nothing.
                    if (comboFoods != null && comboFoods.length > 0) {
                        for (ComboFood comboFood : comboFoods) {
                            if (!comboFood.isRefund() && !comboFood.isGift()) {
                                //排除其他团购券适用品项
                                boolean specialSuit = false;
                                if (suits != null && suits.length > 0) {
                                    for (String suit : suits) {
                                        if (suit.equals(comboFood.getFoodId())) {
                                            specialSuit = true;
                                            break;
                                        }
                                    }
                                }
                                if (!specialSuit && !grouponCodeIds.contains(comboFood.getFoodId())) {
                                    grouponCodeIds.add(comboFood.getFoodId());
                                    ProductItem comboFoodInfo = comboFood.getFoodInfo();
                                    if (comboFoodInfo != null) {
                                        grouponPrices.add(comboFoodInfo.getUuid());
                                    } else {
                                        grouponPrices.add((long) 0);
                                    }
                                }
                            }
                        }
                    }

                    //适用范围
                    this.suitFoodCodes = grouponCodeIds.toArray(new String[grouponCodeIds.size()]);

                    // toArray fills this presized array, so suitFoodIds lines up index by index
                    // with suitFoodCodes.
                    suitFoodIds = new Long[grouponPrices.size()];
                    suitFoodIds = grouponPrices.toArray(suitFoodIds);
                }
            } else {
                // Same collection as above but with no exclusion list, so every non-gift,
                // non-refunded dish and combo food counts once.
                if (payMethodsItem.getRtype() == 2) {
                    List<String> grouponCodeIds = new ArrayList<>();
                    List<Long> grouponPrices = new ArrayList<>();
                    if (foodOrderDetails != null && foodOrderDetails.length > 0) {
                        for (OrderDetail2 item : foodOrderDetails) {
                            //非退菜、赠菜品项
                            if (!item.isGift() && !item.isRefund()) {
                                if (!grouponCodeIds.contains(item.getFoodId())) {
                                    grouponCodeIds.add(item.getFoodId());
                                    ProductItem newInfo = item.getFoodInfo();
                                    if (newInfo != null) {
                                        grouponPrices.add(newInfo.getUuid());
                                    } else {
                                        grouponPrices.add((long) 0);
                                    }
                                }
                            }
                        }
                    }

                    if (comboFoods != null && comboFoods.length > 0) {
                        for (ComboFood comboFood : comboFoods) {
                            if (!comboFood.isGift() && !comboFood.isRefund()) {
                                if (!grouponCodeIds.contains(comboFood.getFoodId())) {
                                    grouponCodeIds.add(comboFood.getFoodId());
                                    ProductItem comboFoodInfo = comboFood.getFoodInfo();
                                    if (comboFoodInfo != null) {
                                        grouponPrices.add(comboFoodInfo.getUuid());
                                    } else {
                                        grouponPrices.add((long) 0);
                                    }
                                }
                            }
                        }
                    }

                    //适用范围
                    this.suitFoodCodes = grouponCodeIds.toArray(new String[grouponCodeIds.size()]);

                    suitFoodIds = new Long[grouponPrices.size()];
                    suitFoodIds = grouponPrices.toArray(suitFoodIds);
                }
            }
        }

        num = payInfo.getNum();

        // txNo mirrors memo, so it is null when the payment line has no pay method.
        txNo = memo;

        codeId = payInfo.getCodeId();

        // Points are only taken for type 10 and only when the order has vip pay info; otherwise
        // they stay 0.
        if (serverOrder.getVipPayInfo() != null && type == 10) {
            points = serverOrder.getVipPayInfo().getScore();
        }

        if (payMethodsItem != null) {
            // Must stay after codeId and memo are assigned, since the source rules read both.
            couponSource = resolveCouponSource(payMethodsItem);
        }
    }

    /**
     * 填充操作人信息
     */
    public final void fillOperatorInfo(PayOrderItem payInfo, List<User> opInfos) {
        // Fills order id, trade serial and pay tag from the payment line, then operator fields
        // only when the line has operation info; otherwise ids and tsOp stay 0 and names stay
        // empty.
        orderId = payInfo.getPaySerialWithSuffix();
        tradeSerialNo = payInfo.getTradeSerialNo();
        payTag = payInfo.getPayTag();
        // Pay tag 5 is stored as 2; every other tag is kept as given.
        if (payTag == 5) {
            payTag = 2;
        }
        OperationLogEntry paySecurity = payInfo.getOpInfo();
        if (paySecurity != null) {
            // The operator id and the privilege id both go through OrderBill.lookupIdByName with
            // the same opInfos list.
            opId = OrderBill.lookupIdByName(paySecurity.getOpId(), opInfos);
            opName = paySecurity.getOpName();

            opPrivilegeId = OrderBill.lookupIdByName(paySecurity.getPrivilegeId(), opInfos);
            opPrivilegeName = paySecurity.getPrivilegeName();

            tsOp = paySecurity.getOpTime();
        }
    }

    /**
     * Maps the payment to a coupon channel code, stores it in couponSource and returns it.
     */
    public final String resolveCouponSource(PayItem2 payMethodsItem) {
        String source;

        if (payMethodsItem.getGrouponInfo() != null) {
            source = payMethodsItem.getGrouponInfo().getSource();
            // Checks run in order and the first match wins: the "未知" source gives "0", a memo
            // containing "CRM" gives "2" before any channel name is tested, five named channels
            // give "3" to "7", and a non-empty codeId or a source containing either of two names
            // gives "8"; anything else keeps the raw source text.
            if (source.equals("未知")) {
                source = "0";
            } else if (this.memo.contains("CRM")) {
                source = "2";
            } else if (source.equals("全渠道会员券")) {
                source = "3";
            } else if (source.equals("糯米")) {
                source = "4";
            } else if (source.equals("拉手")) {
                source = "5";
            } else if (source.equals("窝窝团")) {
                source = "6";
            } else if (source.equals("团800")) {
                source = "7";
            } else if (!"".equals(this.codeId) || source.contains("美团") || source.contains("点评")) {
                source = "8";
            }
        } else {
            // Without groupon info, type 2 whose memo lacks "CRM" gives "1"; otherwise the current
            // couponSource is kept, which is "" unless set before.
            if (this.type == 2 && this.memo.indexOf("CRM") == -1) {
                source = "1";
            } else {
                source = this.couponSource;
            }
        }
        this.couponSource = source;
        return source;
    }

    /**
     * 根据商品id查找对应商品信息的值
     */
    public final long findFoodPrice(String foodId, OrderDetail2[] foodOrderDetails, ComboFood[] comboFoods) {

        // Plain dishes are searched before combo foods and the first id match wins, returning its
        // food info uuid or 0 when it has none; no match at all also gives 0.
        if (foodOrderDetails != null && foodOrderDetails.length > 0) {
            for (OrderDetail2 item : foodOrderDetails) {
                if (item.getFoodId().equals(foodId)) {
                    return item.getFoodInfo() != null ? item.getFoodInfo().getUuid() : 0;
                }
            }
        }

        if (comboFoods != null && comboFoods.length > 0) {
            for (ComboFood temp : comboFoods) {
                if (temp.getFoodId().equals(foodId)) {
                    return temp.getFoodInfo() != null ? temp.getFoodInfo().getUuid() : 0;
                }
            }
        }
        return 0;
    }


    public static boolean isNumeric(String str) {
        // matches() requires the whole string to consist of digits; the pattern is compiled anew
        // on each call.
        Pattern pattern = Pattern.compile("[0-9]*");
        java.util.regex.Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    @Override
    public CouponPayItem newObject() {
        return new CouponPayItem();
    }

    @Override
    public CouponPayItem[] newArray(int size) {
        return new CouponPayItem[size];
    }

    @Override
    public boolean write(DataWriter2 output) {
        // No binary form exists for this type: both stream methods report success without touching
        // data, so only the JSON methods persist it.
        return true;
    }

    @Override
    public boolean read(DataReader input) {
        return true;
    }

    /**
     * 写入json
     *
     * @param writer jsonWriter
     */
    @Override
    public JsonObject2 write(JsonObject2 writer) {

        // Each key equals its field name, and read uses the same keys, so renaming one side breaks
        // the round trip.
        writer.putLong("payMethodId", payMethodId);
        writer.putInt("type", type);
        writer.putString("name", name);
        writer.putInt("num", num);
        writer.putString("txNo", txNo);
        writer.putString("memo", memo);
        writer.putLong("faceValue", faceValue);
        writer.putLong("receiveValue", receiveValue);
        writer.putLong("meanValue", meanValue);

        writer.putStringArray("suitFoodCodes", suitFoodCodes);
        writer.putInt("subType", subType);
        writer.putLongArray("suitFoodIds", suitFoodIds);
        writer.putString("orderId", orderId);
        writer.putString("tradeSerialNo", tradeSerialNo);
        writer.putInt("payTag", payTag);
        writer.putLong("opPrivilegeId", opPrivilegeId);
        writer.putString("opPrivilegeName", opPrivilegeName);
        writer.putLong("opId", opId);
        writer.putString("opName", opName);
        writer.putLong("tsOp", tsOp);
        writer.putInt("returnFlag", returnFlag);
        writer.putString("codeId", codeId);
        writer.putInt("points", points);
        writer.putString("couponSource", couponSource);
        return writer;
    }

    /**
     * 读取json
     *
     * @param reader jsonReader
     */
    @Override
    public JsonObject2 read(JsonObject2 reader) {

        payMethodId = reader.getLong("payMethodId");
        type = reader.getInt("type");
        name = reader.getString("name");
        num = reader.getInt("num");
        txNo = reader.getString("txNo");
        memo = reader.getString("memo");
        faceValue = reader.getLong("faceValue");
        receiveValue = reader.getLong("receiveValue");
        meanValue = reader.getLong("meanValue");

        suitFoodCodes = reader.getStringArray("suitFoodCodes");
        subType = reader.getInt("subType");
        // The Long object reader matches the Long[] field written by putLongArray.
        suitFoodIds = reader.getLongObjectArray("suitFoodIds");
        orderId = reader.getString("orderId");
        tradeSerialNo = reader.getString("tradeSerialNo");
        payTag = reader.getInt("payTag");
        opPrivilegeId = reader.getLong("opPrivilegeId");
        opPrivilegeName = reader.getString("opPrivilegeName");
        opId = reader.getLong("opId");
        opName = reader.getString("opName");
        tsOp = reader.getLong("tsOp");
        returnFlag = reader.getInt("returnFlag");

        codeId = reader.getString("codeId");

        points = reader.getInt("points");

        couponSource = reader.getString("couponSource");
        return reader;
    }
}
