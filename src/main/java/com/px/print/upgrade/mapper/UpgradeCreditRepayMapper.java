/*
 * Maps fixed keys for the credit-repay receipt. It follows the credit-free layout, with pay-money
 * and pay-type inserted after money.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeCreditRepayMapper extends UpgradeReceiptMapper {

    @Override
    public void init(long option, boolean title) {
        super.init(option, title);

        nodeIdMap.put(1, "restaurant-name");
        nodeIdMap.put(3, "receipt-name");
        nodeIdMap.put(7, "body");
        nodeIdMap.put(9, "name");
        nodeIdMap.put(12, "time");

        // The two inserted entries push every later key up by 4 compared with the credit-free
        // mapper. For example, order-no moves from 20 to 24.
        nodeIdMap.put(14, "money");
        nodeIdMap.put(16, "pay-money");
        nodeIdMap.put(18, "pay-type");
        nodeIdMap.put(20, "remain-money");
        nodeIdMap.put(22, "credit-money");
        nodeIdMap.put(24, "order-no");
        nodeIdMap.put(25, "order-money");
        // Each comma-joined value holds two node names under a single key.
        nodeIdMap.put(26, "item-order-no,item-order-no-exp");
        nodeIdMap.put(27, "item-order-money,item-order-money-exp");
        nodeIdMap.put(29, "signature-title");
        nodeIdMap.put(30, "signature-space,signature-line");
    }

    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.CREDIT_REPAY;
    }
}
