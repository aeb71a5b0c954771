/*
 * Maps fixed node keys to element names for a card refund receipt. Option reaches only super.init,
 * so restaurant-name and the comma-joined signature space and line at key 20 are always put, and
 * the signature toggle at 0x100000 is only registered.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeVipRefundMapper extends UpgradeReceiptMapper
{

    @Override
    public ReceiptType getReceiptType()
    {
        return ReceiptType.VIP_REFUND;
    }

    @Override
    public void init( long option, boolean forEdit )
    {
        super.init( option, forEdit );
        nodeIdMap.put( 1, "receipt-name" );
        nodeIdMap.put( 4, "card-no" );
        nodeIdMap.put( 6, "user-name" );
        nodeIdMap.put( 8, "time" );
        nodeIdMap.put( 10, "restaurant-name" );
        nodeIdMap.put( 12, "refund-deposit" );
        nodeIdMap.put( 14, "refund-money" );
        nodeIdMap.put( 17, "return-total" );
        nodeIdMap.put( 19, "signature-title" );
        nodeIdMap.put( 20, "signature-space,signature-line" );
        buttonIdMap.put( "signature", 0x0000000000100000L );
    }
}
