/*
 * Lays out the split kitchen refund ticket (ORDER_REFUND_SPLIT) with literal keys from 1 to 26, so
 * neither printOption nor preview changes the mapping. It maps no combo names, only plain food
 * rows, a memo row and a refund reason.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

/**
 * 后厨退菜小票(拆分)
 */
public class UpgradeOrderRefundSplitMapper extends UpgradeReceiptMapper {

    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.ORDER_REFUND_SPLIT;
    }

    @Override
    public void init(long printOption, boolean preview) {
        super.init(printOption, preview);

        //收据名称
        nodeIdMap.put(1, "receipt-name");
        //桌台
        nodeIdMap.put(3, "table-name");
        //流水号
        nodeIdMap.put(5, "serial");
        //就餐人数
        nodeIdMap.put(9, "customers");
        //操作时间
        nodeIdMap.put(11, "operate-time");
        //账单号
        nodeIdMap.put(13, "bill-id");
        //操作员
        nodeIdMap.put(15, "operate-name");
        //菜品信息
        nodeIdMap.put(17, "food-title-name");
        nodeIdMap.put(18, "food-title-count");
        // food-name and food-count sit at the adjacent keys 19 and 20, right after the title pair
        // at 17 and 18.
        nodeIdMap.put(19, "food-name");
        nodeIdMap.put(20, "food-count");
        //菜品备注
        nodeIdMap.put(23, "food-memo");
        //菜品退菜原因
        nodeIdMap.put(26, "refund-reason");
    }

}
