/*
 * Builds an order summary from a ServerOrder and its detail lines. The constructor fills the ids
 * and start time, creates the foods and combos lists, then calls calculateTotals to sort each
 * detail into one list and sum the money fields. The totals are stored as decimal strings produced
 * by String.valueOf. read and write move the ids, time, money strings and both lists through a
 * JsonObject2 with matching keys; on any exception they log and return null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Order summary saved as JSON through read and write. The DataReader and DataWriter2 overloads do
 * nothing and report success.
 */
public class OrderInfo5 extends Saveable2<OrderInfo5> {
    /**
     * 订单id
     */
    public String wxId = "";

    /**
     * 主单id
     */
    public String mainWxId = "";

    /**
     * orderId
     */
    public String posId = "";

    /**
     * 分单id
     */
    public String posSubId = "";

    public long startTime = 0;

    public String needMoney = "";

    public String vipNeedMoney = "";

    public String receivedMoney = "";

    public String vipReceivedMoney = "";

    public String totalDiscount = "";


    public List<FoodItem7> foods;
    public List<ComboRecord> combos;

    /**
     * Returns the sum of discount percents built by calculateTotals; it stays "" when only read
     * has filled the object.
     */
    public String getTotalDiscount() {
        return totalDiscount;
    }

    public String getNeedMoney() {
        return needMoney;
    }

    public String getReceivedMoney() {
        return receivedMoney;
    }


    public String getWxId(){
        return wxId;
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject2) {
        try {
            wxId = jsonObject2.getString("wxId");
            mainWxId = jsonObject2.getString("mainWxId");
            posId = jsonObject2.getString("posId");
            posSubId = jsonObject2.getString("posSubId");
            startTime = jsonObject2.getLong("startTime");

            needMoney = jsonObject2.getString("needMoney");
            vipNeedMoney = jsonObject2.getString("vipNeedMoney");
            receivedMoney = jsonObject2.getString("receivedMoney");
            vipReceivedMoney = jsonObject2.getString("vipReceivedMoney");
            foods = Arrays.asList(jsonObject2.readObjectArray("foods", FoodItem7.PROTOTYPE));
            combos = Arrays.asList(jsonObject2.readObjectArray("combos", ComboRecord.prototype));
        }catch (Exception e){
            AppLog.error("OrderInfoTo",e);
            return null;
        }

        return jsonObject2;
    }
    /**
     * Requires non-null, growable foods and combos whenever items is non-empty. Every detail is
     * added to one of the two lists, but refunded and gift details are left out of the sums. Null
     * or empty items give "0.0" for all five totals.
     */
    public final void calculateTotals( List<OrderDetail2> items) {
        double totalNeedMoney = 0d;
        double totalVipNeedMoney = 0d;
        double totalVipReceivedMoney = 0d;
        double totalReceivedMoney = 0d;
        double discout = 0d;

        if (items != null && !items.isEmpty()) {
            for(OrderDetail2 detail: items) {
                ComboRecord comboItem = new ComboRecord();
                if (detail.isWaived()) {
                    // Waived details are cast to ComboFood, so each such detail must be one.
                    comboItem = new ComboRecord((ComboFood) detail);
                    combos.add(comboItem);
                } else {
                    FoodItem7 food = new FoodItem7(detail);
                    foods.add(food);
                }

                if (!detail.isRefund() && !detail.isGift()) {
                    MealSlot foodActivity = detail.getFoodActivity();
                    // A specification that does not allow activities drops the activity, so the
                    // activity price and practice sums are not added.
                    if (detail.getSpecification() != null
                            && !detail.getSpecification().isActivityAllowed()) {
                        foodActivity = null;
                    }

                    int addition;
                    if (foodActivity != null) {
                        addition = foodActivity.getPrice() + OrderDetail2.sumType2Practices(detail.getSpecPrice(), detail.getPractices());
                    } else {
                        addition = 0;
                    }
                    float needSum;
                    float vipNeedSum;

                    if (detail.isWaived()) {
                        // getNeed is multiplied by 100 here, while the other branches use price
                        // values directly; every branch is divided by 100 later.
                        needSum = detail.getNeed() * 100 + addition;
                        vipNeedSum = comboItem.getVipDiscount() * detail.getNum();
                    } else if (detail.isByWeight()) {
                        float price = detail.getFoodInfo().isFlagOne() ? detail
                                .getRealPrice() : detail
                                .calcAmountFromFood(detail.getFoodInfo());
                        // For weighed items the addition is added once, after multiplying by the
                        // count. For example, price 1000, count 2 and addition 200 give 2200,
                        // which becomes 22.0.
                        needSum = price * detail.getNum() + addition;

                        float vipPrice = detail.calcRealVipPrice();
                        vipNeedSum = vipPrice * detail.getNum();
                    } else {
                        // Here the addition is added only in the calcAmountFromFood case and is
                        // then multiplied by the count. For example, (1000 + 200) × 2 = 2400,
                        // which becomes 24.0. With the flag set, the real price is used with no
                        // addition.
                        float price = detail.getFoodInfo().isFlagOne() ? detail
                                .getRealPrice() : detail
                                .calcAmountFromFood(detail.getFoodInfo())
                                + addition;
                        needSum = price * detail.getNum();

                        float vipPrice = detail.calcRealVipPrice();
                        vipNeedSum = vipPrice * detail.getNum();
                    }

                    // Divides by 100 with two decimal places before summing.
                    double tmpNeed = NumericUtils.divideWithScale(needSum, 100d, 2);
                    double tmpVipNeed = NumericUtils.divideWithScale(vipNeedSum, 100d, 2);

                    totalNeedMoney = NumericUtils.addDoubles(totalNeedMoney, tmpNeed);
                    totalVipNeedMoney = NumericUtils.addDoubles(totalVipNeedMoney, tmpVipNeed);
                    double discountValue = NumericUtils
                            .floatToDouble(detail.getDiscountValue());
                    // The received total subtracts the discount value, while the VIP received
                    // total below subtracts the discount percent.
                    totalReceivedMoney = NumericUtils.addDoubles(totalReceivedMoney,
                            NumericUtils.subtractDoubles(tmpNeed, discountValue));

                    double discountPercent = NumericUtils
                            .floatToDouble(detail.getDiscountPercent());
                    discout = NumericUtils
                            .addDoubles(discout, discountPercent);
                    totalVipReceivedMoney = NumericUtils.addDoubles(totalVipReceivedMoney,
                            NumericUtils.subtractDoubles(tmpVipNeed, discountPercent));

                }

            }
        }

        // String.valueOf gives forms such as "24.0", not fixed two-decimal text.
        needMoney = String.valueOf(totalNeedMoney);
        vipNeedMoney =  String.valueOf(totalVipNeedMoney);
        receivedMoney =  String.valueOf(totalReceivedMoney);
        vipReceivedMoney =  String.valueOf(totalVipReceivedMoney);
        totalDiscount =  String.valueOf(discout);

    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            jsonObject2.putString("wxId", wxId);
            jsonObject2.putString("mainWxId", mainWxId);
            jsonObject2.putString("posId", posId);
            jsonObject2.putString("posSubId", posSubId);
            jsonObject2.putLong("startTime", startTime);
            jsonObject2.putString("needMoney",needMoney);
            jsonObject2.putString("vipNeedMoney",vipNeedMoney);
            jsonObject2.putString("receivedMoney",receivedMoney);
            jsonObject2.putString("vipReceivedMoney", vipReceivedMoney);

            jsonObject2.put("foods", foods);
            jsonObject2.put("combos",combos);
        }catch (Exception e){
            AppLog.error("OrderInfoTo",e);
            return null;
        }

        return jsonObject2;
    }

    /**
     * A single shared instance; its lists are null, because only the four-argument constructor
     * creates them.
     */
    public static final OrderInfo5 EMPTY = new OrderInfo5();
    public OrderInfo5() {
    }

    /**
     * A master order keeps wxId as given and has an empty posSubId. A sub-order gets billId + "_"
     * + wxId, for example "B1_W2", with posSubId "W2". The lists must be created before
     * calculateTotals, because it adds to them.
     */
    public OrderInfo5(ServerOrder order, List<OrderDetail2> details,String wxId,boolean isMaster) {

        this.wxId = isMaster ? wxId : order.getBillId() + "_" + wxId;
        this.posSubId = isMaster ? "" : wxId;
        this.mainWxId = order.getWebOrderId();
        this.posId = order.getBillId();
        this.startTime = order.getStartTime();
        foods = new ArrayList<>();
        combos = new ArrayList<>();
        calculateTotals(details);
    }


    @Override
    public OrderInfo5 newObject() {
        return new OrderInfo5();
    }

    @Override
    public OrderInfo5[] newArray(int len) {
        return new OrderInfo5[len];
    }

    @Override
    public boolean read(DataReader dataReader) {
        return true;
    }

    @Override
    public boolean write(DataWriter2 dataWriter) {
        return true;
    }


}
