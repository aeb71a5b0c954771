/*
 * Maps fixed node keys to element names for a card consumption receipt. Option is passed only to
 * super.init, so every entry is always put, including the signature pair, while buttonIdMap still
 * registers a signature toggle at 0x100000 (bit 20).
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeVipConsumeMapper extends UpgradeReceiptMapper
{


    @Override
    public ReceiptType getReceiptType()
    {
        return ReceiptType.VIP_CONSUME;
    }

    @Override
    public void init( long option, boolean forEdit )
    {
        super.init( option, forEdit );
        nodeIdMap.put( 1, "receipt-name" );
        nodeIdMap.put( 4, "card-no" );
        nodeIdMap.put( 6, "user-name" );
        nodeIdMap.put( 8, "time" );
        nodeIdMap.put( 10, "pay-money" );
        nodeIdMap.put( 12, "pay-score" );
        nodeIdMap.put( 14, "balance-money" );
        nodeIdMap.put( 16, "balance-score" );
        nodeIdMap.put( 18, "signature-title" );
        nodeIdMap.put( 19, "signature-space,signature-line" );
        buttonIdMap.put( "signature", 0x0000000000100000L );
    }
}
