/*
 * Builds the layout of the split add-dish ticket (ORDER_ADD_SPLIT). It fills nodeIdMap in print
 * order, pairing each key returned by the inherited next(...) calls with an element name. The
 * option bits tested by showPrice, isShowQuickFinishCode, isShowBillId and showFoodAddition decide
 * which rows are mapped, and preview changes only the step before the operator row. At the end,
 * buttonIdMap pairs names with 128, 256 and 1024, the same masks that isShowBillId,
 * isShowQuickFinishCode and showPrice test.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

/**
 * 加菜订单(拆分)
 */
public class UpgradeOrderAddSplitMapper extends UpgradeReceiptMapper {


    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.ORDER_ADD_SPLIT;
    }

    /**
     * These are fixed anchors passed as the second argument of next(...), so the header, the two
     * split separators and the finish-code row start at set key ranges, for example ID_SPLIT1 at
     * 20000 and ID_SPLIT2 at 80000.
     */
    public static final int
            ID_PREORDAIN = 2000,//预定过
            ID_PEOPLE_NUM = 3000,//就餐人数
            ID_ORDER_TIME = 5000,//下单时间
            ID_BILL_ID = 10000,//账单号
            ID_SPLIT1 = 20000,//拆分栏目1
            ID_SPLIT2 = 80000,//拆分栏目2
            ID_FINISH_CODE = 90000;//出品码
    private static final int
            PRINT_FOOD_PRICE = 1 << 10;

    /**
     * Tests bit 10 (1024). It gates both the food price row and the addition price row.
     */
    private boolean showPrice() {
        return (option & PRINT_FOOD_PRICE) > 0;
    }

    /**
     * 是否显示出品码
     */
    public boolean isShowQuickFinishCode() {
        // Bit 8 is 256, the same mask stored under foodCode in init.
        return (option & (1 << 8)) > 0;
    }



    @Override
    public void init(long printOption, boolean preview) {
        super.init(printOption, preview);

        //收据名称
        nodeIdMap.put(next(), "receipt-name");
        //平台单号
        nodeIdMap.put(next(7), "platform-order");
        //预定标志
        nodeIdMap.put(next(12,ID_PREORDAIN), "table-name");
        //流水号
        nodeIdMap.put(next(3), "serial");

        // Both branches map the same two names, and only the step before operate-name differs: 2
        // in preview and 1 otherwise.
        if (preview) {
            //就餐人数
            nodeIdMap.put(next(1,ID_PEOPLE_NUM), "customers");
            //操作员
            nodeIdMap.put(next(2), "operate-name");
        } else {
            //就餐人数
            nodeIdMap.put(next(1,ID_PEOPLE_NUM), "customers");
            //操作员
            nodeIdMap.put(next(1), "operate-name");
        }

        //下单时间
        nodeIdMap.put(next(2,ID_ORDER_TIME), "operate-time");

        //账单号
        if (isShowBillId()) {
            nodeIdMap.put(next(2,ID_BILL_ID), "bill-id");
        }

        //隔开第一组动态拆分栏
        next(0,ID_SPLIT1);

        //增加的菜品

        //菜品(套餐)
        nodeIdMap.put(next(), "food-title-name");
        //价格
        nodeIdMap.put(next(), "food-title-price");
        //数量
        nodeIdMap.put(next(), "food-title-count");

        //菜品名称
        nodeIdMap.put(next(3), "food-name");
        // The key this call yields is left unmapped, so food-price and food-count take keys after
        // it.
        next();
        //价格
        if (showPrice()) {
            nodeIdMap.put(next(), "food-price");
        }
        //数量
        nodeIdMap.put(next(), "food-count");

        next(1);
        if (showFoodAddition()){
            nodeIdMap.put(next(), "food-add-name,food-add-name-exp1" );
            if ( showPrice()){
                nodeIdMap.put(next(), "food-add-price,food-add-price-exp1" );
            }
            nodeIdMap.put(next(), "food-add-count,food-add-count-exp1" );
        }
        //隔开第二组动态拆分栏
        next(0,ID_SPLIT2);
        //菜品备注
        nodeIdMap.put(next(1), "food-memo");
        //备注
        nodeIdMap.put(next(1), "memo");

        //间隔
        next(1);
        //送餐
        nodeIdMap.put(next(1), "time-delivery");
        //出品码
        if (isShowQuickFinishCode()) {
            nodeIdMap.put(next(2,ID_FINISH_CODE), "food-code-num");
        }

        buttonIdMap.put("orderNo", 128L);
        buttonIdMap.put("foodCode", 256L);
        buttonIdMap.put("priceUnit", 1024L);
    }


    //==========================菜品附属
    public boolean showFoodAddition() {
        // The long cast is needed because an int 1 << 36 shifts by 36 mod 32 = 4 and would test
        // bit 4 (16) instead of bit 36.
        long mask = (long) 1 << 36;

        return (option & mask) > 0L;
    }

    public boolean isShowBillId() {
        // Bit 7 is 128, the mask stored under orderNo.
        return (option & (1 << 7)) > 0;
    }



}
