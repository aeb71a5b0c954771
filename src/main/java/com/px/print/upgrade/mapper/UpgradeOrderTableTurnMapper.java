/*
 * Builds the id table of the table-turn receipt (订单换桌票). Header and table names get the same ids
 * as the table merge receipt. The food rows are added only when bit 31 of option is set, the same
 * bit the food button carries.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

/**
 * 订单换桌票
 */
public class UpgradeOrderTableTurnMapper extends UpgradeReceiptMapper {
    /**
     * Hides the base constant of the same name and value, 20000.
     */
    public static final int ID_TYPE_FOOD_START = 20000;

    private boolean showFoodDetails() {
        // 0x80000000L is a positive long, so the test is true exactly when bit 31 is set.
        return (option & 0x80000000L) > 0;
    }

    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.ORDER_TABLE_TURN;
    }

    @Override
    public void init(long option, boolean is58) {
        super.init(option, is58);
        nodeIdMap.put(next(), "receipt-name");
        nodeIdMap.put(next(1), "table-name");
        nodeIdMap.put(next(1), "customers");
        nodeIdMap.put(next(1), "bill-id");
        nodeIdMap.put(next(1), "operate-time");
        // Discards id 10 so the table names land on 12 and 14.
        next();
        nodeIdMap.put(next(1), "table-old-name");
        nodeIdMap.put(next(1), "table-target-name");
        if (showFoodDetails()) {
            nodeIdMap.put(next(1), "food-title-name");
            nodeIdMap.put(next(), "food-title-count");
            nodeIdMap.put(next(2), "combo-name");
            nodeIdMap.put(next(1), "combo-count");
            nodeIdMap.put(next(2), "combo-sub-name,combo-sub-name-exp1,combo-sub-name-exp2");
            nodeIdMap.put(next(2), "combo-sub-count,combo-sub-count-exp1,combo-sub-count-exp2");
            nodeIdMap.put(next(2), "combo-sub-memo");
            // Jumps the counter to the 20000 base: this returns 20002, and the later rows run from
            // 20005 to 20018.
            nodeIdMap.put(next(2, ID_TYPE_FOOD_START), "cate-name,cate-name-exp1");
            nodeIdMap.put(next(2), "food-name,food-name-exp1");
            nodeIdMap.put(next(2), "food-count,food-count-exp1");
            nodeIdMap.put(next(2), "food-memo");
            nodeIdMap.put(next(2), "memo");
            nodeIdMap.put(next(1), "serial");
            nodeIdMap.put(next(1), "delivery-time");
        }
        buttonIdMap.put("food", 1L << 31);
    }
}
