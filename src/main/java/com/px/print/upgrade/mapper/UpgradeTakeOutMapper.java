/*
 * Maps node keys to element names for a takeout order receipt, with five option bits deciding
 * whether the restaurant name, receipt title, order time, receive time and shop details are
 * included. After super.init, init puts names in print order using keys from next(), next(n) and
 * next(n, id), and wraps the optional ones in bit tests. Each tested mask is also put in
 * buttonIdMap under a toggle name.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeTakeOutMapper extends UpgradeReceiptMapper
{

    /**
     * In init these ids are passed as the second argument to next(n, id): four go with
     * option-gated names and one with the unconditional platform-orderId.
     */
    public static final int ID_RESTAURANT_NAME = 1000;
    public static final int ID_TITLE = 2000;
    public static final int ID_ORDER_TIME = 3000;
    public static final int ID_RECEIVE_TIME = 4000;
    public static final int ID_WEB_ORDER = 5000;

    /**
     * The five helpers each test one bit, from 15 to 19, of option: hotel name 0x8000, title
     * 0x10000, order time 0x20000, receive time 0x40000 and hotel info 0x80000.
     */
    private boolean showHotelInfo()
    {
        return ( ( option & 0x0000000000080000L ) > 0L );
    }

    private boolean showHotelName()
    {
        return ( ( option & 0x0000000000008000L ) > 0L );
    }

    private boolean showOrderTime()
    {
        return ( ( option & 0x0000000000020000L ) > 0L );
    }

    private boolean showReceiveTime()
    {
        return ( ( option & 0x0000000000040000L ) > 0L );
    }

    private boolean showTitle()
    {
        return ( ( option & 0x0000000000010000L ) > 0L );
    }

    @Override
    public ReceiptType getReceiptType()
    {
        return ReceiptType.TAKEOUT;
    }

    @Override
    public void init( long option, boolean forEdit )
    {
        super.init( option, forEdit );
        if ( showHotelName() )
        {
            // restaurant-name is put here and again in the shop-info branch, so with both bits set
            // the name is put twice.
            nodeIdMap.put( next( 0, ID_RESTAURANT_NAME ), "restaurant-name" );
        }
        if ( showTitle() ) // 外卖单标题
        {
            nodeIdMap.put( next( 1, ID_TITLE ), "receipt-name" );
        }
        nodeIdMap.put( next(), "platform-order" );
        nodeIdMap.put( next( 2 ), "pay-type" );
        nodeIdMap.put( next(), "time-delivery" );
        if ( showOrderTime() ) // 下单时间
        {
            nodeIdMap.put( next( 2, ID_ORDER_TIME ), "time-order" );
        }
        if ( showReceiveTime() ) // 接单时间
        {
            nodeIdMap.put( next( 2, ID_RECEIVE_TIME ), "time-receive" );
        }
        // 在线单号
        nodeIdMap.put( next( 2, ID_WEB_ORDER ), "platform-orderId" );
        nodeIdMap.put( next( 2 ), "memo" );
        nodeIdMap.put( next( 1 ), "gift" );
        nodeIdMap.put( next( 1 ), "invoice-title" );
        nodeIdMap.put( next( 1 ), "invoice-number" );
        // Item rows put several related names, comma-separated, under one key.
        nodeIdMap.put( next(), "pocket-name-left,pocket-name,pocket-name-right" );
        nodeIdMap.put( next(), "food-name,food-name-exp,food-name-exp1" );
        nodeIdMap.put( next(), "food-count,food-count-exp,food-count-exp1" );
        nodeIdMap.put( next(), "food-price-total,food-price-total-exp,food-price-total-exp1" );
        nodeIdMap.put( next( 2 ), "delivery-money-key" );
        nodeIdMap.put( next(), "delivery-money-val" );
        nodeIdMap.put( next( 1 ), "box-money-key" );
        nodeIdMap.put( next(), "box-money-val" );
        nodeIdMap.put( next( 2 ), "discount-exp-key,discount-key" );
        nodeIdMap.put( next( 1 ), "discount-exp-val,discount-val" );
        nodeIdMap.put( next( 2 ), "pay-key" );
        nodeIdMap.put( next(), "pay-val" );
        nodeIdMap.put( next( 5 ), "recipient-address" );
        nodeIdMap.put( next( 1 ), "recipient-phone" );
        nodeIdMap.put( next(), "virtual-phone" );
        nodeIdMap.put( next(), "recipient-name" );
        // The shop block comes last, so turning it off removes only trailing entries.
        if ( showHotelInfo() ) // 店铺信息
        {
            nodeIdMap.put( next( 1 ), "restaurant-name" );
            nodeIdMap.put( next(), "restaurant-address" );
            nodeIdMap.put( next(), "restaurant-phone" );
        }
        // Toggle names map to the very masks tested above: restaurantName gates the top name and
        // restaurantInfo the closing shop block.
        buttonIdMap.put( "restaurantName", 0x0000000000008000L );
        buttonIdMap.put( "receiptTitle", 0x0000000000010000L );
        buttonIdMap.put( "orderTime", 0x0000000000020000L );
        buttonIdMap.put( "receiveTime", 0x0000000000040000L );
        buttonIdMap.put( "restaurantInfo", 0x0000000000080000L );
    }
}
