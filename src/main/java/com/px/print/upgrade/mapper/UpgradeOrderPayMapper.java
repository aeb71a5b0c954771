/*
 * Pay-receipt variant of the bill layout. ORDER_PAY makes the inherited init omit foot-text, and
 * buttonIdMap adds customers at bit 55 and index at bit 56 alongside the refund, category, vip and
 * addition bits.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

/**
 * 付款小票
 */
public class UpgradeOrderPayMapper extends UpgradeOrderBillMapper {

    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.ORDER_PAY;
    }


    @Override
    public void init(long printOption, boolean preview) {
        super.init(printOption, preview);

        buttonIdMap.put("foodRefund", 1L);
        buttonIdMap.put("foodCate", 2L);
        buttonIdMap.put( "vipDetail", 4L );
        buttonIdMap.put( "foodAdd", (1L << 36));
        buttonIdMap.put( "customers", (1L << 55));
        buttonIdMap.put( "index", (1L << 56));

    }
}
