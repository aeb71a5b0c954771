/*
 * Lays out the dish-transfer ticket (ORDER_FOOD_TURN) with literal keys instead of next(...), so
 * neither printOption nor preview changes the mapping. Keys such as 2, 13 and 16 stay unmapped,
 * and one comma-separated string puts food, combo and combo-sub names under a single key.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

/**
 * 转菜单
 */
public class UpgradeOrderFoodTurnMapper extends UpgradeReceiptMapper {

    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.ORDER_FOOD_TURN;
    }

    @Override
    public void init(long printOption, boolean preview) {
        super.init(printOption, preview);

        //收据名称
        nodeIdMap.put(1, "receipt-name");
        //原桌台
        nodeIdMap.put(3, "table-old-name");
        //目标桌台
        nodeIdMap.put(5, "table-target-name");
        //操作时间
        nodeIdMap.put(7, "operate-time");
        //操作员
        nodeIdMap.put(9, "operate-name");
        //菜品信息
        nodeIdMap.put(11, "food-title-name");
        nodeIdMap.put(12, "food-title-count");
        nodeIdMap.put(14, "food-name,food-name-exp1,combo-name,combo-sub-name,combo-sub-name-exp1,combo-sub-name-exp2");
        nodeIdMap.put(15, "food-count,food-count-exp1,combo-count,combo-sub-count,combo-sub-count-exp1,combo-sub-count-exp2");
        //菜品备注
        nodeIdMap.put(18, "food-memo,combo-sub-memo");

    }



}
