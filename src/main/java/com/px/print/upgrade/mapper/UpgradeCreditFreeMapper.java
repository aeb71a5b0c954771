/*
 * Maps fixed node keys to credit-free receipt node names after the base setup. Option bits do not
 * affect the result.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeCreditFreeMapper extends UpgradeReceiptMapper {

    @Override
    public void init(long option, boolean title) {
        super.init(option, title);

        // The keys leave gaps, and each key holds exactly one value string.
        nodeIdMap.put(1, "restaurant-name");
        nodeIdMap.put(3, "receipt-name");
        nodeIdMap.put(7, "body");
        nodeIdMap.put(9, "name");
        nodeIdMap.put(12, "time");
        nodeIdMap.put(14, "money");
        nodeIdMap.put(16, "remain-money");
        nodeIdMap.put(18, "credit-money");

        nodeIdMap.put(20, "order-no");
        nodeIdMap.put(21, "order-money");
        // A comma-separated value places two node names under one key, for example an item order
        // number together with its -exp variant.
        nodeIdMap.put(22, "item-order-no,item-order-no-exp");
        nodeIdMap.put(23, "item-order-money,item-order-money-exp");

        nodeIdMap.put(25, "signature-title");
        nodeIdMap.put(26, "signature-space,signature-line");
    }

    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.CREDIT_FREE;
    }
}
