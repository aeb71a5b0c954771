/*
 * Lays out the merged kitchen refund ticket (ORDER_REFUND_MERGE) with literal keys, so option bits
 * have no effect. Only preview changes the layout, by swapping which of operate-time and bill-id
 * sits at key 8 and which at key 10.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

/**
 * 后厨退菜小票凭证
 */
public class UpgradeOrderRefundMergeMapper extends UpgradeReceiptMapper {

    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.ORDER_REFUND_MERGE;
    }

    @Override
    public void init(long printOption, boolean preview) {
        super.init(printOption, preview);

        //收据名称
        nodeIdMap.put(1, "receipt-name");
        //桌台
        nodeIdMap.put(4, "table-name");
        //就餐人数
        nodeIdMap.put(6, "customers");
        // In preview, operate-time comes first at key 8. When printing, bill-id takes key 8 and
        // operate-time moves to key 10.
        if (preview) {
            nodeIdMap.put(8, "operate-time");
            nodeIdMap.put(10, "bill-id");
        } else {
            nodeIdMap.put(8, "bill-id");
            nodeIdMap.put(10, "operate-time");
        }
        //操作员
        nodeIdMap.put(12, "operate-name");
        //菜品信息
        nodeIdMap.put(14, "food-title-name");
        nodeIdMap.put(15, "food-title-count");
        // The title, combo, combo-sub and food rows take pairs of keys (14/15, 18/19, 22/23 and
        // 28/29), and the gaps between them stay unmapped.
        nodeIdMap.put(18, "combo-name");
        nodeIdMap.put(19, "combo-count");
        nodeIdMap.put(22, "combo-sub-name,combo-sub-name-exp1,combo-sub-name-exp2");
        nodeIdMap.put(23, "combo-sub-count,combo-sub-count-exp1,combo-sub-count-exp2");
        nodeIdMap.put(26, "combo-sub-memo");
        nodeIdMap.put(28, "food-name,food-name-exp1");
        nodeIdMap.put(29, "food-count,food-count-exp1");
        //菜品备注
        nodeIdMap.put(32, "food-memo");
    }

}
