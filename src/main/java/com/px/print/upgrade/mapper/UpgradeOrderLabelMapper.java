/*
 * Lays out the product label (ORDER_LABEL) by mapping names, in order, to keys from next(...). It
 * starts with the food name and optional additions and ends with optional price, time and
 * restaurant-name rows. Bits 36, 10, 9 and 11 gate those optional rows. buttonIdMap stores their
 * masks in decimal.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

/**
 * 出品标签
 */
public class UpgradeOrderLabelMapper extends UpgradeReceiptMapper {


    /**
     * ID_ORDER_MEMO is 800, the same value init passes as a literal for memo. The other three
     * constants anchor the price, time and restaurant-name rows.
     */
    public static final int
            ID_PRICE = 1000,//价格
            ID_TIME = 2000,//时间
            ID_ORDER_MEMO = 800,//打印备注
            ID_HOTEL_NAME = 3000;//招牌


    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.ORDER_LABEL;
    }

    /*
        标签
     */
    @Override
    public void init(long printOption, boolean preview) {
        super.init(printOption, preview);

        //商品
        nodeIdMap.put(next(4), "food-name");

        //加料
        if (showFoodAddition()){
            nodeIdMap.put( next(), "food-additions" );
        }
        //菜品备注
        nodeIdMap.put(next(3), "food-memo");

        //备注
        nodeIdMap.put( next(2, 800), "memo" );

        //活动
        nodeIdMap.put(next(1), "activity");
        //桌台
        nodeIdMap.put(next(2), "table-name");
        //流水号
        nodeIdMap.put( next(6), "serial" );
        //订单序号
        nodeIdMap.put( next(15), "orderSeq" );

        //单价
        if (isShowPrice()) {
            nodeIdMap.put(next(2, ID_PRICE), "food-price");
        }
        //订单时间
        if (isShowOrderTime()) {
            nodeIdMap.put(next(2, ID_TIME), "operate-time");
        }
        //店铺名
        if (isShowRestaurantName()) {
            // The restaurant name takes step 0 at ID_HOTEL_NAME (3000), which lies after the time
            // anchor at 2000.
            nodeIdMap.put(next(0, ID_HOTEL_NAME), "restaurant-name");
        }
        // 512, 1024 and 2048 are bits 9, 10 and 11, the masks isShowOrderTime, isShowPrice and
        // isShowRestaurantName test.
        buttonIdMap.put("orderTime", 512L);
        buttonIdMap.put("priceUnit", 1024L);
        buttonIdMap.put("restaurantName", 2048L);
        // 68719476736 is 1L << 36, the mask showFoodAddition tests.
        buttonIdMap.put("foodAdd", 68719476736L);
    }



    //=============================标签附属
    /**
     * 是否显示订单时间(标签附属)
     */
    public boolean isShowOrderTime() {
        return (option & ((long) 1 << 9)) > 0;
    }
    /**
     * 是否显示价格(标签附属)
     */
    public boolean isShowPrice() {
        return (option & ((long) 1 << 10)) > 0;
    }
    /**
     * 是否显示店铺名(标签附属)
     */
    public boolean isShowRestaurantName() {
        return (option & ((long) 1 << 11)) > 0;
    }

    //==========================菜品附属
    public boolean showFoodAddition() {
        long mask = (long) 1 << 36;

        return (option & mask) > 0L;
    }


}
