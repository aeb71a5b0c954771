/*
 * Invoice variant of the bill layout. Returning ORDER_INVOICE makes the inherited init skip
 * invoice-title, and the button masks 1, 2, 4 and 1L << 36 match the bits the bill getters test.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

/**
 *  发票
 */
public class UpgradeOrderInvoiceMapper extends UpgradeOrderBillMapper {


    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.ORDER_INVOICE;
    }

    @Override
    public void init(long printOption, boolean preview) {
        super.init(printOption, preview);


        buttonIdMap.put("foodRefund", 1L);
        buttonIdMap.put("foodCate", 2L);
        buttonIdMap.put( "vipDetail", 4L );
        buttonIdMap.put( "foodAdd", (1L << 36));

    }

}
