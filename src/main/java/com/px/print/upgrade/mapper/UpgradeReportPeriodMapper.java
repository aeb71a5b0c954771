/*
 * Maps fixed numeric node keys to element names for a per-period sales report: a header, totals,
 * column titles and one row template. The option argument only reaches super.init, so no entry
 * here depends on it and no toggle is put in buttonIdMap.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeReportPeriodMapper extends UpgradeReceiptMapper
{


    @Override
    public ReceiptType getReceiptType()
    {
        return ReceiptType.REPORT_PERIOD;
    }

    @Override
    public void init( long option, boolean forEdit )
    {
        super.init( option, forEdit );
        nodeIdMap.put( 1, "order-title" );
        nodeIdMap.put( 2, "title" );
        nodeIdMap.put( 3, "restaurant-name" );
        nodeIdMap.put( 6, "start-time" );
        nodeIdMap.put( 8, "end-time" );
        nodeIdMap.put( 10, "print-time" );
        // Keys are literal and not contiguous; numbers between entries, such as 22 to 25, get no
        // name here.
        nodeIdMap.put( 14, "order-count-key" );
        nodeIdMap.put( 15, "order-count-val" );
        nodeIdMap.put( 16, "receivable-amount-key" );
        nodeIdMap.put( 17, "receivable-amount-val" );
        nodeIdMap.put( 20, "real-receive-amount-key" );
        nodeIdMap.put( 21, "real-receive-amount-val" );
        nodeIdMap.put( 26, "period-title" );
        nodeIdMap.put( 27, "receivable-amount-title" );
        nodeIdMap.put( 29, "real-receive-amount-title" );
        nodeIdMap.put( 31, "order-count-title" );
        // Each row entry names a cell and its -exp variant together, comma-separated under one
        // key.
        nodeIdMap.put( 33, "period,period-exp" );
        nodeIdMap.put( 34, "receivable-amount-row,receivable-amount-row-exp" );
        nodeIdMap.put( 35, "real-receive-amount-row,real-receive-amount-row-exp" );
        nodeIdMap.put( 37, "order-count-row,order-count-row-exp" );

    }
}
