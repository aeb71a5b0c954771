/*
 * Builds the node and button maps for the food-code receipt. Each node is mapped only when its
 * option bit is set, and its key comes from next() with an ID constant. Button ids are registered
 * for every instance.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeCodeFoodMapper extends UpgradeReceiptMapper {
    /**
     * These base ids are passed to next() to derive the node keys.
     */
    public static final int ID_RESTAURANT_NAME = 100;
    public static final int ID_FOOD_CODE = 200;
    public static final int ID_FOOD_NAME = 300;
    public static final int ID_FOOD_PRICE = 400;
    public static final int ID_FOOD_VIP_PRICE = 500;

    @Override
    public void init(long option, boolean title) {
        super.init(option, title);
        // The mask helpers are read against option, so super.init must run first. For example,
        // option 0x2000000L | 0x8000000L maps restaurant-name and food-name and skips the other
        // three.
        if (showHotelName()) {
            nodeIdMap.put(next(0, ID_RESTAURANT_NAME), "restaurant-name");
        }

        if (showFoodCode()) {
            nodeIdMap.put(next(0, ID_FOOD_CODE), "food-code-num");
        }

        if (showFoodName()) {
            // Food name is the only node here that passes 2 rather than 0 as the first argument of
            // next().
            nodeIdMap.put(next(2, ID_FOOD_NAME), "food-name");
        }

        if (showFoodPrice()) {
            nodeIdMap.put(next(0, ID_FOOD_PRICE), "price-unit");
        }

        if (showFoodVipPrice()) {
            nodeIdMap.put(next(0, ID_FOOD_VIP_PRICE), "price-unit-vip");
        }

        // Each button value is the same mask that its show helper tests, so 33554432L equals
        // 0x2000000L.
        buttonIdMap.put("restaurantName", 33554432L);
        buttonIdMap.put("foodCodeNum", 67108864L);
        buttonIdMap.put("foodName", 134217728L);
        buttonIdMap.put("priceUnit", 268435456L);
        buttonIdMap.put("priceUnitVip", 8589934592L);
    }

    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.CODE_FOOD;
    }

    private boolean showHotelName() {
        return (this.option & 0x2000000L) > 0;
    }

    private boolean showFoodCode() {
        return (this.option & 0x4000000L) > 0;
    }

    private boolean showFoodName() {
        return (this.option & 0x8000000L) > 0;
    }

    private boolean showFoodPrice() {
        return (this.option & 0x10000000L) > 0;
    }

    private boolean showFoodVipPrice() {
        // This bit sits above the 32-bit range, so option must be held as a long.
        return (this.option & 0x200000000L) > 0;
    }
}
