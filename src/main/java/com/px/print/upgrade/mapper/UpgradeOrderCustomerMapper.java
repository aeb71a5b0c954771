/*
 * Lays out the customer copy ticket (ORDER_CUSTOMER) by mapping element names, in print order, to
 * keys from next(...). The anchors 100, 5000, 10000, 25000 or 30000, 100000, 100010 and 101000 fix
 * where each section starts. The option bits tested by isSplitByType, showFoodAddition and
 * isPrintMoney decide the category row, the addition rows and the total rows, and preview has no
 * effect. buttonIdMap pairs foodCate, moneyTotal and foodAdd with 2, 32 and 1 << 36, the same bits
 * those getters test.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

/**
 * 客户联小票
 */
public class UpgradeOrderCustomerMapper extends UpgradeReceiptMapper {

    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.ORDER_CUSTOMER;
    }


    @Override
    public void init(long printOption, boolean preview) {
        super.init(printOption, preview);

        //餐厅名称
        nodeIdMap.put(next(), "restaurant-name");
        //收据名称
        nodeIdMap.put(next(1,100), "receipt-name");
        //桌台
        nodeIdMap.put(next(16), "table-name");
        //流水号
        nodeIdMap.put(next(1), "serial");
        //就餐人数
        nodeIdMap.put(next(3), "customers");
        //操作时间
        nodeIdMap.put(next(1), "operate-time");
        //账单号
        nodeIdMap.put(next(1), "bill-id");
        //操作员
        nodeIdMap.put(next(1), "operate-name");
        //菜名 , 价格 , 数量
        nodeIdMap.put(next(1,5000), "food-title-name");
        nodeIdMap.put(next(), "food-title-price");
        // food-title-count is anchored at 5004 rather than following food-title-price by a plain
        // step.
        nodeIdMap.put( next(0,5004), "food-title-count");

        //套餐名 , 价格 , 数量
        nodeIdMap.put( next(1), "combo-name");
        nodeIdMap.put( next(1), "combo-price");
        nodeIdMap.put( next(), "combo-count");
        //套餐自动组
        nodeIdMap.put( next(1), "combo-group-name,combo-group-name-exp1" );
        //套餐选组
        nodeIdMap.put( next(2,10000), "combo-sub-name,combo-sub-name-exp1,combo-sub-name-exp2" );
        nodeIdMap.put( next(1), "combo-sub-count,combo-sub-count-exp1,combo-sub-count-exp2" );
        nodeIdMap.put( next(2), "combo-sub-memo" );

        //菜品
        if (isSplitByType()) {
            //分类名称
            nodeIdMap.put( next(1), "cate-name,cate-name-exp1" );
            //菜品名称
            nodeIdMap.put( next(1,25000), "food-name,food-name-exp1" );
            //价格
            nodeIdMap.put( next(1), "food-price,food-price-exp1" );
            //数量
            nodeIdMap.put( next(), "food-count,food-count-exp1" );
        } else {
            //菜品名称
            nodeIdMap.put( next(1,30000), "food-name,food-name-exp1" );
            //价格
            nodeIdMap.put( next(1), "food-price,food-price-exp1" );
            //数量
            nodeIdMap.put( next(), "food-count,food-count-exp1" );
        }
        // The addition rows come after whichever food layout was chosen, so the split and plain
        // layouts share them.
        if (showFoodAddition()){
            nodeIdMap.put( next(2), "food-add-name,food-add-name-exp1,food-add-name-exp2,food-add-name-exp3" );
            nodeIdMap.put( next(), "food-add-price,food-add-price-exp1,food-add-price-exp2,food-add-price-exp3" );
            nodeIdMap.put( next(), "food-add-count,food-add-count-exp1,food-add-count-exp2,food-add-count-exp3" );
        }

        nodeIdMap.put( next(1), "food-memo,food-memo-exp" );

        //金额信息
        next(0,100000);
        // The preceding next(0, 100000) maps nothing; it anchors the money section, so when bit 5
        // is set the totals follow from 100000.
        if ( isPrintMoney()) {
            //合计
            nodeIdMap.put(next(), "money-total-key");
            nodeIdMap.put(next(), "money-total-val");
        }
        //商家备注
        nodeIdMap.put(next(2,100010), "memo");
        //发票信息
        nodeIdMap.put(next(1), "invoice-title");
        //单据尾
        nodeIdMap.put(next(1,101000), "foot-text");
        // The same name, foot-text, is mapped under three keys from next, the first anchored at
        // 101000.
        nodeIdMap.put(next(), "foot-text");
        nodeIdMap.put(next(), "foot-text");


        buttonIdMap.put("foodCate", 2L );
        buttonIdMap.put("moneyTotal", 32L );
        buttonIdMap.put( "foodAdd", (1L << 36));

    }


    /**
     * 是否显示合计(优惠)
     */
    public boolean isPrintMoney() {
        // Bit 5 is 32, the mask stored under moneyTotal.
        return (option & (1 << 5)) > 0;
    }



    /**
     * 是否拆分分类
     */
    public boolean isSplitByType() {
        return (option & (1 << 1)) > 0;
    }

    public boolean showFoodAddition() {
        // The long cast is required because an int 1 << 36 would be 16.
        long mask = (long) 1 << 36;

        return (option & mask) > 0L;
    }

}
