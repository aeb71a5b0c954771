/*
 * Builds print rows for items of a long-running bill: a single dish, a whole combo, and empty
 * food-type headers across time groups. calcTotalPrice turns a total amount and a quantity into a
 * unit price in cents and is used by both row builders when no fixed price applies. Both row
 * builders fill the same 16-slot layout so one template can read either.
 */
package com.px.print.argument;

import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.math.BigDecimal;
import java.util.HashMap;

import unnamed.ComboFood;
import unnamed.Clock;
import unnamed.FoodItem8;
import unnamed.MoneyUtil;
import unnamed.OrderDetail2;
import unnamed.ProductItem;
import unnamed.ServerOrder;
import unnamed.TextUtils2;
import unnamed.TimeFoodSheetGroup;
import unnamed.TimeFoodSheetItem;

/**
 * 长期账单明细中的菜品详情
 */
public class TimeFoodSheetFoodArgument {
    public static final String TAG = "TimeFoodSheetFoodArgument";


    /**
     * 由总额和数量计算单价（单位：分），数量为 0 时返回 0
     */
    public static int calcTotalPrice(float need, float num) {
        // Comparing through BigDecimal treats any zero quantity, including negative zero, as zero,
        // so no division by zero happens.
        if (BigDecimal.valueOf(0).compareTo(BigDecimal.valueOf(num)) == 0) {
            return 0;
        } else {
            double need1 = num;
            // The amount is lifted by a tiny margin before scaling by 100, so float error just
            // below a cent is not lost when the result is cast to int, which truncates.
            double need100 = need + 0.00005;
            return (int) (MoneyUtil.doubleToUnits(need100 * 100) / MoneyUtil.doubleToUnits(need1));
        }
    }



    /**
     * Price is chosen in order: the matching item in the combo's definition, found by the dish's
     * item id; otherwise, for products flagged by isFlagOne, a unit price derived from the dish's
     * total and quantity, used for both prices; otherwise the product's own price and VIP price.
     */
    public static PrintArgument getBillFoodArgument(ServerOrder serverOrder, ComboFood comboFood, OrderDetail2 dish) {
        float f ;
        float f2 ;
        ProductItem dp = dish.getFoodInfo();
        FoodItem8 item = comboFood.getComboInfo().findItemByPrice(dish.getItemId());
        int price, vipPrice;
        if (item == null) {
            if (dp.isFlagOne()) {
                if (dish.getNum() == 0) {
                    price = 0;
                } else {
                    price = calcTotalPrice(dish.getNeed(), dish.getNum()); //计算合计
                }
                vipPrice = price;
            } else {
                price = dp.getPrice();//单价
                vipPrice = dp.getVipPrice();
            }
        } else {
            price = item.getPrice();//单价
            vipPrice = item.getVipPrice();
        }
        // Prices are held in cents and shown in yuan; gifts print as zero for both, so their line
        // totals in slots 6 and 7 are zero too.
        f = vipPrice / 100.0f;
        f2 = price / 100.0f;
        if (dish.isGift()) {
            f = 0.0f;
            f2 = 0.0f;
        }
        Object[] objArr = new Object[16];
        objArr[0] = PrintType.getFoodName(dish);//品名
        objArr[1] = dish.getOptionString(); //口味做法
        objArr[2] = Float.valueOf(f);
        objArr[3] = Float.valueOf(f2);
        objArr[4] = Float.valueOf(dish.getNum());//数量
        objArr[5] = dish.getUnit();//单位
        objArr[6] = Float.valueOf(dish.getNum() * f);
        objArr[7] = Float.valueOf(dish.getNum() * f2);
        objArr[8] = dish.getDetailId();
        objArr[9] = dish.getMethod();//做法
        objArr[10] = serverOrder.getMemo();//备注
        objArr[11] = Clock.formatDateTime(dish.getStartTime());//开始时间
        objArr[12] = Clock.formatDateTime(dish.getOpTime());//操作时间
        objArr[13] = dish.getOpOperatorId();//服务员Id
        objArr[14] = serverOrder.getWaiterName();//服务员名
        objArr[15] = dish.isConfirmed() ? "(挂)" : "";
        // Six flags in fixed order: method present, memo present, gift, not gift, refund, not
        // refund.
        return new ArrayPrintArgument(objArr, 0, null, new boolean[]{
                TextUtils2.isNotEmpty(dish.getMethod()),
                TextUtils2.isNotEmpty(serverOrder.getMemo()),
                dish.isGift(),
                !dish.isGift(),
                dish.isRefund(),
                !dish.isRefund()
        });
    }

    /**
     * A combo of type 1 uses its fixed price; any other type derives the unit price from its total
     * and quantity. Both unit price slots get the same value, e.g. 1500 cents and quantity 2 print
     * 15.0 each and 30.0 for both totals, or zeros if it is a gift.
     */
    public static ArrayPrintArgument getComboBillFoodArgument(ServerOrder serverOrder, ComboFood comboFood) {
        float f;//原价
        float f2;//折后
        int i;
        float need = comboFood.getNeed();
        if (comboFood.getComboInfo().getType() == 1) {
            i = comboFood.getComboInfo().getPrice();
        } else {
            i = calcTotalPrice(need, comboFood.getNum());
        }
        float f3 = i / 100.0f;//原价
        if (comboFood.isGift()) {
            f2 = 0.0f;
            f = 0.0f;
        } else {
            f = f3;
            f2 = f;
        }
        Object[] objArr = new Object[16];
        objArr[0] = PrintType.getFoodName(comboFood);
        objArr[1] = comboFood.getOptionString();
        objArr[2] = Float.valueOf(f);//单价：折前
        objArr[3] = Float.valueOf(f2);//单价：折后
        objArr[4] = Float.valueOf(comboFood.getNum());//数量
        objArr[5] = "份";
        objArr[6] = Float.valueOf(comboFood.getNum() * f);//折前
        objArr[7] = Float.valueOf(comboFood.getNum() * f2);//折后
        objArr[8] = comboFood.getDetailId();
        objArr[9] = comboFood.getMethod();//做法
        objArr[10] = serverOrder.getMemo();//备注
        objArr[11] = Clock.formatDateTime(comboFood.getStartTime());//开始时间
        objArr[12] = Clock.formatDateTime(comboFood.getOpTime());//操作时间
        objArr[13] = comboFood.getOpOperatorId();//服务员Id
        objArr[14] = serverOrder.getWaiterName();//服务员名
        objArr[15] = comboFood.isConfirmed() ? "(挂)" : "";
        // Same flags as a single dish plus a seventh for confirmed state.
        boolean[] zArr = new boolean[7];
        zArr[0] = TextUtils2.isNotEmpty(comboFood.getMethod());
        zArr[1] = TextUtils2.isNotEmpty(serverOrder.getMemo());
        zArr[2] = comboFood.isGift();
        zArr[3] = !comboFood.isGift();
        zArr[4] = comboFood.isRefund();
        zArr[5] = !comboFood.isRefund();
        zArr[6] = comboFood.isConfirmed();
        return new ArrayPrintArgument(objArr, 0, null, zArr);
    }

    /**
     * Returns null for a null or empty group array. Otherwise makes one header per distinct food
     * type name across all non-null groups; the output order follows HashMap iteration, not group
     * order.
     */
    public static PrintArgument[] getFoodTypeArguments(TimeFoodSheetGroup[] groups, PrintArgument[] printArgumentArr) {
        if(groups != null && groups.length > 0){
            HashMap<String, FoodTypeArgument> map = new HashMap<>();
            int length = groups.length;
            for (int i2 = 0; i2 < length; i2++) {
                TimeFoodSheetGroup group = groups[i2];
                if(group != null){
                    for(int j = 0; j < group.getItems().size(); j++){
                        TimeFoodSheetItem TimeFoodSheetItem = groups[i2].getItems().get(j);
                        String foodTypeName = TimeFoodSheetItem.getFoodTypeName();
                        FoodTypeArgument foodTypeArgument = (FoodTypeArgument) map.get(foodTypeName);
                        if (foodTypeArgument == null) {
                            map.put(foodTypeName, new FoodTypeArgument(foodTypeName, 44));
                        }
                    }

                }
            }
            PrintArgument[] printArgumentArr2 = new PrintArgument[map.size()];
            int i4 = 0;
            for (FoodTypeArgument foodTypeArgument2 : map.values()) {
                printArgumentArr2[i4] = foodTypeArgument2.getPrintArgument();
                i4++;
            }
            return printArgumentArr2;
        }
        return null;
    }


}
