/*
 * Turns bill lines (single dishes, combo lines, additions) into ArrayPrintArgument rows. Each
 * builder works out a unit price and a member price in cents and divides them by 100 for display.
 * It then looks up the line's single-item discount by detailId to make an "(n%)" label, and fills
 * a positional value array plus a parallel boolean flag array. Slots are matched by position and
 * the inline tags only label them, so inserting or dropping a slot shifts every later one. The
 * wake-table variants mirror the ordinary builders but print "(叫起)" instead of "(等叫)", pass zero
 * counts and attach no addition sub-rows.
 */
package com.px.print.argument;

import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.math.BigDecimal;

import unnamed.MealSlot;
import unnamed.MoneyUtils;
import unnamed.ProductItem;
import unnamed.TextUtils2;
import unnamed.OperationLogEntry;
import unnamed.Clock;
import unnamed.ServerOrder;
import unnamed.MoneyUtil;
import unnamed.OrderDetail2;
import unnamed.ComboFood;
import unnamed.DiscountDetail;
import unnamed.DishInfo2;
import unnamed.SoldOutFood;
import unnamed.FoodItem8;

public class BillFoodArgument {
    public static final String TAG = "BillFoodArgument";

    /**
     * Unit price in cents from a line total and a quantity: need is scaled by 100, both sides go
     * through MoneyUtil.doubleToUnits, and the quotient is truncated to int.
     */
    public static int calcPrice(float need, float num) {
        // A zero quantity short-circuits to 0, so the division below never sees a zero divisor.
        if (BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(num)) == 0) return 0;
        // Adding 0.00005 before scaling adds 0.005 cent, lifting a float stored just under a whole
        // cent before the truncating int cast.
        return (int)(MoneyUtil.doubleToUnits((need + 0.00005) * 100) / MoneyUtil.doubleToUnits(num));
    }

    /**
     * Builds a five-value row for one addition, or returns null when fa is null; vipPrice and
     * method are left blank, and the six flags end with isByWeight and its negation.
     */
    public static ArrayPrintArgument getBillFoodAdditionsArgument(ServerOrder order, SoldOutFood fa, boolean isByWeight, float num, boolean isMealFlag) {
        if (fa == null) return null;

        // An explicit real quantity wins; otherwise the addition's quantity is multiplied by the
        // line quantity, except on meal lines. Example: fa num 2 with line num 3 gives 6, or 2
        // when isMealFlag is set.
        float fANum = fa.hasRealNum() ? fa.getRealNum() : fa.getNum() * (isMealFlag ? 1.0f : num);
        return new ArrayPrintArgument(new Object[]
                {        /**name*/           fa.getAdditionName(),
                         /**price*/          fa.getPriceUpValue(),
                         /**vipPrice*/       "",
                         /**num*/            fANum,
                         /**method*/         "",
                },
                0, null,
                new boolean[]
                        {
                                false,
                                false,
                                false,
                                false,
                                isByWeight,
                                !isByWeight
                        }
        );
    }

    /**
     * Row for a dish inside a combo; prices come from the combo item found by the dish's itemId
     * through findItemByPrice.
     */
    public static PrintArgument getBillFoodArgument(ServerOrder order, ComboFood comboFood, OrderDetail2 food) {
        ProductItem foodInfo = food.getFoodInfo();
        FoodItem8 itemById = comboFood.getComboInfo().findItemByPrice(food.getItemId());

        float price, vipPrice;
        int priceCents = 0;//计算出的美分值
        int vipPriceCents = 0;
        // With no matching combo item, flagOne products derive the price from need/num (0 when num
        // is 0) and use it for both prices; other products take their own list and member prices.
        if (itemById == null) {
            if (foodInfo.isFlagOne()) {
                priceCents = food.getNum() == 0 ? 0 : calcPrice(food.getNeed(), food.getNum());
                vipPriceCents = priceCents;
            } else {
                priceCents = foodInfo.getPrice();
                vipPriceCents = foodInfo.getVipPrice();
            }
        } else {
            priceCents = itemById.getPrice();
            vipPriceCents = itemById.getVipPrice();
        }
        price = priceCents / 100f;
        vipPrice = vipPriceCents / 100f;
        // Gift lines print zero prices and, because the totals multiply these, zero totals.
        if (food.isGift()) {
            price = 0;
            vipPrice = 0;
        }

        // Sixteen values, with totals computed as display price times quantity; the six flags
        // expose method present, memo present, gift and refund, each with its negation.
        return new ArrayPrintArgument(
                new Object[]
                        {        /**name*/           PrintType.getFoodName(food),
                                 /**option*/         food.getOptionText(order.isFree()),
                                 /**price*/          price,
                                 /**vipPrice*/       vipPrice,
                                 /**num*/            food.getNum(),
                                 /**unit*/           food.getUnit(),
                                 /**total*/          price * food.getNum(),
                                 /**totalVip*/       vipPrice * food.getNum(),
                                 /**detailId*/       food.getDetailId(),
                                 /**method*/         food.getMethod(),
                                 /**memo*/           order.getMemo(),
                                 /**startTime*/      Clock.formatTime(food.getStartTime()),
                                 /**opTime*/         Clock.formatTime(food.getOpTime()),
                                 /**operator*/       food.getOpOperatorId(),
                                 /**waiterName*/     order.getWaiterName(),
                                 /**CallBack*/       food.isConfirmed() ? "(等叫)" : "",
                        },
                0, null,
                new boolean[]
                        {
                                TextUtils2.isNotEmpty(food.getMethod()),
                                TextUtils2.isNotEmpty(order.getMemo()),
                                food.isGift(),
                                !food.isGift(),
                                food.isRefund(),
                                !food.isRefund(),
                        }
        );
    }

    /**
     * Combo row: the sold price comes from need/num, and the member price (fixedCents) is derived
     * from it by the combo's price type and any time-slot activity. Both prices may then be
     * shifted back by the activity gap. The two counts fill the specMethodNum and tempNumSku
     * slots.
     */
    public static ArrayPrintArgument getComboBillFoodArgument(ServerOrder order, ComboFood comboFood, int singleMothedsedCount, int tempNumCount) {
        int foodPriceCents = calcPrice(comboFood.getNeed(), comboFood.getNum());
        int fixedCents;
        DishInfo2 dishInfo2 = comboFood.getComboInfo();

        // For price type 1 with an activity, member = sold - activity price + activity member
        // price, e.g. 2500 - 2500 + 2200 = 2200. Without one, member = sold + dish member - dish
        // list, e.g. 3000 + 2500 - 3000 = 2500. Any other type uses dish list + (sold - dish
        // member), e.g. 3000 + (3000 - 2500) = 3500.
        if (comboFood.getComboInfo().getPriceType() == 1) {//时段套餐
            MealSlot activity = comboFood.getFoodActivity();
            if (activity != null) {
//                原价-时段价+会员时段价
                fixedCents = foodPriceCents - activity.getPrice() + activity.getVipPrice();
            } else {
                fixedCents = (dishInfo2.getVipPrice() + foodPriceCents) - dishInfo2.getPrice();
            }
        } else {
            //逻辑互斥套餐
            fixedCents = dishInfo2.getPrice() + (foodPriceCents - dishInfo2.getVipPrice());
        }
        // Pre-orders ignore all of the above and use the dish's member price; the result is
        // clamped at 0 so a large gap cannot print a negative price.
        fixedCents = Math.max(0, order.isPreOrdain() ? dishInfo2.getVipPrice() : fixedCents);//预点单不会变价
        //打印的价格也要变价
        float price = foodPriceCents / 100f;
        float vipPrice = fixedCents / 100f;

        // Read again for the price shift below and for the mealSlot label.
        MealSlot activity = comboFood.getFoodActivity();

        //时段变价
        if (activity != null) {//算原价的美分值
            // Adds back the gap between the dish's list price and the activity price, negated for
            // price type 2. With list 3000, activity 2500 and sold 2500, this shows 30.00, or
            // 20.00 with type 2; the member price gets the same shift using member prices.
            int priceBar = dishInfo2.getPrice() - activity.getPrice();
            priceBar = dishInfo2.getPriceType() == 2 ? -priceBar : priceBar;//价格类型为2时反向
            int vPriceBox = dishInfo2.getVipPrice() - activity.getVipPrice();
            vPriceBox = dishInfo2.getPriceType() == 2 ? -vPriceBox : vPriceBox;
            price = (foodPriceCents + priceBar) / 100f;//原价=实收金额+自动变价
            vipPrice = (fixedCents + vPriceBox) / 100f;
        }

        // Totals are display price times quantity; refunded lines print 0 in their place below.
        float total = price * comboFood.getNum();
        float vipTotal = vipPrice * comboFood.getNum();

        // The first discount whose detailId matches this line labels it. Amount discounts become a
        // rounded percentage of the line amount, e.g. 500 off 2500 gives "(20%)"; percentage
        // discounts print their own value.
        DiscountDetail[] calcDiscounts = order.getCalcSingleDiscounts();
        String discountText = "";
        if (calcDiscounts != null) {
            for (int s = 0, rs = calcDiscounts.length; s < rs; s++) {
                if (calcDiscounts[s].getDetailId().equals(comboFood.getDetailId())) {
                    int discount;
                    if (calcDiscounts[s].isPrice()) {
                        int amount;
                        // The base amount is the price-change record's opTime value when present,
                        // else the computed amount for non-flagOne, non-waived products, else the
                        // line's real price.
                        if (comboFood.getPriceChangeInfo() != null) {
                            amount = (int) comboFood.getPriceChangeInfo().getOpTime();
                        } else if (!comboFood.getFoodInfo().isFlagOne() && !comboFood.isWaived()) {
                            amount = comboFood.calcAmountFromFood(comboFood.getFoodInfo());
                        } else
                            amount = comboFood.getRealPrice();
                        discount = (int) Math.round(calcDiscounts[s].getPrice() * 100.0 / amount);
                    } else
                        discount = calcDiscounts[s].getDiscount();
                    discountText = "(" + discount + "%)";
                    // Only the first matching discount is used.
                    break;
                }
            }
        }
        // Twenty-five value slots: an unnamed blank after discount, and flagForNum, numAdjust,
        // weighingFees and dTakeOutMotor all 0. The mealSlot label appears only for an activity on
        // a line that is not free, gift or refunded. Of the eight flags, flag 7 is set when a
        // method is present on a non-refunded line.
        return new ArrayPrintArgument(new Object[]
                {        /**name*/           PrintType.getFoodName(comboFood),
                         /**option*/         comboFood.getOptionText(order.isFree()),
                         /**price*/          price,
                         /**vipPrice*/       vipPrice,
                         /**num*/            comboFood.getNum(),
                         /**unit*/           "份",
                         /**total*/          comboFood.isRefund() ? 0 : total,
                         /**totalVip*/       comboFood.isRefund() ? 0 : vipTotal,
                         /**detailId*/       comboFood.getDetailId(),
                         /**method*/         comboFood.getMethod(),
                         /**memo*/           order.getMemo(),
                         /**startTime*/      Clock.formatTime(comboFood.getStartTime()),
                         /**opTime*/         Clock.formatTime(comboFood.getOpTime()),
                         /**operator*/       comboFood.getOpOperatorId(),
                         /**waiterName*/     order.getWaiterName(),
                         /**CallBack*/       comboFood.isConfirmed() ? "(等叫)" : "",
                         /**discount*/       discountText,
                                            "",
                         /**flagForNum*/     0,
                         /**mealSlot*/       activity != null && !order.isFree() && !comboFood.isGift() && !comboFood.isRefund() ? "(时段优惠)" : "",
                         /**specMethodNum*/   singleMothedsedCount,
                         /**tempNumSku*/    tempNumCount,
                        /**numAdjust*/     0,
                        /**weighingFees*/   0,
                        /**dTakeOutMotor*/  0,
                },
                0, null,
                new boolean[]
                        {
                                TextUtils2.isNotEmpty(comboFood.getMethod()),//0
                                TextUtils2.isNotEmpty(order.getMemo()),//1
                                comboFood.isGift(),//2
                                !comboFood.isGift(),//3
                                comboFood.isRefund(),//4
                                !comboFood.isRefund(),//5
                                comboFood.isConfirmed(),//6
                                !comboFood.isRefund() && TextUtils2.isNotEmpty(comboFood.getMethod())//7
                        }
        );
    }

    /**
     * Single-dish row for the wake-table print, using the discounts passed in. Unlike the
     * six-argument getBillFoodArgument it has no addition sub-rows, always uses calcAmountFromFood
     * and leaves the total unrounded.
     */
    public static ArrayPrintArgument getWakeTableBillFoodArgument(ServerOrder order, OrderDetail2 food, DiscountDetail[] calcDiscounts) {
        ProductItem foodInfo = food.getFoodInfo();
        float price, vipPrice;
        int priceCents = 0;
        int vipPriceCents = 0;
        OperationLogEntry priceChangeInfo = food.getPriceChangeInfo();
        // A price-change record overrides everything and sets both prices to its opTime value.
        if (priceChangeInfo != null) {
            priceCents = (int) (priceChangeInfo.getOpTime());
            vipPriceCents = priceCents;
        } else if (foodInfo != null && !foodInfo.isFlagOne()) {
            // On joined tables, flagTwo products compute their amounts on the quantity split
            // evenly per table, e.g. 6 over 3 tables gives 2. num is restored right after, because
            // the row reads food.getNum() later.
            int length = order.isJoinTable() ? order.getJoinTableInfo().getTableNames().length : 0;
            float num = food.getNum();
            if (order.isJoinTable() && food.getFoodInfo().isFlagTwo()) {
                food.setNum(num / length);//合并桌的菜每桌分摊
            }
            priceCents = food.calcAmountFromFood(foodInfo);
            vipPriceCents = food.calcTotalByFood(foodInfo);
            food.setNum(num);//恢复
        } else {
            // flagOne products, or lines with no product info, take the price from need/num, 0 for
            // a zero quantity, and reuse it as the member price.
            if (food.getNum()==0){
                priceCents=0;
            }else {
                priceCents = calcPrice(food.getNeed(), food.getNum());
            }
            vipPriceCents = priceCents;
        }
        price = priceCents / 100f;
        vipPrice = vipPriceCents / 100f;

        // Here the activity only drives the mealSlot label; the prices are not shifted.
        MealSlot activity = food.getFoodActivity();

        String discountText = "";
        // Same matching as in the combo builders, with the amount fallback guarded against missing
        // product info.
        if (calcDiscounts != null) {
            for (int s = 0, rs = calcDiscounts.length; s < rs; s++) {
                if (calcDiscounts[s].getDetailId().equals(food.getDetailId())) {
                    int discount;
                    if (calcDiscounts[s].isPrice()) {
                        int amount;
                        if (food.getPriceChangeInfo() != null) {
                            amount = (int) food.getPriceChangeInfo().getOpTime();
                        } else if (food.getFoodInfo() != null && !food.getFoodInfo().isFlagOne() && !food.isWaived()) {
                            amount = food.calcAmountFromFood(food.getFoodInfo());
                        } else
                            amount = food.getRealPrice();
                        discount = (int) Math.round(calcDiscounts[s].getPrice() * 100.0 / amount);
                    } else
                        discount = calcDiscounts[s].getDiscount();
                    discountText = "(" + discount + "%)";
                    break;
                }
            }
        }
        // total is calcTotalNeed as is, while totalVip is member price times quantity.
        double total = food.calcTotalNeed();


        // The mealSlot label also requires no specification or the default one; bowl shows the
        // unit only for flagTwo products.
        return new ArrayPrintArgument(new Object[]
                {        /**name*/           PrintType.getFoodName(food),
                         /**option*/         food.getOptionText(order.isFree()),
                         /**price*/          price,
                         /**vipPrice*/       vipPrice,
                         /**num*/            food.getNum(),
                         /**unit*/           food.getUnit(),
                         /**total*/          food.isRefund() ? 0 : total,
                         /**totalVip*/       food.isRefund() ? 0 : vipPrice * food.getNum(),
                         /**detailId*/       food.getDetailId(),
                         /**method*/         food.getMethod(),
                         /**memo*/           order.getMemo(),
                         /**startTime*/      Clock.formatTime(food.getStartTime()),
                         /**opTime*/         Clock.formatTime(food.getOpTime()),
                         /**operator*/       food.getOpOperatorId(),
                         /**waiterName*/     order.getWaiterName(),
                         /**CallBack*/       food.isConfirmed() ? "(叫起)" : "",
                         /**discount*/       discountText,
                         /**bowl*/           food.getFoodInfo() != null && food.getFoodInfo().isFlagTwo() ? food.getUnit() : "",
                         /**itemId*/         food.getItemId(),
                         /**mealSlot*/       activity != null && !order.isFree() && !food.isGift() && !food.isRefund() && ((food.getSpecification()==null||food.getSpecification().isDefault())) ? "(时段优惠)" : "",
                         /**specMethodNum*/   0,
                         /**tempNumSku*/   0,
                        /**numAdjust*/     0,
                        /**weighingFees*/   0,
                        /**dTakeOutMotor*/  0,
                },
                0, null,
                new boolean[]
                        {
                                TextUtils2.isNotEmpty(food.getMethod()),//0
                                TextUtils2.isNotEmpty(order.getMemo()),//1
                                food.isGift(),//2
                                !food.isGift(),//3
                                food.isRefund(),//4
                                !food.isRefund(),//5
                                food.isConfirmed(),//6
                                !food.isRefund() && TextUtils2.isNotEmpty(food.getMethod()),//7
                        }
        );
    }

    /**
     * Same price, discount and row logic as getComboBillFoodArgument; only the callback text and
     * the zero counts differ.
     */
    public static ArrayPrintArgument getWakeTableComboBillFoodArgument(ServerOrder order, ComboFood comboFood) {
        int foodPriceCents = calcPrice(comboFood.getNeed(), comboFood.getNum());
        int fixedCents;
        DishInfo2 dishInfo2 = comboFood.getComboInfo();

        if (comboFood.getComboInfo().getPriceType() == 1) {//时段套餐
            MealSlot activity = comboFood.getFoodActivity();
            if (activity != null) {
//                原价-时段价+会员时段价
                fixedCents = foodPriceCents - activity.getPrice() + activity.getVipPrice();
            } else {
                fixedCents = (dishInfo2.getVipPrice() + foodPriceCents) - dishInfo2.getPrice();
            }
        } else {
            //逻辑互斥套餐
            fixedCents = dishInfo2.getPrice() + (foodPriceCents - dishInfo2.getVipPrice());
        }
        // Pre-orders use the dish member price, clamped at 0, exactly as in the non-wake builder.
        fixedCents = Math.max(0, order.isPreOrdain() ? dishInfo2.getVipPrice() : fixedCents);//预点单不会变价
        //打印的价格也要变价
        float price = foodPriceCents / 100f;
        float vipPrice = fixedCents / 100f;

        MealSlot activity = comboFood.getFoodActivity();

        //时段变价
        if (activity != null) {//算原价的美分值
            // Same list-price shift by the activity gap, reversed for price type 2.
            int priceBar = dishInfo2.getPrice() - activity.getPrice();
            priceBar = dishInfo2.getPriceType() == 2 ? -priceBar : priceBar;//价格类型为2时反向
            int vPriceBox = dishInfo2.getVipPrice() - activity.getVipPrice();
            vPriceBox = dishInfo2.getPriceType() == 2 ? -vPriceBox : vPriceBox;
            price = (foodPriceCents + priceBar) / 100f;//原价=实收金额+自动变价
            vipPrice = (fixedCents + vPriceBox) / 100f;
        }

        float total = price * comboFood.getNum();
        float vipTotal = vipPrice * comboFood.getNum();

        DiscountDetail[] calcDiscounts = order.getCalcSingleDiscounts();
        String discountText = "";
        if (calcDiscounts != null) {
            for (int s = 0, rs = calcDiscounts.length; s < rs; s++) {
                if (calcDiscounts[s].getDetailId().equals(comboFood.getDetailId())) {
                    int discount;
                    if (calcDiscounts[s].isPrice()) {
                        int amount;
                        if (comboFood.getPriceChangeInfo() != null) {
                            amount = (int) comboFood.getPriceChangeInfo().getOpTime();
                        } else if (!comboFood.getFoodInfo().isFlagOne() && !comboFood.isWaived()) {
                            amount = comboFood.calcAmountFromFood(comboFood.getFoodInfo());
                        } else
                            amount = comboFood.getRealPrice();
                        discount = (int) Math.round((calcDiscounts[s].getPrice()) * 100.0 / amount);
                    } else
                        discount = calcDiscounts[s].getDiscount();
                    discountText = "(" + discount + "%)";
                    break;
                }
            }
        }
        return new ArrayPrintArgument(new Object[]
                {        /**name*/           PrintType.getFoodName(comboFood),
                         /**option*/         comboFood.getOptionText(order.isFree()),
                         /**price*/          price,
                         /**vipPrice*/       vipPrice,
                         /**num*/            comboFood.getNum(),
                         /**unit*/           "份",
                         /**total*/          comboFood.isRefund() ? 0 : total,
                         /**totalVip*/       comboFood.isRefund() ? 0 : vipTotal,
                         /**detailId*/       comboFood.getDetailId(),
                         /**method*/         comboFood.getMethod(),
                         /**memo*/           order.getMemo(),
                         /**startTime*/      Clock.formatTime(comboFood.getStartTime()),
                         /**opTime*/         Clock.formatTime(comboFood.getOpTime()),
                         /**operator*/       comboFood.getOpOperatorId(),
                         /**waiterName*/     order.getWaiterName(),
                         /**CallBack*/       comboFood.isConfirmed() ? "(叫起)" : "",
                         /**discount*/       discountText,
                                            "",
                         /**flagForNum*/     0,
                         /**mealSlot*/       activity != null && !order.isFree() && !comboFood.isGift() && !comboFood.isRefund() ? "(时段优惠)" : "",
                         /**specMethodNum*/   0,
                         /**tempNumSku*/   0,
                        /**numAdjust*/     0,
                        /**weighingFees*/   0,
                        /**dTakeOutMotor*/  0,
                },
                0, null,
                new boolean[]
                        {
                                TextUtils2.isNotEmpty(comboFood.getMethod()),//0
                                TextUtils2.isNotEmpty(order.getMemo()),//1
                                comboFood.isGift(),//2
                                !comboFood.isGift(),//3
                                comboFood.isRefund(),//4
                                !comboFood.isRefund(),//5
                                comboFood.isConfirmed(),//6
                                !comboFood.isRefund() && TextUtils2.isNotEmpty(comboFood.getMethod())//7
                        }
        );
    }

    /**
     * Variant of calcPrice that returns the line's stored real price directly when it is positive
     * and the product is flagOne or flagTwo; a zero quantity still returns 0 first.
     */
    public static int calcPrice(OrderDetail2 food, float need, float num) {
        if (BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(num)) == 0) return 0;
        // 菜品自带实际价格时直接使用
        if (food.getFoodInfo() != null && (food.getFoodInfo().isFlagTwo() || food.getFoodInfo().isFlagOne()) && food.getRealPrice() > 0) {
            return food.getRealPrice();
        }
        return (int)(MoneyUtil.doubleToUnits((need + 0.00005) * 100) / MoneyUtil.doubleToUnits(num));
    }

    /**
     * Delegates with specMethodNum, tempNumSku and numAdjust all 0.
     */
    public static ArrayPrintArgument getBillFoodArgument(ServerOrder order, OrderDetail2 food, DiscountDetail[] calcDiscounts) {
        return getBillFoodArgument(order, food, calcDiscounts, 0, 0, 0);
    }

    /**
     * Main single-dish bill row, with the line's additions attached as sub-rows.
     */
    public static ArrayPrintArgument getBillFoodArgument(ServerOrder order, OrderDetail2 food, DiscountDetail[] calcDiscounts, int specMethodNum, int tempNumSku, int numAdjust) {
        ProductItem foodInfo = food.getFoodInfo();
        float price, vipPrice;
        int priceCents = 0;
        int vipPriceCents = 0;
        OperationLogEntry priceChangeInfo = food.getPriceChangeInfo();
        if (priceChangeInfo != null) {
            priceCents = (int) (priceChangeInfo.getOpTime());
            vipPriceCents = priceCents;
        } else if (foodInfo != null && !foodInfo.isFlagOne()) {
            // Joined-table split and restore as in the wake-table builder.
            int length = order.isJoinTable() ? order.getJoinTableInfo().getTableNames().length : 0;
            float num = food.getNum();
            if (order.isJoinTable() && food.getFoodInfo().isFlagTwo()) {
                food.setNum(num / length);//合并桌的菜每桌分摊
            }
            // Out orders use calcBaseAmount for the list price instead of calcAmountFromFood.
            priceCents = !order.isOut() ? food.calcAmountFromFood(foodInfo) : food.calcBaseAmount(foodInfo);
            vipPriceCents = food.calcTotalByFood(foodInfo);
            food.setNum(num);//恢复
        } else {
            if (food.getNum()==0){
                priceCents=0;
            }else {
                // The food-aware calcPrice is used, so a stored real price can win over need/num.
                priceCents = calcPrice(food, food.getNeed(), food.getNum());
            }
            vipPriceCents = priceCents;
        }
        price = priceCents / 100f;
        vipPrice = vipPriceCents / 100f;

        MealSlot activity = food.getFoodActivity();

        String discountText = "";
        if (calcDiscounts != null) {
            for (int s = 0, rs = calcDiscounts.length; s < rs; s++) {
                if (calcDiscounts[s].getDetailId().equals(food.getDetailId())) {
                    int discount;
                    if (calcDiscounts[s].isPrice()) {
                        int amount;
                        if (food.getPriceChangeInfo() != null) {
                            amount = (int) food.getPriceChangeInfo().getOpTime();
                        } else if (food.getFoodInfo() != null && !food.getFoodInfo().isFlagOne() && !food.isWaived()) {
                            amount = food.calcAmountFromFood(food.getFoodInfo());
                        } else
                            amount = food.getRealPrice();
                        SoldOutFood[] foodAdditions = food.getFoodAdditions();
                        // The additions' total is added to the discount amount before dividing,
                        // e.g. additions 200 plus discount 300 on an amount of 2500 gives "(20%)".
                        discount = (int) Math.round(((foodAdditions == null ? 0 : OrderDetail2.sumAdditionsInt(foodAdditions)) + calcDiscounts[s].getPrice()) * 100.0 / amount);
                    } else
                        discount = calcDiscounts[s].getDiscount();
                    discountText = "(" + discount + "%)";
                    break;
                }
            }
        }
        double total = food.calcTotalNeed();
        if (food.isByWeight())
            total = MoneyUtils.toDouble(food.calcPriceCents());
        else
            total = MoneyUtils.roundToDouble(total);


        // Same 25 slots, carrying the three counts. Instead of 0 and null, it passes 59 and one
        // sub-row group built by BillArgument.getFoodAdditionsArgument from the additions, refund
        // state, quantity and by-weight flag.
        return new ArrayPrintArgument(new Object[]
                {        /**name*/           PrintType.getFoodName(food),
                         /**option*/         food.getOptionText(order.isFree()),
                         /**price*/          price,
                         /**vipPrice*/       vipPrice,
                         /**num*/            food.getNum(),
                         /**unit*/           food.getUnit(),
                         /**total*/          food.isRefund() ? 0 : total,
                         /**totalVip*/       food.isRefund() ? 0 : vipPrice * food.getNum(),
                         /**detailId*/       food.getDetailId(),
                         /**method*/         food.getMethod(),
                         /**memo*/           order.getMemo(),
                         /**startTime*/      Clock.formatTime(food.getStartTime()),
                         /**opTime*/         Clock.formatTime(food.getOpTime()),
                         /**operator*/       food.getOpOperatorId(),
                         /**waiterName*/     order.getWaiterName(),
                         /**CallBack*/       food.isConfirmed() ? "(等叫)" : "",
                         /**discount*/       discountText,
                         /**bowl*/           food.getFoodInfo() != null && food.getFoodInfo().isFlagTwo() ? food.getUnit() : "",
                         /**itemId*/         food.getItemId(),
                         /**mealSlot*/       activity != null && !order.isFree() && !food.isGift() && !food.isRefund() && ((food.getSpecification()==null||food.getSpecification().isDefault())) ? "(时段优惠)" : "",
                         /**specMethodNum*/   specMethodNum,
                         /**tempNumSku*/   tempNumSku,
                        /**numAdjust*/     numAdjust,
                        /**weighingFees*/   0,
                        /**dTakeOutMotor*/  0,
                },
                59,
                new PrintArgument[][]{BillArgument.getFoodAdditionsArgument(order, food.getFoodAdditions(), food.isRefund(), food.getNum(), food.isByWeight())},
                new boolean[]
                        {
                                TextUtils2.isNotEmpty(food.getMethod()),//0
                                TextUtils2.isNotEmpty(order.getMemo()),//1
                                food.isGift(),//2
                                !food.isGift(),//3
                                food.isRefund(),//4
                                !food.isRefund(),//5
                                food.isConfirmed(),//6
                                !food.isRefund() && TextUtils2.isNotEmpty(food.getMethod()),//7
                        }
        );
    }
}
