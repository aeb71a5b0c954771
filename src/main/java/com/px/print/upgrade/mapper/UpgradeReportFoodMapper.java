/*
 * Maps numeric node keys to element names for a food sales report, with two option bits choosing
 * whether the category and food sections appear. After super.init, fixed literal keys cover the
 * header and totals. Later keys come from next(), which puts both sections' column headers first
 * and their row names after, each block gated by the same bit test. The gating masks are also put
 * in buttonIdMap as toggles.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeReportFoodMapper extends UpgradeReceiptMapper
{


    /**
     * Tests bit 21 (0x200000) of the inherited option field, while showFoodType tests bit 22
     * (0x400000). Both masks lie below the sign bit, so the AND is never negative and > 0L means
     * the bit is set.
     */
    private boolean showFoodInfo()
    {
        return ( ( option & 0x0000000000200000L ) > 0L );
    }

    private boolean showFoodType()
    {
        return ( ( option & 0x0000000000400000L ) > 0L );
    }

    @Override
    public ReceiptType getReceiptType()
    {
        return ReceiptType.REPORT_FOOD;
    }

    @Override
    public void init( long option, boolean forEdit )
    {
        super.init( option, forEdit );
        nodeIdMap.put( 1, "title" );
        nodeIdMap.put( 2, "restaurant-name" );
        nodeIdMap.put( 5, "start-time" );
        nodeIdMap.put( 7, "end-time" );
        nodeIdMap.put( 9, "print-time" );


        nodeIdMap.put( 11, "order-count-key" );
        nodeIdMap.put( 12, "order-count-val" );
        nodeIdMap.put( 13, "receivable-amount-key" );
        nodeIdMap.put( 14, "receivable-amount-val" );
        nodeIdMap.put( 15, "real-receive-amount-key" );
        nodeIdMap.put( 16, "real-receive-amount-val" );
        i = 18;
        if ( showFoodType() ) // 菜品类别
        {
            nodeIdMap.put( next(), "category-name-title" );
            nodeIdMap.put( next(), "category-count-title" );
            nodeIdMap.put( next(), "category-receivable-amount-title" );
            nodeIdMap.put( next(), "category-real-receive-amount-title" );
            next();
        }
        if ( showFoodInfo() ) // 菜品信息
        {
            nodeIdMap.put( next(), "food-name-title" );
            nodeIdMap.put( next(), "food-count-title" );
            nodeIdMap.put( next(), "food-receivable-amount-title" );
            nodeIdMap.put( next(), "food-real-receive-amount-title" );
            next();
        }
        // Runs when at least one section is on; with both bits clear, no next() call follows the
        // totals.
        if ( ( showFoodType() || showFoodInfo() ) )
        {
            next();
        }
        if ( showFoodType() ) // 菜品类别
        {
           // One key carries several element names joined by commas.
           nodeIdMap.put( next(), "category-name,category-name-exp1,category-name-exp2" );
           nodeIdMap.put( next(), "category-count,category-count-exp1,category-count-exp2" );
           nodeIdMap.put( next(), "category-receivable-amount,category-receivable-amount-exp1,category-receivable-amount-exp2" );
           nodeIdMap.put( next(), "category-real-receive-amount,category-real-receive-amount-exp1,category-real-receive-amount-exp2" );
            next();
        }
        if (  showFoodInfo() ) // 菜品信息
        {
           nodeIdMap.put( next(), "food-name,food-name-exp,food-name-exp1,food-name-exp2,food-name-exp3" );
           nodeIdMap.put( next(), "food-count,food-count-exp,food-count-exp1,food-count-exp2,food-count-exp3" );
           nodeIdMap.put( next(), "food-receivable-amount,food-receivable-amount-exp,food-receivable-amount-exp1,food-receivable-amount-exp2,food-receivable-amount-exp3" );
           nodeIdMap.put( next(), "food-real-receive-amount,food-real-receive-amount-exp,food-real-receive-amount-exp1,food-real-receive-amount-exp2,food-real-receive-amount-exp3" );
            next();
        }
        // These are the same masks that showFoodInfo and showFoodType test, so foodDetail gates
        // the food blocks and foodCate gates the category blocks.
        buttonIdMap.put( "foodDetail", 0x0000000000200000L );
        buttonIdMap.put( "foodCate", 0x0000000000400000L );
    }
}
