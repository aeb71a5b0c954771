/*
 * Holds the shared layout for bill-type receipts; subclasses such as the invoice, pay and prepay
 * mappers supply getReceiptType. Because init reads that type, one method produces each subclass's
 * variant. It fills nodeIdMap in print order with keys from next(...), and the receipt type, the
 * preview flag and the option getters choose the rows. The prepay type adds vip subtotal rows and
 * drops the member-card block, the invoice type drops invoice-title, and the pay type drops
 * foot-text. Fixed anchors such as ID_FOOD_END and ID_BODY_END keep later sections at set key
 * ranges.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

/**
 * 结账单,预结单,反结账
 */
public abstract class UpgradeOrderBillMapper extends UpgradeReceiptMapper {


    /**
     * These are key anchors for next(...). The food sections also use literal anchors that follow
     * one pattern: name at base+5, price at base+50 and count at base+55, for example 30005, 30050
     * and 30055 when categories are not split.
     */
    public static final int
            ID_PEOPLE_NUM = 1000,//就餐人数
            ID_BILL_ID = 2000,//账单号
            ID_FIRST_SPLIT = 5000,//动态栏目1
            ID_CHECKER = 3000,//结账员
            ID_FOOD_TITLE_END = 5100,//菜名标题结尾
            ID_COMBO_FOOD_START = 9000,//套餐起始位置
            ID_FOOD_END = 50000,//菜品结尾
            ID_DISCOUNT_START = 60000,//优惠起始位置
            ID_BODY_END = 100000,//单据实体结尾
            ID_INVOICE_TITLE = 110000,//发票抬头
            ID_END_START = 200000,//单据尾部起始
            ID_BOTTOM_LOGO = 300000;//单据底部logo

    @Override
    public void init(long printOption, boolean preview) {
        super.init(printOption, preview);

        //餐厅名称
        nodeIdMap.put( next(), "restaurant-name" );
        //收据名称
        nodeIdMap.put( next(1), "receipt-name" );
        //桌台
        nodeIdMap.put( next(16), "table-name" );
        //流水号
        nodeIdMap.put( next(1), "serial" );


        next(1);
        // Preview and the prepay type share a layout with fixed anchors for customers, bill-id and
        // operate-name. Any other type outside preview uses plain steps and maps either customers
        // or bill-id, never both.
        if (preview || getReceiptType() == ReceiptType.ORDER_PREPAY) {
            if (isShowConsumePeopleNum()) {
                //就餐人数
                nodeIdMap.put( next(2,ID_PEOPLE_NUM), "customers" );
            }
            //账单号
            nodeIdMap.put( next(2,ID_BILL_ID), "bill-id" );
            //开单时间
            nodeIdMap.put( next(1), "open-time" );
            //操作时间
            nodeIdMap.put( next(1), "operate-time" );
            //开单员
            nodeIdMap.put( next(1), "open-name" );
            //操作员
            nodeIdMap.put( next(2,ID_CHECKER), "operate-name" );
        } else {
            if (isShowConsumePeopleNum()) {
                //就餐人数
                nodeIdMap.put( next(1), "customers" );
            } else {
                //账单号
                nodeIdMap.put( next(1), "bill-id" );
            }
            //开单员
            nodeIdMap.put( next(1), "open-name" );
            //开单时间
            nodeIdMap.put( next(1), "open-time" );
            //操作员
            nodeIdMap.put( next(1), "operate-name" );
            //操作时间
            nodeIdMap.put( next(1), "operate-time" );
        }
        // vip-name is mapped only for non-prepay types, and only when bit 2 (isShowVipInfo) is
        // clear.
        if (getReceiptType() != ReceiptType.ORDER_PREPAY && !isShowVipInfo()) {
            //vip名称
            nodeIdMap.put( next(3), "vip-name");
        }
        //菜名 , 价格 , 会员价 , 数量 , 总价
        nodeIdMap.put( next(1,ID_FOOD_TITLE_END), "food-title-name");
        nodeIdMap.put( next(), "food-title-price");
        nodeIdMap.put( next(), "food-title-vip");
        nodeIdMap.put( next(), "food-title-count");
        nodeIdMap.put( next(), "food-title-total");
        //套餐名 , 价格 , 会员价 , 数量 , 总价
        nodeIdMap.put( next(0,ID_COMBO_FOOD_START), "combo-name");
        // combo-price is anchored at 9010 and combo-count at 9020, both offsets from
        // ID_COMBO_FOOD_START.
        nodeIdMap.put( next(0,ID_COMBO_FOOD_START + 10), "combo-price");
        nodeIdMap.put( next(), "combo-vip");
        nodeIdMap.put( next(1,ID_COMBO_FOOD_START + 20), "combo-count");
        nodeIdMap.put( next(1), "combo-total");
        //套餐自动组
        nodeIdMap.put( next(), "combo-group-name,combo-group-name-exp1" );
        //套餐选组
        nodeIdMap.put( next(0,10005), "combo-sub-name,combo-sub-name-exp1,combo-sub-name-exp2" );
        nodeIdMap.put( next(3), "combo-sub-count,combo-sub-count-exp1,combo-sub-count-exp2" );
        //分类拆分
        if (isSplitByType()) {
            //分类名称
            nodeIdMap.put( next(2,20000), "cate-name,cate-name-exp1" );
            //菜品名称
            nodeIdMap.put( next(0,25005), "food-name,food-name-exp1" );
            //价格
            nodeIdMap.put( next(0,25050), "food-price,food-price-exp1" );
            //会员价
            nodeIdMap.put( next(), "food-vip,food-vip-exp1");
            //数量
            nodeIdMap.put( next(1,25055), "food-count,food-count-exp1" );
            //总价
            nodeIdMap.put( next(1), "food-total,food-total-exp1" );
            if (showFoodAddition()){
                nodeIdMap.put( next(1), "food-add-name,food-add-name-exp1,food-add-name-exp2,food-add-name-exp3" );
                nodeIdMap.put( next(), "food-add-price,food-add-price-exp1,food-add-price-exp2,food-add-price-exp3" );
                nodeIdMap.put( next(), "food-add-count,food-add-count-exp1,food-add-count-exp2,food-add-count-exp3" );
            }
        } else {
            //菜品名称
            nodeIdMap.put( next(0,30005), "food-name,food-name-exp1" );
            //价格
            nodeIdMap.put( next(0,30050), "food-price,food-price-exp1" );
            //会员价
            nodeIdMap.put( next(), "food-vip,food-vip-exp1");
            //数量
            nodeIdMap.put( next(1,30055), "food-count,food-count-exp1" );
            //总价
            nodeIdMap.put( next(1), "food-total,food-total-exp1" );
            if (showFoodAddition()){
                nodeIdMap.put( next(1), "food-add-name,food-add-name-exp1,food-add-name-exp2,food-add-name-exp3" );
                nodeIdMap.put( next(), "food-add-price,food-add-price-exp1,food-add-price-exp2,food-add-price-exp3" );
                nodeIdMap.put( next(), "food-add-count,food-add-count-exp1,food-add-count-exp2,food-add-count-exp3" );
            }
        }
        //退菜信息
        if (getReceiptType() == ReceiptType.ORDER_PREPAY && isShowPreBillCancel() || isShowCancel()) {
            //菜品名称
            nodeIdMap.put( next(0,31005), "food-refund-name" );
            //价格
            nodeIdMap.put( next(0,31050), "food-refund-price" );
            //会员价
            nodeIdMap.put( next(), "food-refund-vip" );
            //数量
            nodeIdMap.put( next(1,31055), "food-refund-count" );
            //总价
            nodeIdMap.put( next(1), "food-refund-total" );
            if (showFoodAddition()){
                nodeIdMap.put( next(1), "food-refund-add-name,food-refund-add-name-exp1" );
                nodeIdMap.put( next(), "food-refund-add-price,food-refund-add-price-exp1" );
                nodeIdMap.put( next(), "food-refund-add-count,food-refund-add-count-exp1" );
            }
        }

        //各类小计
        nodeIdMap.put( next(1,ID_FOOD_END ), "money-total-key" );
        nodeIdMap.put( next(), "money-total-val" );
        //会员拆分
        if (getReceiptType() == ReceiptType.ORDER_PREPAY) {
            //vip消费合计
            nodeIdMap.put( next(), "money-total-vip-key" );
            nodeIdMap.put( next(), "money-total-vip-val" );
            //服务费
            nodeIdMap.put( next(), "money-service-key" );
            nodeIdMap.put( next(), "money-service-val" );
            //应收款
            nodeIdMap.put( next(), "money-receivable-key" );
            nodeIdMap.put( next(), "money-receivable-val" );
        } else {
            //服务费
            nodeIdMap.put( next(4), "money-service-key" );
            nodeIdMap.put( next(), "money-service-val" );
            //应收款
            nodeIdMap.put( next(), "money-receivable-key" );
            nodeIdMap.put( next(), "money-receivable-val" );
        }
        //定金/预约金
        nodeIdMap.put( next(1,ID_BODY_END ), "money-deposit-key" );
        nodeIdMap.put( next(), "money-deposit-val" );

        if (getReceiptType() != ReceiptType.ORDER_PREPAY) {
            //会员卡号
            nodeIdMap.put( next(2), "card-no" );
            //持有人
            nodeIdMap.put( next(1), "vip-user-name" );
            //开卡金额
            nodeIdMap.put( next(1), "pay-money" );
            //开卡积分
            nodeIdMap.put( next(1), "pay-score" );
            //当前余额
            nodeIdMap.put( next(1), "balance-mone" );
            //当前积分
            nodeIdMap.put( next(1), "balance-score" );
        }

        // Every type except the invoice type maps invoice-title at ID_INVOICE_TITLE (110000).
        if (getReceiptType() != ReceiptType.ORDER_INVOICE) {
            //发票抬头
            nodeIdMap.put( next(2,ID_INVOICE_TITLE), "invoice-title" );
        }



        //宣传语
        nodeIdMap.put( next(1, ID_END_START), "restaurant-slogan" );
        //餐厅地址
        nodeIdMap.put( next(), "restaurant-address" );
        //餐厅电话
        nodeIdMap.put( next(), "restaurant-phone" );

        //单据尾
        if (getReceiptType() != ReceiptType.ORDER_PAY) {
            nodeIdMap.put(next(1), "foot-text");
        }



    }

    public boolean isShowConsumePeopleNum() {
        // Bit 55 needs a long shift. The pay mapper stores the same mask under customers.
        return (option & (1L << 55 )) > 0;
    }


    /**
     * 显示会员卡号
     */
    public boolean isShowVipInfo() {
        return (option & ((long) 1 << 2)) > 0;
    }


    /**
     * 显示预结已退菜
     */
    public  boolean isShowPreBillCancel(){
        // Per the condition in init, this bit affects the refund rows only for the prepay type.
        return (option & ((long) 1 << 24)) > 0;
    }

    public boolean isShowFoodIndex() {
        // Bit 56 is the mask the pay mapper stores under index.
        return (option & ((long) 1 << 56 )) > 0;
    }

    public boolean mergeVipUseMoney() {
        // The long cast keeps the shift at bit 32; an int 1 << 32 would wrap to 1 and test bit 0.
        return (option & ( (long)1 << 32 )) > 0;
    }


    /**
     * 是否拆分分类
     */
    public boolean isSplitByType() {
        // An int shift is enough here because 2 fits in an int and the & promotes it to long.
        return (option & (1 << 1)) > 0;
    }

    /**
     * 是否显示退菜
     */
    public boolean isShowCancel() {
        // Bit 0 (1) shows the refund rows for every bill type.
        return (option & 1) > 0;
    }


    public boolean showFoodAddition() {
        long mask = (long) 1 << 36;

        return (option & mask) > 0L;
    }


}
