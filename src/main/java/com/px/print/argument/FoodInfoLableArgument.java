/*
 * Builds a barcode label (model type 52) for one dish. It takes the code, name, price and VIP
 * price from the DishInfo2 when isCombo is set and from the Dish otherwise, so the chosen source
 * must be non-null.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.Dish;
import unnamed.DishInfo2;

public class FoodInfoLableArgument extends BaseArgument {
    public static final String TAG = "FoodInfoLableArgument";
    public final Dish food;
    public final DishInfo2 comboFood;
    public final boolean isCombo;//是否套餐

    public FoodInfoLableArgument(PrintType printType, Dish food, DishInfo2 comboFood, boolean isCombo) {
        super(printType);
        this.food = food;
        this.comboFood = comboFood;
        this.isCombo = isCombo;
    }

    @Override
    public PrintArgument buildArgument(int index) {
        String code = isCombo ? comboFood.getId() : food.getCommodityCode();
        // Codes shorter than 3 characters get "&&&" appended for the barcode, while the code
        // itself prints unchanged; the chosen code must be non-null.
        String barCode = code.length() < 3 ? code + "&&&" : code;//条形码
        String name = isCombo ? comboFood.getName() : food.getName();
        int price = isCombo ? comboFood.getPrice() : food.getCommodityStateValue();
        int vipPrice = isCombo ? comboFood.getVipPrice() : food.getCommodityState();
        // Prices are in cents and the float is concatenated directly, so 1250 prints as ￥12.5 and
        // 1200 as ￥12.0.
        return new ArrayPrintArgument(new Object[]{printType.getPrintSource().getRestaurantName(),//店名
                barCode,//条形码
                code,//菜品编码
                name,//菜品名
                "￥" + price / 100f,//价格
                "VIP￥" + vipPrice / 100f}, 0, null, new boolean[]{isCombo});//vip
    }

    /**
     * The job name combines the isCombo flag and the dish name, for example 菜品码 true_ followed by
     * the combo name.
     */
    @Override
    public PrintData buildData() {
        return new PrintData(0, 52, "菜品码 " + isCombo + "_" + (isCombo ? comboFood.getName() : food.getName()), "");
    }

    @Override
    public int getModelType() {
        return 52;
    }
}
