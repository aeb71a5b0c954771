/*
 * Maps six fixed node keys to deposit-receipt node names after the base init. The option value
 * does not change the result.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeDepositMapper extends UpgradeReceiptMapper {

    @Override
    public void init(long option, boolean title) {
        super.init(option, title);

        nodeIdMap.put(1, "receipt-name");
        nodeIdMap.put(4, "time");
        nodeIdMap.put(6, "table-name");
        nodeIdMap.put(8, "customers");
        nodeIdMap.put(10, "money");
        nodeIdMap.put(12, "comments");
    }

    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.DEPOSIT;
    }
}
