/*
 * Maps numeric node keys to booking-receipt node names after the shared receipt mapper setup.
 * Option bits never change which keys are added.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeBookingMapper extends UpgradeReceiptMapper {

    @Override
    public void init(long option, boolean title) {
        // The base init runs first, so any equal key it added is replaced by the entries below.
        super.init(option, title);
        // Keys are fixed and sparse. A name is the value stored under its key.
        nodeIdMap.put(1, "receipt-name");
        nodeIdMap.put(4, "customer-name");
        nodeIdMap.put(10, "customer-phone");
        nodeIdMap.put(12, "order-no");
        nodeIdMap.put(15, "arrivalTime");
        nodeIdMap.put(17, "customer-count");
        nodeIdMap.put(19, "table-require");
        nodeIdMap.put(22, "memo");
        nodeIdMap.put(25, "memo-table");
    }

    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.BOOKING;
    }
}
