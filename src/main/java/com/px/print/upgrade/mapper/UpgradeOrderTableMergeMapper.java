/*
 * Registers fixed ids for the table merge receipt: header fields sit on odd ids 1 to 9, and the
 * old and target table names on 12 and 14, the same ids the table-turn mapper derives from next;
 * no buttons are added.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeOrderTableMergeMapper extends UpgradeReceiptMapper {
    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.ORDER_TABLE_MERGE;
    }

    @Override
    public void init(long option, boolean is58) {
        super.init(option, is58);
        nodeIdMap.put(1, "receipt-name");
        nodeIdMap.put(3, "table-name");
        nodeIdMap.put(5, "customers");
        nodeIdMap.put(7, "bill-id");
        nodeIdMap.put(9, "operate-time");
        nodeIdMap.put(12, "table-old-name");
        nodeIdMap.put(14, "table-target-name");
    }
}
