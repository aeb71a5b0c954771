/*
 * Connects server-side order types to the bill calculator in this package. calcPrice wraps a
 * ServerOrder, a ServerBillArg and an OrderCalcContext in anonymous adapters that implement the
 * calculator's interfaces, then runs BillCalc and converts its result into the table-service
 * BillCalcResult. Money is float on the server side and long inside the calculator: getters
 * convert with MoneyTool.toMoney, while setters and the result conversion use MoneyTool.toFloat.
 * The adapters keep references to the wrapped objects and read them on every call, and the order
 * adapter's setters write straight into the original ServerOrder.
 */
package com.px.calc;

import com.px.calc.data.IBillArg;
import com.px.calc.data.ICalcFood;
import com.px.calc.data.IComboOrder;
import com.px.calc.data.IServerOrder;
import com.px.calc.data.ISingleOrder;
import com.px.client.SingleDiscount;
import com.px.db.Commission;
import com.px.food.Food;
import com.px.order.ComboOrder;
import com.px.order.FoodCommission;
import com.px.order.JoinTableInfo;
import com.px.order.OutOrderSimpleInfo;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.ServiceCharge;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;

import java.util.List;

/**精确计算,用于和单品精确计算中转*/
public class AccuracyBillCalc {

    /**
     * A new BillCalc is built for each call from freshly wrapped inputs, and wipeMethod and
     * replaceFoodDiscount are passed on untouched. Any value the calculator writes through the
     * order adapter's setters lands on the ServerOrder passed in.
     */
    public static com.px.service.table.BillCalcResult calcPrice(ServerOrder order,ServerBillArg billArg, OrderCalcContext context,int wipeMethod, boolean replaceFoodDiscount) {
        final com.px.calc.BillCalcResult result = new com.px.calc.BillCalc(newCalcOrder(order),newCalcBillArg(billArg),newCalcContext(context)).calcPrice(wipeMethod,replaceFoodDiscount);
        return newBillCalcResult(result);
    }

    /**
     * Same as above, but also passes the chosen service charges to the calculator.
     */
    public static com.px.service.table.BillCalcResult calcPrice(ServerOrder order, ServerBillArg billArg, OrderCalcContext context, int wipeMethod, boolean replaceFoodDiscount, List<ClientServiceCharge> selectCharges) {
        // selectCharges goes to the calculator as given, and the wrapping and result conversion
        // are the same as in the other overload.
        final com.px.calc.BillCalcResult result = new com.px.calc.BillCalc(newCalcOrder(order),newCalcBillArg(billArg),newCalcContext(context)).calcPrice(wipeMethod,replaceFoodDiscount,selectCharges);
        return newBillCalcResult(result);
    }


    /**
     * A null or empty input gives null rather than an empty array. Null entries stay null at the
     * same index.
     */
    public static ISingleOrder[] newSingleOrders(SingleOrder[] singleOrders){
        ISingleOrder[] orders;
        // A zero-length array is treated like null, so callers must check for null before looping
        // over the result.
        if(singleOrders != null && singleOrders.length > 0){
            orders = new ISingleOrder[singleOrders.length];
            for(int i = 0,s = orders.length; i < s; i++){
                SingleOrder singleOrder = singleOrders[i];
                orders[i] = singleOrder == null ? null : new CalcSingleOrder(singleOrder);
            }
        }else{
            orders = null;
        }
        return orders;
    }

    /**
     * The order is only captured here, so a null order fails on the first method the calculator
     * calls, not at creation.
     */
    public static IServerOrder newCalcOrder(ServerOrder order) {
        // Every getter reads the wrapped order at call time. The setters write the calculator's
        // long results back into the order as floats.
        return new IServerOrder() {

            @Override
            public int getTableNum() {
                // A joined table counts one per table name. A non-joined order, or one with
                // missing join info, counts as 1.
                if(order.isJoinTable()){
                    JoinTableInfo info = order.getJoinTableInfo();
                    // For example, a joined order whose info lists three table names gives 3, and
                    // an empty names array gives 0, not 1.
                    if(info != null && info.getTableNames() != null){
                        return info.getTableNames().length;
                    }
                }
                return 1;
            }

            @Override
            public Commission getCommission(){
                // Reads through getTableInfo(), so if that returns null this call throws rather
                // than returning null.
                return order.getTableInfo().getCommission();
            }

            @Override
            public void setCommission(FoodCommission foodCommission) {
                // Hands the FoodCommission to the order unchanged, unlike the money setters below,
                // which convert.
                order.setCommission(foodCommission);
            }

            @Override
            public String getCommissionId() {
                return order.getCommissionId();
            }

            @Override
            public String getCommissionName() {
                return order.getCommissionName();
            }

            @Override
            public ISingleOrder[] getFoods() {
                // New wrappers are built on every call.
                return newSingleOrders(order.getFoods());
            }

            @Override
            public IComboOrder[] getComboFoods() {
                ComboOrder[] comboOrders = order.getComboFoods();
                IComboOrder[] orders;
                // Null or empty gives null, as in newSingleOrders. Each combo gets the order's
                // pre-ordain flag.
                if(comboOrders != null && comboOrders.length > 0){
                    orders = new IComboOrder[comboOrders.length];
                    for(int i = 0,s = orders.length; i < s; i++){
                        // isPreOrdian() is read from the order again for each combo, so every
                        // combo in one call gets the flag the order holds at that moment.
                        orders[i] = newComboOrder(comboOrders[i], isPreOrdian());
                    }
                }else{
                    orders = null;
                }
                return orders;
            }

            @Override
            public void setTimeDiscountMoney(long timeDiscountMoney) {
                // Calculator results arrive as long amounts and are stored with MoneyTool.toFloat,
                // while the getters use MoneyTool.toMoney, so the calculator only ever handles
                // long money.
                order.setTimeDiscountMoney(MoneyTool.toFloat(timeDiscountMoney));
            }

            @Override
            public void setWipeMony(long wipeMony) {
                order.setWipeMony(MoneyTool.toFloat(wipeMony));
            }

            @Override
            public void setWipeMethodWipe(long methodwipe) {
                order.setWipeMethodwipe(MoneyTool.toFloat(methodwipe));
            }

            @Override
            public void setWipeMethod(int wipeMethod) {
                // The wipe method is an int code and is stored without conversion.
                order.setWipeMethod(wipeMethod);
            }

            @Override
            public void setServiceCharge(ServiceCharge serviceCharge) {
                order.setServiceCharge(serviceCharge);
            }

            @Override
            public long getMinMoney() {
                // The order's float minimum is turned into the calculator's long form on every
                // call.
                return MoneyTool.toMoney(order.getMinMoney());
            }

            @Override
            public boolean isOut() {
                return order.isOut();
            }

            @Override
            public long getOutMealMoney() {
                final OutOrderSimpleInfo info = order.getOutOrderSimpleInfo();
                // An order without out-order info contributes 0.
                return null == info ? 0 : MoneyTool.toMoney(info.getMealMoney());
            }

            @Override
            public long getOutSendMoney() {
                final OutOrderSimpleInfo info = order.getOutOrderSimpleInfo();
                // Uses the same rule as getOutMealMoney, so an order without out-order info
                // reports zero for both meal money and send money.
                return null == info ? 0 : MoneyTool.toMoney(info.getSendMoney());
            }

            @Override
            public int getPreferentialDiscount() {
                return order.getPreferentialDiscount();
            }

            @Override
            public boolean isPreOrdian() {
                // This flag is also what getComboFoods passes to every combo wrapper it builds.
                return order.isPreOrdain();
            }
        };
    }

    /**
     * billArg is captured and read on each call. Only getWipe and getPayMoney convert money, and
     * the discount, pay and service-charge objects are returned as billArg gives them.
     */
    public static IBillArg newCalcBillArg(ServerBillArg billArg) {
        return new IBillArg() {
            @Override
            public boolean isVip() {
                return billArg.isVip();
            }

            @Override
            public DisCount getAllDiscount() {
                return billArg.getAllDiscount();
            }

            @Override
            public DisCount getVipDiscount() {
                return billArg.getVipDiscount();
            }

            @Override
            public DisCount[] getPartDiscounts() {
                // Part discounts are returned without conversion or copying here, so the
                // calculator sees whatever array the bill argument returns.
                return billArg.getPartDiscounts();
            }

            @Override
            public boolean isUseOrderSingleDiscount() {
                // Always false for server-side calculation, whatever the bill argument holds.
                return false;
            }

            @Override
            public boolean isUseVipPrice() {
                return billArg.isUseVipPrice();
            }

            @Override
            public SingleDiscount[] getSingleDiscounts() {
                return billArg.getSingleDiscounts();
            }

            @Override
            public ServiceCharge getServiceCharge() {
                // The calculator's service charge comes from the bill argument's getSc.
                return billArg.getSc();
            }

            @Override
            public Pay[] getPays() {
                return billArg.getPays();
            }

            @Override
            public long getWipe() {
                return MoneyTool.toMoney(billArg.getWipe());
            }

            @Override
            public long getPayMoney(int payType) {
                // payType is passed through unchanged, and the amount for that type comes back
                // converted to long.
                return MoneyTool.toMoney(billArg.getPayMoney(payType));
            }

            @Override
            public boolean haveCouponPay() {
                return billArg.haveCouponPay();
            }
        };
    }

    /**
     * Only display-name lookup and food lookup reach the calculator from the OrderCalcContext.
     */
    public static IInfoContext newCalcContext(OrderCalcContext context) {
        return new IInfoContext() {
            @Override
            public String getUserDisplayName(String userNumberId) {
                return context.getUserDisplayName(userNumberId);
            }

            @Override
            public ICalcFood findFoodById(String foodId) {
                final Food food = context.findFoodById(foodId);
                // Returns null when the food is unknown. Only the type and style are exposed to
                // the calculator.
                return food != null ? new ICalcFood() {
                    // A new ICalcFood is created for each lookup, and it reads type and style from
                    // the captured Food when called.
                    @Override
                    public String getFoodType() {
                        return food.getFoodType();
                    }

                    @Override
                    public String getFoodStyle() {
                        return food.getFoodStyle();
                    }
                } : null;
            }
        };
    }

    public static com.px.service.table.BillCalcResult newBillCalcResult(com.px.calc.BillCalcResult ret) {
        // Arguments are positional and must follow the constructor's order. The method is passed
        // unchanged, and every money value is converted back to float.
        com.px.service.table.BillCalcResult result = new com.px.service.table.BillCalcResult(ret.getMethod(),
                MoneyTool.toFloat(ret.getNeed()),
                MoneyTool.toFloat(ret.getDiscountEndMoney()),
                MoneyTool.toFloat(ret.getWipeEndMoney()),
                MoneyTool.toFloat(ret.getGift()),
                MoneyTool.toFloat(ret.getVipDiscount()),
                MoneyTool.toFloat(ret.getPartDiscount()),
                MoneyTool.toFloat(ret.getFullDiscount()),
                MoneyTool.toFloat(ret.getSingleDiscount()),
                MoneyTool.toFloat(ret.getServiceCharge()),
                MoneyTool.toFloat(ret.getComboDiscount()),
                MoneyTool.toFloat(ret.getMinMoney()),
                MoneyTool.toFloat(ret.getTimeDiscountMoney()),
                MoneyTool.toFloat(ret.getClientTimeDiscount()));
        // The coupon-related amounts are set after construction, in setCouponDiscounts' parameter
        // order: service charge first, then VIP, part, full and single discount.
        result.setCouponDiscounts(MoneyTool.toFloat(ret.getCouponServiceCharge()),
                MoneyTool.toFloat(ret.getCouponVipDiscount()),
                MoneyTool.toFloat(ret.getCouponPartDiscount()),
                MoneyTool.toFloat(ret.getCouponFullDiscount()),
                MoneyTool.toFloat(ret.getCouponSingleDiscount()));
        return result;
    }

    /**
     * Called by the order adapter's getComboFoods. The pre-ordain flag comes from the caller, not
     * from the combo itself.
     */
    public static IComboOrder newComboOrder(ComboOrder comboOrder, boolean isPreOrdianComboOrder){
        // A null combo order maps to a null entry.
        return comboOrder == null ? null : new CalcComboOrder(comboOrder, isPreOrdianComboOrder);
    }

}
