/*
 * Maps node keys to element names for a card recharge receipt, using next(), next(1) and next(2)
 * in print order. Two option bits add optional tail entries, the restaurant name and the signature
 * space and line, and both masks are registered in buttonIdMap.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeVipReChargeMapper extends UpgradeReceiptMapper
{


    /**
     * 0x800000000 is bit 35, beyond the int range, so the literal must stay long; showSign tests
     * bit 20.
     */
    private boolean showMerchant()
    {
        return ( ( option & 0x0000000800000000L ) > 0L );
    }

    private boolean showSign()
    {
        return ( ( option & 0x0000000000100000L ) > 0L );
    }

    @Override
    public ReceiptType getReceiptType()
    {
        return ReceiptType.VIP_RECHARGE;
    }

    @Override
    public void init( long option, boolean forEdit )
    {
        super.init( option, forEdit );
        nodeIdMap.put( next(), "receipt-name" );
        nodeIdMap.put( next( 2 ), "card-no" );
        nodeIdMap.put( next( 1 ), "user-name" );
        nodeIdMap.put( next( 1 ), "time" );
        nodeIdMap.put( next( 1 ), "recharge-type" );
        nodeIdMap.put( next( 1 ), "recharge-money" );
        nodeIdMap.put( next( 1 ), "gift-money" );
        nodeIdMap.put( next( 1 ), "balance-money" );
        nodeIdMap.put( next( 1 ), "pos-name" );
        if ( showMerchant() )
        {
            nodeIdMap.put( next( 1 ), "restaurant-name" );
        }
        if ( showSign() )
        {
            nodeIdMap.put( next( 1 ), "signature-space" );
            nodeIdMap.put( next(), "signature-line" );
        }
        buttonIdMap.put( "signature", 0x0000000000100000L );
        buttonIdMap.put( "restaurantName", 0x0000000800000000L );
    }
}
