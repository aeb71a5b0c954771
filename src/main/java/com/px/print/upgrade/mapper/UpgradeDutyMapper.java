/*
 * Fills the inherited nodeIdMap for the DUTY receipt type, mapping each numeric node id to one or
 * more comma-separated node names. It also fills buttonIdMap with the option bit that goes with
 * each toggleable section. init writes a short header at literal ids, whose layout differs between
 * high-quality and other layouts, and then draws every later id from next(). The order of the put
 * calls and which option bits are set therefore decide each id that follows. Fixed bases restart
 * the numbering at several points, so ids after a base do not depend on which optional sections
 * came before it. The flag helpers read this.option, so init calls them only after super.init.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeDutyMapper extends UpgradeReceiptMapper {
    /**
     * Base for the closing signature and tip rows.
     */
    public static final int ID_END_START = 1000000;


    /**
     * Bit 14 of option (16384 = 1 << 14). init only checks it inside the isShowFood branch, so it
     * has no effect while bit 6 is clear.
     */
    private boolean showFoodDetail() {
        return (this.option & 16384L) > 0L;
    }

    /**
     * Bit 26 (67108864). buttonIdMap stores this same value under vipDetail.
     */
    private boolean showVipDetail() {
        return (this.option & 67108864L) > 0L;
    }

    /**
     * Bit 25 (33554432). It gates the dinner-detail block in init, and buttonIdMap stores the same
     * value under dinnerDetail.
     */
    private boolean showLocalDetail() {
        return (this.option & 33554432L) > 0L;
    }

    /**
     * One base is shared by the return-food and gift-food blocks, which are kept apart only by
     * their offsets, 1001 and 5001.
     */
    public static final int ID_CANCEL_FOOD_START = 700000;
    /**
     * Counted numbering starts from this base, well above the literal header ids, which reach at
     * most 19.
     */
    public static final int ID_FIRST_SPLIT = 5000;
    /**
     * Base for the detailed food-category rows. The plain category layout does not use it.
     */
    public static final int ID_TYPE_FOOD_START = 20000;

    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.DUTY;
    }

    @Override
    public void init(long option, boolean highQuality) {
        // This call must come first, because the flag helpers read this.option and the puts write
        // into maps this class does not declare.
        super.init(option, highQuality);
        // Ids 1 and 2 are literal and are the same in both layouts.
        this.nodeIdMap.put(1, "restaurant-name");
        this.nodeIdMap.put(2, "title-name");
        // The high-quality layout gives most header fields a key id and a value id in pairs
        // between 4 and 19, with open-time and close-time at single ids 11 and 13, leaving 10 and
        // 12 unused. The other layout has one combined node per field on the odd ids 5 to 19 and
        // in a different order: rota-person, for example, is 6/7 in one and 13 in the other.
        if (highQuality) {
            this.nodeIdMap.put(4, "rota-no-key");
            this.nodeIdMap.put(5, "rota-no-val");
            this.nodeIdMap.put(6, "rota-person-key");
            this.nodeIdMap.put(7, "rota-person-val");
            this.nodeIdMap.put(8, "rota-order-key");
            this.nodeIdMap.put(9, "rota-order-val");
            this.nodeIdMap.put(11, "open-time");
            this.nodeIdMap.put(13, "close-time");
            this.nodeIdMap.put(14, "noPayOrder-count-key");
            this.nodeIdMap.put(15, "noPayOrder-count-val");
            this.nodeIdMap.put(16, "noPayOrder-money-key");
            this.nodeIdMap.put(17, "noPayOrder-money-val");
            this.nodeIdMap.put(18, "spareMoney-key");
            this.nodeIdMap.put(19, "spareMoney-val");
        } else {
            this.nodeIdMap.put(5, "rota-no");
            this.nodeIdMap.put(7, "open-time");
            this.nodeIdMap.put(9, "rota-order");
            this.nodeIdMap.put(11, "close-time");
            this.nodeIdMap.put(13, "rota-person");
            this.nodeIdMap.put(15, "spare-money");
            this.nodeIdMap.put(17, "noPayOrder-count");
            this.nodeIdMap.put(19, "noPayOrder-money");
        }

        // Here numbering switches from literals to the counter at offset 1 from ID_FIRST_SPLIT.
        // Adding or removing any put below shifts the ids of everything after it, up to the next
        // call that names a base.
        this.nodeIdMap.put(next(1, UpgradeDutyMapper.ID_FIRST_SPLIT), "summary-head");
        this.nodeIdMap.put(next(), "receiveAmount-key");
        this.nodeIdMap.put(next(), "receiveAmount-val");
        this.nodeIdMap.put(next(), "realReceiveAmount-key");
        this.nodeIdMap.put(next(), "realReceiveAmount-val");

        this.nodeIdMap.put(next(), "orderCount-key");
        this.nodeIdMap.put(next(), "orderCount-val");
        this.nodeIdMap.put(next(), "antiOrderCount-key");
        this.nodeIdMap.put(next(), "antiOrderCount-val");
        this.nodeIdMap.put(next(), "creditOrder-money-key");
        this.nodeIdMap.put(next(), "creditOrder-money-val");
        this.nodeIdMap.put(next(), "creditOrder-count-key");
        this.nodeIdMap.put(next(), "creditOrder-count-val");

        // next(1) leaves one unused id between sections. The pay-detail block is always
        // registered, unlike the dinner and vip blocks that follow it.
        this.nodeIdMap.put(next(1), "pay-detail-head");
        this.nodeIdMap.put(next(), "pay-detail-title-name");
        this.nodeIdMap.put(next(), "pay-detail-title-count");
        this.nodeIdMap.put(next(), "pay-detail-title-money");
        // One id covers a detail line together with its continuation and subtotal variants. These
        // three puts give the name, count and money columns of one row.
        this.nodeIdMap.put(next(), "pay-detail-name,pay-detail-exp1-name,pay-detail-exp2-name,pay-detail-exp3-name,pay-detail-exp4-name,pay-detail-exp5-name,pay-detail-sub-name");
        this.nodeIdMap.put(next(), "pay-detail-count,pay-detail-exp1-count,pay-detail-exp2-count,pay-detail-exp3-count,pay-detail-exp4-count,pay-detail-exp5-count,pay-detail-sub-count");
        this.nodeIdMap.put(next(), "pay-detail-money,pay-detail-exp1-money,pay-detail-exp2-money,pay-detail-exp3-money,pay-detail-exp4-money,pay-detail-exp5-money,pay-detail-sub-money");
        this.nodeIdMap.put(next(), "pay-detail-total-name");
        this.nodeIdMap.put(next(), "pay-detail-total-count");
        this.nodeIdMap.put(next(), "pay-detail-total-money");

        // When bit 25 is clear, none of these ids is drawn, so every counted id after this block
        // moves down. For example, coupon-head moves eleven places: ten ids plus the skipped one.
        if (this.showLocalDetail()) {
            this.nodeIdMap.put(next(1), "dinner-detail-head");
            this.nodeIdMap.put(next(), "dinner-detail-title-name");
            this.nodeIdMap.put(next(), "dinner-detail-title-count");
            this.nodeIdMap.put(next(), "dinner-detail-title-money");
            this.nodeIdMap.put(next(), "dinner-detail-name,dinner-detail-exp1-name,dinner-detail-exp2-name,dinner-detail-exp3-name,dinner-detail-exp4-name,dinner-detail-exp5-name,dinner-detail-sub-name");
            this.nodeIdMap.put(next(), "dinner-detail-count,dinner-detail-exp1-count,dinner-detail-exp2-count,dinner-detail-exp3-count,dinner-detail-exp4-count,dinner-detail-exp5-count,dinner-detail-sub-count");
            this.nodeIdMap.put(next(), "dinner-detail-money,dinner-detail-exp1-money,dinner-detail-exp2-money,dinner-detail-exp3-money,dinner-detail-exp4-money,dinner-detail-exp5-money,dinner-detail-sub-money");
            this.nodeIdMap.put(next(), "dinner-detail-total-name");
            this.nodeIdMap.put(next(), "dinner-detail-total-count");
            this.nodeIdMap.put(next(), "dinner-detail-total-money");
        }

        // The same shifting rule holds for bit 26. The coupon, vip-statistics and anti-checkout
        // ids therefore depend on both this flag and the dinner flag.
        if (this.showVipDetail()) {
            this.nodeIdMap.put(next(1), "vip-detail-head");
            this.nodeIdMap.put(next(), "vip-detail-title-name");
            this.nodeIdMap.put(next(), "vip-detail-title-count");
            this.nodeIdMap.put(next(), "vip-detail-title-money");
            this.nodeIdMap.put(next(), "vip-detail-name,vip-detail-exp1-name,vip-detail-exp2-name,vip-detail-exp3-name,vip-detail-exp4-name,vip-detail-exp5-name,vip-detail-sub-name");
            this.nodeIdMap.put(next(), "vip-detail-count,vip-detail-exp1-count,vip-detail-exp2-count,vip-detail-exp3-count,vip-detail-exp4-count,vip-detail-exp5-count,vip-detail-sub-count");
            this.nodeIdMap.put(next(), "vip-detail-money,vip-detail-exp1-money,vip-detail-exp2-money,vip-detail-exp3-money,vip-detail-exp4-money,vip-detail-exp5-money,vip-detail-sub-money");
            this.nodeIdMap.put(next(), "vip-detail-total-name");
            this.nodeIdMap.put(next(), "vip-detail-total-count");
            this.nodeIdMap.put(next(), "vip-detail-total-money");
        }

        this.nodeIdMap.put(next(1), "coupon-head");
        this.nodeIdMap.put(next(), "coupon-title-name");
        this.nodeIdMap.put(next(), "coupon-title-count");
        this.nodeIdMap.put(next(), "coupon-title-money");
        this.nodeIdMap.put(next(), "coupon-discount-name,coupon-exp1-name,coupon-groupon-name,coupon-groupon-sub-name,coupon-discount-sub-name");
        this.nodeIdMap.put(next(), "coupon-discount-count,coupon-exp1-count,coupon-groupon-count,coupon-groupon-sub-count,coupon-discount-sub-count");
        this.nodeIdMap.put(next(), "coupon-discount-money,coupon-exp1-money,coupon-groupon-money,coupon-groupon-sub-money,coupon-discount-sub-money");
        this.nodeIdMap.put(next(), "coupon-total-name");
        this.nodeIdMap.put(next(), "coupon-total-count");
        this.nodeIdMap.put(next(), "coupon-total-money");

        // Only this head is preceded by a gap. The five vip sub-blocks after it run on without
        // gaps between them.
        this.nodeIdMap.put(next(1), "vip-statistics-head");
        this.nodeIdMap.put(next(), "vipConsume-head");
        this.nodeIdMap.put(next(), "vipConsume-count-key");
        this.nodeIdMap.put(next(), "vipConsume-count-val");
        this.nodeIdMap.put(next(), "vipConsume-rechargeMoney-key");
        this.nodeIdMap.put(next(), "vipConsume-rechargeMoney-val");
        this.nodeIdMap.put(next(), "vipConsume-giveMoney-key");
        this.nodeIdMap.put(next(), "vipConsume-giveMoney-val");
        this.nodeIdMap.put(next(), "vipConsume-scoreMoney-key");
        this.nodeIdMap.put(next(), "vipConsume-scoreMoney-val");

        this.nodeIdMap.put(next(), "vipRecharge-head");
        this.nodeIdMap.put(next(), "vipRecharge-count-key");
        this.nodeIdMap.put(next(), "vipRecharge-count-val");
        this.nodeIdMap.put(next(), "vipRecharge-rechargeMoney-key");
        this.nodeIdMap.put(next(), "vipRecharge-rechargeMoney-val");
        this.nodeIdMap.put(next(), "vipRecharge-giveMoney-key");
        this.nodeIdMap.put(next(), "vipRecharge-giveMoney-val");
        this.nodeIdMap.put(next(), "vipRecharge-score-key");
        this.nodeIdMap.put(next(), "vipRecharge-score-val");

        this.nodeIdMap.put(next(), "vipRechargeCancel-head");
        this.nodeIdMap.put(next(), "vipRechargeCancel-count-key");
        this.nodeIdMap.put(next(), "vipRechargeCancel-count-val");
        this.nodeIdMap.put(next(), "vipRechargeCancel-rechargeMoney-key");
        this.nodeIdMap.put(next(), "vipRechargeCancel-rechargeMoney-val");
        this.nodeIdMap.put(next(), "vipRechargeCancel-giveMoney-key");
        this.nodeIdMap.put(next(), "vipRechargeCancel-giveMoney-val");
        this.nodeIdMap.put(next(), "vipRechargeCancel-score-key");
        this.nodeIdMap.put(next(), "vipRechargeCancel-score-val");

        this.nodeIdMap.put(next(), "vipRegisterCard-head");
        this.nodeIdMap.put(next(), "vipRegisterCard-count-key");
        this.nodeIdMap.put(next(), "vipRegisterCard-count-val");
        this.nodeIdMap.put(next(), "vipRegisterCard-money-key");
        this.nodeIdMap.put(next(), "vipRegisterCard-money-val");
        this.nodeIdMap.put(next(), "vipReturnCard-head");
        this.nodeIdMap.put(next(), "vipReturnCard-count-key");
        this.nodeIdMap.put(next(), "vipReturnCard-count-val");
        this.nodeIdMap.put(next(), "vipReturnCard-money-key");
        this.nodeIdMap.put(next(), "vipReturnCard-money-val");
        this.nodeIdMap.put(next(), "vipReturnCard-deposit-key");
        this.nodeIdMap.put(next(), "vipReturnCard-deposit-val");

        this.nodeIdMap.put(next(1), "antiCheckoutCross-head");
        this.nodeIdMap.put(next(), "antiCheckoutCross-orderCount-key");
        this.nodeIdMap.put(next(), "antiCheckoutCross-orderCount-val");
        this.nodeIdMap.put(next(), "antiCheckoutCross-orderNo-title");
        this.nodeIdMap.put(next(), "antiCheckoutCross-orderNo-key,antiCheckoutCross-orderNo-exp-key,antiCheckoutCross-orderNo-val,antiCheckoutCross-orderNo-exp-val");
        // next(2) leaves two unused ids between the cross anti-checkout rows and the anti-checkout
        // block.
        this.nodeIdMap.put(next(2), "antiCheckout-head");
        this.nodeIdMap.put(next(), "antiCheckout-orderCount-key");
        this.nodeIdMap.put(next(), "antiCheckout-orderCount-val");
        this.nodeIdMap.put(next(), "antiCheckout-time-key");
        this.nodeIdMap.put(next(), "antiCheckout-time-val");

        this.nodeIdMap.put(next(), "antiCheckout-orderNo-title");
        this.nodeIdMap.put(next(), "antiCheckout-orderNo-key,antiCheckout-orderNo-exp-key,antiCheckout-orderNo-exp2-key,antiCheckout-orderNo-val," +
                "antiCheckout-orderNo-exp-val,antiCheckout-orderNo-exp2-val");

        // Bit 6 gates all food ids. When it is clear, no category, return or gift id is
        // registered, and numbering jumps straight to ID_END_START.
        if(this.isShowFood()){
            if (showFoodDetail()) {
                // The detailed layout starts at offset 0 from ID_TYPE_FOOD_START; the plain one
                // skips 2 ids of the running counter, as the old model numbers it.
                this.nodeIdMap.put(next(0, UpgradeDutyMapper.ID_TYPE_FOOD_START), "print-category-detail-title-name,print-category-detail-title-money,foods-category-detail-title-name,foods-category-detail-title-money");
                this.nodeIdMap.put(next(), "print-category-foods-title-name,foods-category-foods-title-name");
                this.nodeIdMap.put(next(), "print-category-foods-title-count,foods-category-foods-title-count");
                this.nodeIdMap.put(next(), "print-category-foods-title-money,foods-category-foods-title-money");
                this.nodeIdMap.put(next(), "print-category-detail-name,print-category-detail-exp1-name,print-category-detail-exp2-name,foods-category-detail-name,foods-category-detail-exp1-name,foods-category-detail-exp2-name");
                this.nodeIdMap.put(next(), "print-category-detail-count,print-category-detail-exp1-count,print-category-detail-exp2-count,foods-category-detail-count,foods-category-detail-exp1-count,foods-category-detail-exp2-count");
                this.nodeIdMap.put(next(), "print-category-detail-money,print-category-detail-exp1-money,print-category-detail-exp2-money,foods-category-detail-money,foods-category-detail-exp1-money,foods-category-detail-exp2-money");
                this.nodeIdMap.put(next(), "foods-category-foods-name,foods-category-foods-exp1-name,foods-category-foods-exp2-name,foods-category-foods-exp3-name,print-category-foods-name,print-category-foods-exp1-name,print-category-foods-exp2-name,print-category-foods-exp3-name");
                this.nodeIdMap.put(next(), "foods-category-foods-count,foods-category-foods-exp1-count,foods-category-foods-exp2-count,foods-category-foods-exp3-count,print-category-foods-count,print-category-foods-exp1-count,print-category-foods-exp2-count,print-category-foods-exp3-count");
                this.nodeIdMap.put(next(),  "foods-category-foods-money,foods-category-foods-exp1-money,foods-category-foods-exp2-money,foods-category-foods-exp3-money,print-category-foods-money,print-category-foods-exp1-money,print-category-foods-exp2-money,print-category-foods-exp3-money");
                // The detailed branch leaves one gap before its total-name id, while the plain
                // branch takes its total-name directly after its last row.
                this.nodeIdMap.put(next(1), "print-category-detail-total-name,foods-category-detail-total-name,foods-category-total-name,print-category-total-name" );
            } else {
                // The plain branch names no base and continues from the counter left after the
                // anti-checkout rows. Unlike the detailed branch, its ids still shift with the
                // dinner and vip flags.
                this.nodeIdMap.put(next(2), "print-category-title-name,foods-category-title-name");
                this.nodeIdMap.put(next(), "print-category-title-count,foods-category-title-count");
                this.nodeIdMap.put(next(), "print-category-title-money,foods-category-title-money");
                this.nodeIdMap.put(next(), "foods-category-name,foods-category-exp1-name,foods-category-exp2-name,print-category-name,print-category-exp1-name,print-category-exp2-name");
                this.nodeIdMap.put(next(), "foods-category-count,foods-category-exp1-count,foods-category-exp2-count,print-category-count,print-category-exp1-count,print-category-exp2-count");
                this.nodeIdMap.put(next(), "foods-category-money,foods-category-exp1-money,foods-category-exp2-money,print-category-money,print-category-exp1-money,print-category-exp2-money");
                this.nodeIdMap.put(next(), "print-category-detail-total-name,foods-category-detail-total-name,foods-category-total-name,print-category-total-name" );
            }
            // Both branches share these two ids, with total money drawn before total count.
            this.nodeIdMap.put(next(), "print-category-detail-total-money,foods-category-detail-total-money,foods-category-total-money,print-category-total-money");
            this.nodeIdMap.put(next(), "print-category-detail-total-count,foods-category-detail-total-count,foods-category-total-count,print-category-total-count" );

            // 退菜
            this.nodeIdMap.put(next(1001, UpgradeDutyMapper.ID_CANCEL_FOOD_START), "return-foods-title-name");
            this.nodeIdMap.put(next(), "return-foods-title-count");
            this.nodeIdMap.put(next(), "return-foods-title-money");
            this.nodeIdMap.put(next(), "return-foods-name,return-foods-exp1-name,return-foods-exp2-name,return-foods-exp3-name,return-foods-total-name");
            this.nodeIdMap.put(next(), "return-foods-count,return-foods-exp1-count,return-foods-exp2-count,return-foods-exp3-count,return-foods-total-count");
            this.nodeIdMap.put(next(), "return-foods-money,return-foods-exp1-money,return-foods-exp2-money,return-foods-exp3-money,return-foods-total-money");

            // 赠菜
            this.nodeIdMap.put(next(5001, UpgradeDutyMapper.ID_CANCEL_FOOD_START), "gift-foods-title-name");
            // The gift rows reuse ID_CANCEL_FOOD_START at offset 5001. The return block above
            // takes only six ids from offset 1001, so the two ranges stay far apart.
            this.nodeIdMap.put(next(), "gift-foods-title-count");
            this.nodeIdMap.put(next(), "gift-foods-title-money");
            this.nodeIdMap.put(next(), "gift-foods-name,gift-foods-exp1-name,gift-foods-exp2-name,gift-foods-exp3-name,gift-foods-total-name");
            this.nodeIdMap.put(next(), "gift-foods-count,gift-foods-exp1-count,gift-foods-exp2-count,gift-foods-exp3-count,gift-foods-total-count");
            this.nodeIdMap.put(next(), "gift-foods-money,gift-foods-exp1-money,gift-foods-exp2-money,gift-foods-exp3-money,gift-foods-total-money");
        }

        // Naming ID_END_START here keeps the rota, inspect and tip ids the same whichever food,
        // dinner or vip sections were registered above. A one-id gap separates each of the three
        // rows.
        this.nodeIdMap.put(next(2, UpgradeDutyMapper.ID_END_START), "rota-sign,rota-sign-line");
        this.nodeIdMap.put(next(1), "inspect-sign,inspect-sign-line");
        this.nodeIdMap.put(next(1), "tip");

        super.nodeIdMap.putAll(nodeIdMap);

        // Each entry ties a layout button to an option bit. The four category buttons carry 0,
        // which matches no bit. Both return and gift carry 64, the bit isShowFood tests, so that
        // one bit turns on both blocks together.
        buttonIdMap.put("foodCate", 0L);
        buttonIdMap.put("foodCateDetail", 0L);
        buttonIdMap.put("printCate", 0L);
        buttonIdMap.put("printCateDetail", 0L);
        buttonIdMap.put("return", 64L);
        buttonIdMap.put("gift", 64L);

        // These are the same masks that showLocalDetail and showVipDetail test.
        buttonIdMap.put("dinnerDetail", 33554432L);
        buttonIdMap.put("vipDetail", 67108864L);
    }

    /**
     * Bit 6 (64). It gates every food-related id in init.
     */
    public boolean isShowFood() {
        return (this.option & 64L) > 0L;
    }
}
