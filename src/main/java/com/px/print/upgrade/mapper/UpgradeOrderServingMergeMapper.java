/*
 * Builds the id table of the serving merge receipt (上菜拼单小票). After the base init resets the maps
 * and the counter, every id comes from next, so each value depends on all the gaps before it.
 * Names joined by commas share one id.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

/**
 * 上菜拼单小票
 */
public class UpgradeOrderServingMergeMapper extends UpgradeReceiptMapper {
    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.ORDER_SERVING_MERGE;
    }

    @Override
    public void init(long option, boolean is58) {
        super.init(option, is58);
        nodeIdMap.put(next(), "receipt-name");
        // next(4) skips four ids after receipt-name at 1, so table-name gets 6; the chain ends
        // with time-delivery at 48.
        nodeIdMap.put(next(4), "table-name");
        nodeIdMap.put(next(1), "platform-orderId");
        nodeIdMap.put(next(1), "customers");
        nodeIdMap.put(next(1), "bill-id");
        nodeIdMap.put(next(1), "operate-time");
        nodeIdMap.put(next(1), "food-title-name");
        nodeIdMap.put(next(), "food-title-price");
        nodeIdMap.put(next(), "food-title-count");
        nodeIdMap.put(next(2), "combo-name");
        nodeIdMap.put(next(1), "combo-price");
        nodeIdMap.put(next(), "combo-count");
        // next(2) skips two ids: combo-count sits at 24, so the combo sub-item names take 27.
        nodeIdMap.put(next(2), "combo-sub-name,combo-sub-name-exp1,combo-sub-name-exp2");
        nodeIdMap.put(next(2), "combo-sub-count,combo-sub-count-exp1,combo-sub-count-exp2");
        nodeIdMap.put(next(2), "combo-sub-memo");
        nodeIdMap.put(next(1), "food-name,food-name-exp1");
        nodeIdMap.put(next(2), "food-price,food-price-exp1");
        nodeIdMap.put(next(), "food-count,food-count-exp1");
        nodeIdMap.put(next(2), "food-memo");
        nodeIdMap.put(next(1), "memo");
        nodeIdMap.put(next(3), "time-delivery");
    }
}
