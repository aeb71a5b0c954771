/*
 * Registers fixed ids for the urge merge receipt. Ids 16, 17 and 20 each carry many names joined
 * by commas, so combo, combo sub-item, food and added-food rows share one name id, one count id
 * and one memo id.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeOrderUrgeMergeMapper extends UpgradeReceiptMapper {
    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.ORDER_URGE_MERGE;
    }

    @Override
    public void init(long option, boolean is58) {
        super.init(option, is58);
        nodeIdMap.put(1, "receipt-name");
        nodeIdMap.put(3, "table-name");
        nodeIdMap.put(5, "customers");
        // bill-id is put before operate-time, which has the smaller id, so the LinkedHashMap
        // iterates 9 before 7.
        nodeIdMap.put(9, "bill-id");
        nodeIdMap.put(7, "operate-time");
        nodeIdMap.put(11, "operate-name");
        nodeIdMap.put(13, "food-title-name");
        nodeIdMap.put(14, "food-title-count");
        nodeIdMap.put(16, "combo-name,combo-sub-name,combo-sub-name-exp1,combo-sub-name-exp2,food-name,food-name-exp1,food-add-name,food-add-name-exp1,food-add-name-exp2,food-add-name-exp3");
        nodeIdMap.put(17, "combo-count,combo-sub-count,combo-sub-count-exp1,combo-sub-count-exp2,food-count,food-count-exp1,food-add-count,food-add-count-exp1,food-add-count-exp2,food-add-count-exp3");
        nodeIdMap.put(20, "combo-sub-memo,food-memo,food-memo-exp");
        nodeIdMap.put(23, "memo");
    }
}
