/*
 * Fills nodeIdMap with the node ids of the ORDER_ADD_MERGE receipt, and buttonIdMap with the
 * option bit behind each toggle. init draws ids in order through next(). Bare next() calls reserve
 * ids that carry no node, so shown and hidden columns line up with fixed positions. People count,
 * bill id and order time either follow one another in the running sequence or sit at their own
 * bases, depending on highQuality and the option bits.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeOrderAddMergeMapper extends UpgradeReceiptMapper {

    public static final int ID_PEOPLE_NUM = 1000;
    public static final int ID_BILL_NUM = 2000;
    public static final int ID_ORDER_TIME = 3000;
    public static final int ID_TYPE_FOOD_START = 20000;

    private boolean isShowFoodIndex() {
        return (this.option & 72057594037927936L) > 0L;
    }

    private boolean showTime() {
        return (option & 8388608L) > 0L;
    }

    private boolean showBill() {
        return (option & 2097152L) > 0L;
    }

    private boolean showPeople() {
        return (option & 4194304L) > 0L;
    }

    private boolean showPrice() {
        return (option & 1024L) > 0L;
    }

    public boolean isSplitByType() {
        return (this.option & 2L) > 0L;
    }

    public boolean showFoodAddition() {
        return (this.option & 68719476736L) > 0L;
    }

    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.ORDER_ADD_MERGE;
    }

    @Override
    public void init(long option, boolean highQuality) {
        super.init(option, highQuality);
        this.nodeIdMap.put(next(), "receipt-name");

        this.nodeIdMap.put(next(4), "platform-order");

        this.nodeIdMap.put(next(12), "table-name");

        this.nodeIdMap.put(next(1), "serial");

        // Three ids are skipped before the people and bill rows, whichever branch runs.
        next(3);
        // In the lower-quality layout with both flags on, the two rows take consecutive ids.
        // Otherwise each shown row is anchored separately; bill-id alone, for example, comes from
        // offset 2 of ID_BILL_NUM.
        if (!highQuality && this.showPeople() && this.showBill()) {
            this.nodeIdMap.put(next(1), "customers");
            this.nodeIdMap.put(next(1), "bill-id");
        } else {
            if (this.showPeople()) {
                this.nodeIdMap.put(next(2, UpgradeOrderAddMergeMapper.ID_PEOPLE_NUM), "customers");
            }
            if (this.showBill()) {
                this.nodeIdMap.put(next(2, UpgradeOrderAddMergeMapper.ID_BILL_NUM), "bill-id");
            }
        }

        if (!highQuality && this.showTime()) {
            this.nodeIdMap.put(next(1), "operate-name");
            this.nodeIdMap.put(next(1), "operate-time");
        } else {
            // In this branch operate-name always follows, right after operate-time when time is
            // shown. The other branch puts the name first.
            if (this.showTime()) {
                this.nodeIdMap.put(next(2, UpgradeOrderAddMergeMapper.ID_ORDER_TIME), "operate-time");
            }
            this.nodeIdMap.put(next(1), "operate-name");
        }

        this.nodeIdMap.put(next(1), "food-title-name");
        // When price is hidden, no id is drawn for it, so the count column takes the id the price
        // column would have had.
        if (this.showPrice()) {
            this.nodeIdMap.put(next(), "food-title-price");
        }
        this.nodeIdMap.put(next(), "food-title-count");
        next();


        if (this.isShowFoodIndex()) {
            this.nodeIdMap.put(next(), "combo-index");
        }
        next();
        this.nodeIdMap.put(next(), "combo-name");
        next();
        if (this.showPrice()) {
            this.nodeIdMap.put(next(), "combo-price");
        }
        this.nodeIdMap.put(next(), "combo-count");
        this.nodeIdMap.put(next(1), "combo-group-name,combo-group-name-exp1");
        this.nodeIdMap.put(next(1), "combo-sub-name,combo-sub-name-exp1,combo-sub-name-exp2");
        this.nodeIdMap.put(next(2), "combo-sub-count,combo-sub-count-exp1,combo-sub-count-exp2");
        this.nodeIdMap.put(next(2), "combo-sub-memo,combo-sub-memo-exp1,combo-sub-memo-exp2");
        next();


        // Category rows restart at offset 2 from ID_TYPE_FOOD_START. The matching extra reserved
        // id near the end of init is drawn only when this flag is set.
        if (this.isSplitByType()) {
            this.nodeIdMap.put(next(2, ID_TYPE_FOOD_START), "cate-name,cate-name-exp1");
            next();
        }
        if (this.isShowFoodIndex()) {
            this.nodeIdMap.put(next(), "food-index");
            next();
        }
        this.nodeIdMap.put(next(), "food-name,food-name-exp1");
        next(1);
        if (this.showPrice()) {
            this.nodeIdMap.put(next(), "food-price,food-price-exp1");
        }
        this.nodeIdMap.put(next(), "food-count,food-count-exp1");
        next();
        if (this.showFoodAddition()) {
            this.nodeIdMap.put(next(1), "food-add-name,food-add-name-exp1,food-add-name-exp2,food-add-name-exp3");
            if (this.showPrice()) {
                this.nodeIdMap.put(next(), "food-add-price,food-add-price-exp1,food-add-price-exp2,food-add-price-exp3");
            }
            this.nodeIdMap.put(next(), "food-add-count,food-add-count-exp1,food-add-count-exp2,food-add-count-exp3");
        }
        this.nodeIdMap.put(next(1), "food-memo");

        if (this.isSplitByType()) {
            next();
        }
        next();
        this.nodeIdMap.put(next(), "memo");
        this.nodeIdMap.put(next(3), "time-delivery");

        // Each value equals the mask of the helper that gates the same section, from orderNo with
        // showBill to index with isShowFoodIndex.
        buttonIdMap.put("orderNo", 2097152L);
        buttonIdMap.put("people", 4194304L);
        buttonIdMap.put("orderTime", 8388608L);
        buttonIdMap.put("foodCate", 2L);
        buttonIdMap.put("priceUnit", 1024L);
        buttonIdMap.put("index", 72057594037927936L);
    }
}
