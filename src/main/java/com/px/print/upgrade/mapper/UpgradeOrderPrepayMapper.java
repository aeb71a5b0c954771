/*
 * Prepay variant of the bill layout. ORDER_PREPAY switches the inherited init to its anchored
 * header, its vip subtotal rows and the bit 24 refund test.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

/**
 * 预结单*/
public class UpgradeOrderPrepayMapper extends UpgradeOrderBillMapper {


    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.ORDER_PREPAY;
    }

    @Override
    public void init(long printOption, boolean preview) {
        super.init(printOption, preview);

        // foodRefund is stored as 1L << 24, the bit isShowPreBillCancel tests, rather than bit 0.
        buttonIdMap.put("foodRefund", (1L << 24));
        buttonIdMap.put("foodCate", 2L);
        buttonIdMap.put( "foodAdd", (1L << 36));

    }
}
