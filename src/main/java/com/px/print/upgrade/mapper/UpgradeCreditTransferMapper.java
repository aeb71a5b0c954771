/*
 * Maps fixed keys for the credit-transfer receipt. It uses separate sender and receiver body and
 * name nodes in place of a single body and name.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeCreditTransferMapper extends UpgradeReceiptMapper {

    @Override
    public void init(long option, boolean title) {
        super.init(option, title);

        nodeIdMap.put(1, "restaurant-name");
        nodeIdMap.put(3, "receipt-name");
        nodeIdMap.put(6, "send-body");
        nodeIdMap.put(9, "send-name");

        // The receiver entries follow the sender entries, so time and money move to keys 17 and
        // 19.
        nodeIdMap.put(13, "receiver-body");
        nodeIdMap.put(15, "receiver-name");
        nodeIdMap.put(17, "time");
        nodeIdMap.put(19, "money");

        nodeIdMap.put(21, "order-no");
        nodeIdMap.put(22, "order-money");
        // Two node names share each of these keys, separated by commas.
        nodeIdMap.put(23, "item-order-no,item-order-no-exp");
        nodeIdMap.put(24, "item-order-money,item-order-money-exp");

        nodeIdMap.put(26, "signature-title");
        nodeIdMap.put(27, "signature-space,signature-line");
    }

    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.CREDIT_TRANSFER;
    }
}
