/*
 * Registers fixed ids for the urge split receipt: the same header ids as the urge merge receipt,
 * but a single food name, count and memo node at 15, 16 and 19, with memo at 22.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeOrderUrgeSplitMapper extends UpgradeReceiptMapper {
    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.ORDER_URGE_SPLIT;
    }

    @Override
    public void init(long option, boolean is58) {
        super.init(option, is58);
        nodeIdMap.put(1, "receipt-name");
        nodeIdMap.put(3, "table-name");
        nodeIdMap.put(5, "customers");
        nodeIdMap.put(9, "bill-id");
        nodeIdMap.put(7, "operate-time");
        nodeIdMap.put(11, "operate-name");
        nodeIdMap.put(13, "food-title-name");
        nodeIdMap.put(14, "food-title-count");
        nodeIdMap.put(15, "food-name");
        nodeIdMap.put(16, "food-count");
        nodeIdMap.put(19, "food-memo");
        nodeIdMap.put(22, "memo");
    }
}
