/*
 * Splits a combo order's discounts over the dishes inside it, building on SingleOrderCalcLong.
 * calcComboOrder resets the combo-wide totals, then doCalc runs calcComboDetail for each dish.
 * That method derives the dish's share of the time-price and combo discounts and applies the VIP
 * price and VIP rate. It then applies either a single-item discount or the whole-order discount,
 * stores a FoodDiscount on the dish and adds to the totals and to the inherited remainMoney.
 * onCalcEnd finally writes those totals as the combo's own FoodDiscount and sets its real VIP unit
 * price.
 */
package com.px.service.table;

import com.chen.util.LongCalc;
import com.px.calc.AccuracyBillCalc;
import com.px.calc.CalcSingleOrder;
import com.px.calc.OrderCalcTool;
import com.px.calc.SingleOrderCalcLong;
import com.px.client.SingleDiscount;
import com.px.db.Commodity;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.FoodActivityDetail;
import com.px.order.ComboOrder;
import com.px.order.FoodDiscount;
import com.px.order.SingleOrder;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;

/**
 * 计算套餐中每个单品的优惠及金额
 */
public class ComboOrderCalcLong extends SingleOrderCalcLong {
    private static final String TAG = "ComboOrderCalcLong";
    /**
     * These are combo-wide totals, summed over every dish by calcComboDetail and reset at the
     * start of each calcComboOrder.
     */
    protected long comboDiscount = 0;
    protected long vipDiscountValue, vipPriceDiscount, fullDiscount, partDiscount, singleDiscount, timeDiscount;

    public ComboOrderCalcLong(OrderCalcContext context, ServerBillArg billArg, SingleDiscount[] singleDiscounts) {
        super(AccuracyBillCalc.newCalcContext(context), AccuracyBillCalc.newCalcBillArg(billArg), singleDiscounts);
    }

    /**
     * 计算订单所有金额
     */
    public boolean calcComboOrder(ComboOrder comboOrder) {
        vipDiscountValue = 0;
        vipPriceDiscount = 0;
        fullDiscount = 0;
        partDiscount = 0;
        singleDiscount = 0;
        comboDiscount = 0;
        timeDiscount = 0;
        boolean calcMoney;
        // Cancelled and gift combos still get their discounts split. With calcMoney false,
        // however, no VIP pricing or commission is applied, and the return value tells the caller
        // whether money was counted.
        if (comboOrder.isCancel() || comboOrder.isGift()) {
            calcMoney = false;
        } else {
            calcMoney = true;
        }
        doCalc(comboOrder, calcMoney);

        return calcMoney;
    }

    protected void doCalc(ComboOrder comboOrder, boolean calcMoney) {
        FoodActivityDetail detail = comboOrder.getFoodActivityDetail();
        ComboFood comboFood = comboOrder.getComboInfo();
        // 原金额
        int comboPrice = comboFood.getPrice();
        // 原金额 - 时价
        int diff;
        if (detail != null) { // 有时价
            // diff is how much cheaper the time price is than the combo price; with no time price
            // it is 0.
            diff = comboPrice - detail.getPrice();
        } else {
            diff = 0;
        }
        final SingleOrder[] details = comboOrder.getDetails();
        // onCalcEnd runs only when the combo has dishes, so an empty combo's discounts and real
        // VIP price are left unchanged.
        if (details != null && details.length > 0) {
            for (int j = 0; j < details.length; j++) {
                SingleOrder comboSingle = details[j];
                calcComboDetail(comboFood, comboSingle, comboPrice, detail, diff, calcMoney);
            }
            onCalcEnd(comboOrder);
        }
    }

    protected void onCalcEnd(ComboOrder comboOrder) {
        FoodDiscount cfd = OrderCalcTool.initDiscount(comboOrder.getDiscounts());
        cfd.setSingleDiscount(LongCalc.longToFloat(singleDiscount));
        cfd.setFullDiscount(LongCalc.longToFloat(fullDiscount));
        cfd.setVipDiscount(LongCalc.longToFloat(vipDiscountValue));
        cfd.setVipPriceDiscount(LongCalc.longToFloat(vipPriceDiscount));
        // The VIP rate part is the total VIP discount minus the part that comes from VIP prices.
        cfd.setVipDiscountDiscount(LongCalc.longToFloat(vipDiscountValue - vipPriceDiscount));
        cfd.setPartDiscount(LongCalc.longToFloat(partDiscount));
        cfd.setComboDiscount(LongCalc.longToFloat(comboDiscount));
        cfd.setTimeDiscount(LongCalc.longToFloat(timeDiscount));
        if (!cfd.haveDiscount()) {
            cfd = null;
        }
        comboOrder.setDiscounts(cfd);

        // remainMoney, the amount left after all dish discounts, is divided by the combo quantity
        // to give a per-combo VIP price.
        comboOrder.setRealVipPrice((int) (LongCalc.longToInt(remainMoney) / comboOrder.getNum()));
    }

    private void calcComboDetail(ComboFood comboFood, SingleOrder comboSingle, int comboPrice, FoodActivityDetail detail, int diff, boolean calcMoney) {
        FoodDiscount fd = OrderCalcTool.initDiscount(comboSingle.getDiscounts());
        Commodity commodity = comboSingle.getFoodInfo();
        int oldPrice = comboSingle.getRealPrice(commodity);

        // old starts as the dish's normal amount and may be replaced by its VIP-price amount
        // below; need keeps the original for needMoney and giftPrice.
        long old = getNeed(new CalcSingleOrder(comboSingle)); // 计算每个单品的金额
        long need = old;
        long vipDis = 0;
        long vipPriceDis = 0;
        long comboDis = 0;
        long timeDis = 0;

        ComboFoodItem item = comboFood.findItem(comboSingle.getItemid());
        SingleDiscount singleDiscountInfo = getSingleDiscount(new CalcSingleOrder(comboSingle));
        boolean haveSingleDiscount = false;
        if (singleDiscountInfo != null) {
            // A single discount counts only if it is a fixed price or a rate other than 100. When
            // it counts, it replaces both the VIP pricing and the whole-order discount for this
            // dish.
            if (singleDiscountInfo.isIsPrice() || singleDiscountInfo.getDiscount() != 100) {
                haveSingleDiscount = true;
            }
        }
        if (item != null) {
            if (detail != null) { // 有时价
                if (comboPrice != 0) { // 原价不为0
                    // With a time price, the drop diff is shared in proportion to the item's combo
                    // price. Item price 30, combo price 100 and time price 80 give quantity * 30 *
                    // 20 / 100 / 100, which is 30% of the drop of 20.
                    timeDis = LongCalc.doubleToLong(comboSingle.getNum()) * (item.getPrice()) * diff / comboPrice / 100;
                }
                // The combo discount is the gap between the dish's own price and its combo item
                // price, scaled by the time price over the combo price.
                comboDis = LongCalc.doubleToLong(comboSingle.getNum()) * (oldPrice - item.getPrice()) * detail.getPrice() / comboPrice / 100;
            } else { // 计算组合优惠
                comboDis = LongCalc.doubleToLong(comboSingle.getNum()) * (oldPrice - item.getPrice()) / 100;
            }
        } else {
            // Dishes without a combo item share the time-price drop by their commodity price
            // instead, and get no combo discount.
            if (detail != null && comboFood.getPrice() != 0) {
                timeDis = LongCalc.doubleToLong(comboSingle.getNum()) * commodity.getPrice() * diff / comboPrice / 100;
            }
        }
        if (billArg.isVip() && calcMoney && !haveSingleDiscount) { // 整单VIP
            // Bit 0x10 marks that whole-order VIP pricing applied to this dish; the else branch
            // clears it.
            comboSingle.setOption(comboSingle.getOption() | 0x10);
            if (item != null && billArg.isUseVipPrice()) { // vip价格
                final int comboVipPrice = comboFood.getVipPrice();
                // With a time price, the VIP amounts are scaled by the time VIP price over the
                // combo VIP price, and timeDis is recomputed against the combo VIP price.
                if (detail != null && comboVipPrice != 0) { // 有时价，计算时价对VIP优惠的影响
                    timeDis = LongCalc.doubleToLong(comboSingle.getNum()) * (item.getPrice()) * diff / comboVipPrice / 100;
                    old = LongCalc.doubleToLong(comboSingle.getNum()) * (item.getVipPrice()) * detail.getVipPrice() / comboVipPrice / 100;
                    vipDis = LongCalc.doubleToLong(comboSingle.getNum()) * (item.getPrice() - item.getVipPrice()) * detail.getVipPrice() / comboVipPrice / 100;
                } else {
                    old = LongCalc.doubleToLong(comboSingle.getNum()) * (item.getVipPrice()) / 100;
                    vipDis = LongCalc.doubleToLong(comboSingle.getNum()) * (item.getPrice() - item.getVipPrice()) / 100;
                }
                // vipPriceDis keeps the part that comes from the VIP price alone, before the VIP
                // rate is added to vipDis.
                vipPriceDis = vipDis;
                fd.setVipPriceDiscount( LongCalc.longToFloat(vipPriceDis) );
            }
            DisCount vipDiscount = billArg.getVipDiscount();
            // A VIP discount of type 1 is not applied as a rate here. Otherwise the first detail
            // matching the dish's food id takes (100 - rate)% off the VIP amount; rate 90 on 1000
            // adds 100 to vipDis and leaves 900.
            if (vipDiscount != null && vipDiscount.getType() != 1) {
                DisCountDetail[] ddetails = vipDiscount.getDetails();
                if (ddetails != null) {
                    for (int k = 0; k < ddetails.length; k++) {
                        if (checkDiscountDetail(ddetails[k], comboSingle.getFoodId())) {
                            long sd = (100 - ddetails[k].getDiscount()) * old / 100;
                            vipDis += sd;
                            old -= sd;
                            break;
                        }
                    }
                }
            }
        } else {
            comboSingle.setOption(comboSingle.getOption() & ~0x10);
        }

        // A gift dish's price includes the time and combo discounts it would otherwise receive.
        giftPrice = comboSingle.isGift() ? need + timeDis + comboDis : 0;

        needMoney = need;
        long dis = old;

        if (billArg.isVip()) {
            vipDiscountValue += vipDis;
            vipPriceDiscount += vipPriceDis;
            fd.setVipDiscount(LongCalc.longToFloat(vipDis));
            fd.setVipDiscountDiscount(LongCalc.longToFloat(vipDis - vipPriceDis));
        }
        long partDis = 0;
        long fullDis = 0;
        long singleDis = 0;
        if (haveSingleDiscount && singleDiscountInfo != null) { // 单品折扣
            // A fixed price replaces the amount outright with quantity * price / 100, and the
            // difference from old is the single discount.
            if (singleDiscountInfo.isIsPrice()) { // 固定价
                long newValue = LongCalc.doubleToLong(comboSingle.getNum()) * singleDiscountInfo.getPrice() / 100;
                singleDis = old - newValue;
                dis = newValue;
            } else {
                if (singleDiscountInfo.getDiscount() != 100) {
                    singleDis = (100 - singleDiscountInfo.getDiscount()) * old / 100;
                    dis -= singleDis;
                }
            }
        } else {
            if (billArg.getAllDiscount() != null) {
                DisCountDetail[] ddetails = billArg.getAllDiscount().getDetails();
                // vip打折在折扣优惠前面算
                // 老板折扣在VIP打折后面算
                if (ddetails != null && ddetails.length > 0) {
                    // Only the first detail of the whole-order discount is used, applied after the
                    // VIP discount; rate 95 on 2000 gives fullDis 100 and leaves 1900.
                    fullDis = (100 - ddetails[0].getDiscount()) * dis / 100;
                    dis -= fullDis;
                }
            }
        }
        // 优惠后的剩余金额
        remainMoney += dis;

        partDiscount += partDis;
        fullDiscount += fullDis;
        singleDiscount += singleDis;
        comboDiscount += comboDis;
        timeDiscount += timeDis;

        fd.setPartDiscount(LongCalc.longToFloat(partDis));
        fd.setFullDiscount(LongCalc.longToFloat(fullDis));
        fd.setSingleDiscount(LongCalc.longToFloat(singleDis));
        fd.setComboDiscount(LongCalc.longToFloat(comboDis));
        fd.setTimeDiscount(LongCalc.longToFloat(timeDis));
        // The dish's FoodDiscount is dropped when no part is set, so dishes without discounts
        // carry null.
        if (!fd.haveDiscount()) {
            fd = null;
        }
        comboSingle.setDiscounts(fd);

        if (calcMoney) {
            // Commission is calculated only for combos that count money.
            OrderCalcTool.calcFoodCommission(commodity, comboSingle, context);
        }
    }
}
