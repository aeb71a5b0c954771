/*
 * Builds the daily report's id table. Ids 1 to 34 are fixed summary nodes. From 35 on, each
 * section enabled by a bit of option draws ids from the shared counter in a fixed call order, so
 * the ids of a section depend on which earlier sections are on. Takeout sections open when either
 * of their two platform bits is set, and then fill rows only for the bits that are set.
 * buttonIdMap then pairs each button name with the option bit it controls.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeReportDailyMapper extends UpgradeReceiptMapper {

    /**
     * 判断掩码对应的模块是否显示
     * @param mask mask
     * @return true/false
     */
    private boolean isShow(long mask) {
        // Every mask passed here is a positive single bit, so this is true exactly when that bit
        // of option is set.
        return (option & mask) > 0;
    }

    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.REPORT_DAILY;
    }

    /**
     * 初始化id与节点id的对应关系
     * @param option 参数掩码
     * @param is58 是否是58打印机
     */
    @Override
    public void init(long option, boolean is58) {
        // Must run first: it creates fresh maps and sets i to 1, and the fixed puts below would
        // otherwise land in the previous maps.
        super.init(option, is58);
        nodeIdMap.put(1, "title");
        nodeIdMap.put(2, "restaurant-name");
        nodeIdMap.put(5, "start-time");
        nodeIdMap.put(7, "end-time");
        nodeIdMap.put(9, "print-time");
        //实收概述
        nodeIdMap.put(11, "real-receive-amount-key");
        nodeIdMap.put(12, "real-receive-amount-val");
        nodeIdMap.put(13, "real-receive-order-key");
        nodeIdMap.put(14, "real-receive-order-val");
        nodeIdMap.put(15, "real-receive-takeout-key");
        nodeIdMap.put(16, "real-receive-takeout-val");
        //应收概述
        nodeIdMap.put(17, "receivable-amount-key");
        nodeIdMap.put(18, "receivable-amount-val");
        nodeIdMap.put(19, "receivable-order-key");
        nodeIdMap.put(20, "receivable-order-val");
        nodeIdMap.put(21, "receivable-takeout-key");
        nodeIdMap.put(22, "receivable-takeout-val");
        //优惠概述
        nodeIdMap.put(23, "discount-amount-key");
        nodeIdMap.put(24, "discount-amount-val");
        nodeIdMap.put(25, "discount-order-key");
        nodeIdMap.put(26, "discount-order-val");
        nodeIdMap.put(27, "discount-takeout-key");
        nodeIdMap.put(28, "discount-takeout-val");
        //订单概述
        nodeIdMap.put(29, "order-num-key");
        nodeIdMap.put(30, "order-num-val");
        nodeIdMap.put(31, "order-num-order-key");
        nodeIdMap.put(32, "order-num-order-val");
        nodeIdMap.put(33, "order-num-takeout-key");
        nodeIdMap.put(34, "order-num-takeout-val");

        // The fixed ids end at 34. Builders first skip one or two ids, so the first optional head
        // is 36 or 37.
        i = 35;

        // Call order sets the ids because i carries over between builders: with option 0x0120,
        // order-real-receive-head is 37 and order-sensitive-head is 65, but with 0x0100 alone
        // order-sensitive-head is 36.
        if (isShow(0x0020)) {
            addInnerRealReceive();
        }
        if (isShow(0x0040)) {
            addInnerNeedReceive();
        }
        if (isShow(0x0080)) {
            addInnerDiscount();
        }
        if (isShow(0x0100)) {
            addInnerAbnormal();
        }
        if (isShow(0x0200)) {
            addInnerStatistics();
        }
        // Each takeout section opens for either its meituan bit or its e bit; the builder then
        // tests each bit again for its own rows.
        if (isShow(0x0400) || isShow(0x4000)) {
            addOuterRealReceive();
        }
        if (isShow(0x0800) || isShow(0x8000)) {
            addOuterNeedReceive();
        }
        if (isShow(0x1000) || isShow(0x10000)) {
            addOuterDiscount();
        }
        if (isShow(0x2000) || isShow(0x20000)) {
            addOuterStatistics();
        }
        if (isShow(0x40000)) {
            addVipRecharge();
        }
        if (isShow(0x80000)) {
            addVipDeposit();
        }
        if (isShow(0x100000)) {
            addVipStatistic();
        }

        //buttonIdMap
        buttonIdMap.put("orderReal", 0x0020L);
        buttonIdMap.put("orderReceivable", 0x0040L);
        buttonIdMap.put("orderDiscount", 0x0080L);
        buttonIdMap.put("orderSensitive", 0x0100L);
        buttonIdMap.put("orderIndicator", 0x0200L);

        // The meituan and e buttons carry separate bits, matching the per-platform checks inside
        // the takeout builders.
        buttonIdMap.put("meituanReal", 0x0400L);
        buttonIdMap.put("meituanReceivable", 0x0800L);
        buttonIdMap.put("meituanCost", 0x1000L);
        buttonIdMap.put("meituanIndicator", 0x2000L);

        buttonIdMap.put("eReal", 0x4000L);
        buttonIdMap.put("eReceivable", 0x8000L);
        buttonIdMap.put("eCost", 0x10000L);
        buttonIdMap.put("eIndicator", 0x20000L);

        buttonIdMap.put("vipRecharge", 0x40000L);
        buttonIdMap.put("vipDeposit", 0x80000L);
        buttonIdMap.put("vipGrowth", 0x100000L);
    }

    private void addInnerRealReceive() {
        nodeIdMap.put(next(2), "order-real-receive-head");
        // next(0x19) moves i from head + 1 to head + 27, so the 26 ids after the head get no name;
        // from i = 35 the head is 37 and the next section starts at 64.
        next(0x19);
    }

    private void addInnerNeedReceive() {
        nodeIdMap.put(next(2), "order-receivable-head");
        // next(0x03) leaves the four ids after the head unnamed; from i = 35 the head is 37 and
        // the next section starts at 42.
        next(0x03);
    }

    private void addInnerDiscount() {
        nodeIdMap.put(next(2), "order-discount-head");
        // next(0x1F) leaves the 32 ids after the head unnamed; from i = 35 the head is 37 and the
        // next section starts at 70.
        next(0x1F);
    }

    private void addInnerAbnormal() {
        // Each value sits two ids after its key, since next() gives the key and next(1) skips one;
        // from i = 35 the head is 36 and the pairs are 37/39, 40/42, 43/45 and 46/48, leaving i at
        // 49.
        nodeIdMap.put(next(1), "order-sensitive-head");
        nodeIdMap.put(next(), "order-sensitive-refundItem-key");
        nodeIdMap.put(next(1), "order-sensitive-refundItem-val");
        nodeIdMap.put(next(), "order-sensitive-freeItem-key");
        nodeIdMap.put(next(1), "order-sensitive-freeItem-val");
        nodeIdMap.put(next(), "order-sensitive-freeOrder-key");
        nodeIdMap.put(next(1), "order-sensitive-freeOrder-val");
        nodeIdMap.put(next(), "order-sensitive-orderCount-key");
        nodeIdMap.put(next(1), "order-sensitive-orderCount-val");
    }

    private void addInnerStatistics() {
        // Unlike the sensitive block, keys and values are consecutive: from i = 35 the head is 36
        // and the twelve rows take 37 to 48.
        nodeIdMap.put(next(1), "order-indicator-head");
        nodeIdMap.put(next(), "order-indicator-orderCount-key");
        nodeIdMap.put(next(), "order-indicator-orderCount-val");
        nodeIdMap.put(next(), "order-indicator-orderCountNoDuty-key");
        nodeIdMap.put(next(), "order-indicator-orderCountNoDuty-val");
        nodeIdMap.put(next(), "order-indicator-orderCountDuty-key");
        nodeIdMap.put(next(), "order-indicator-orderCountDuty-val");
        nodeIdMap.put(next(), "order-indicator-orderAvg-key");
        nodeIdMap.put(next(), "order-indicator-orderAvg-val");
        nodeIdMap.put(next(), "order-indicator-customerCount-key");
        nodeIdMap.put(next(), "order-indicator-customerCount-val");
        nodeIdMap.put(next(), "order-indicator-customerAvg-key");
        nodeIdMap.put(next(), "order-indicator-customerAvg-val");
    }

    private void addOuterRealReceive() {
        // The head and the tip are put whenever the section opens. From i = 35 with both bits, the
        // head is 37, the meituan rows 38 to 40, the e rows 41 to 43 and the tip 44; with only
        // 0x4000 the e rows move down to 38 to 40 and the tip to 41.
        nodeIdMap.put(next(2), "takeout-real-receive-head");
        if (isShow(0x0400)) {
            nodeIdMap.put(next(), "meituan-real-receive-title");
            nodeIdMap.put(next(), "meituan-real-receive-amount-key");
            nodeIdMap.put(next(), "meituan-real-receive-amount-val");
        }
        if (isShow(0x4000)) {
            nodeIdMap.put(next(), "e-real-receive-title");
            nodeIdMap.put(next(), "e-real-receive-amount-key");
            nodeIdMap.put(next(), "e-real-receive-amount-val");
        }
        nodeIdMap.put(next(), "takeout-real-receive-tip");
    }

    private void addOuterNeedReceive() {
        // Seven ids per platform and no tip: from i = 35 with both bits, the head is 37, meituan
        // takes 38 to 44 and e takes 45 to 51.
        nodeIdMap.put(next(2),"takeout-receivable-head");
        if (isShow(0x0800)) {
            nodeIdMap.put(next(), "meituan-receivable-title");
            nodeIdMap.put(next(), "meituan-receivable-amount-key");
            nodeIdMap.put(next(), "meituan-receivable-amount-val");
            nodeIdMap.put(next(), "meituan-priceBox-key");
            nodeIdMap.put(next(), "meituan-priceBox-val");
            nodeIdMap.put(next(), "meituan-priceDelivery-key");
            nodeIdMap.put(next(), "meituan-priceDelivery-val");
        }
        if (isShow(0x8000)) {
            nodeIdMap.put(next(), "e-receivable-title");
            nodeIdMap.put(next(), "e-receivable-amount-key");
            nodeIdMap.put(next(), "e-receivable-amount-val");
            nodeIdMap.put(next(), "e-priceBox-key");
            nodeIdMap.put(next(), "e-priceBox-val");
            nodeIdMap.put(next(), "e-priceDelivery-key");
            nodeIdMap.put(next(), "e-priceDelivery-val");
        }
    }

    private void addOuterDiscount() {
        // Three ids per platform after a head two ids on: from i = 35 with only 0x10000, the head
        // is 37 and the e rows take 38 to 40.
        nodeIdMap.put(next(2), "takeout-cost-head");
        if (isShow(0x1000)) {
            nodeIdMap.put(next(), "meituan-cost-title");
            nodeIdMap.put(next(), "meituan-cost-amount-key");
            nodeIdMap.put(next(), "meituan-cost-amount-val");
        }
        if (isShow(0x10000)) {
            nodeIdMap.put(next(), "e-cost-title");
            nodeIdMap.put(next(), "e-cost-amount-key");
            nodeIdMap.put(next(), "e-cost-amount-val");
        }
    }

    private void addOuterStatistics() {
        // This head skips one id, not two, and each platform adds five ids: from i = 35 with both
        // bits, the head is 36, meituan takes 37 to 41 and e takes 42 to 46.
        nodeIdMap.put(next(1), "takeout-indicator-head");
        if (isShow(0x2000)) {
            nodeIdMap.put(next(), "meituan-indicator-title");
            nodeIdMap.put(next(), "meituan-indicator-orderCount-key");
            nodeIdMap.put(next(), "meituan-indicator-orderCount-val");
            nodeIdMap.put(next(), "meituan-indicator-orderAvg-key");
            nodeIdMap.put(next(), "meituan-indicator-orderAvg-val");
        }
        if (isShow(0x20000)) {
            nodeIdMap.put(next(), "e-indicator-title");
            nodeIdMap.put(next(), "e-indicator-orderCount-key");
            nodeIdMap.put(next(), "e-indicator-orderCount-val");
            nodeIdMap.put(next(), "e-indicator-orderAvg-key");
            nodeIdMap.put(next(), "e-indicator-orderAvg-val");
        }
    }

    private void addVipRecharge() {
        // Head at i + 1, then six consecutive ids; each of the last three ids carries five node
        // names joined by commas.
        nodeIdMap.put(next(1), "vip-recharge-head");
        nodeIdMap.put(next(), "vip-recharge-pay-type");
        nodeIdMap.put(next(), "vip-recharge-pay-money");
        nodeIdMap.put(next(), "vip-recharge-return-money");
        nodeIdMap.put(next(), "vip-recharge-name,vip-recharge-name-exp,vip-recharge-name-exp1,vip-recharge-name-exp2,vip-recharge-name-exp3");
        nodeIdMap.put(next(), "vip-recharge-money,vip-recharge-money-exp,vip-recharge-money-exp1,vip-recharge-money-exp2,vip-recharge-money-exp3");
        nodeIdMap.put(next(), "vip-recharge-secondMoney,vip-recharge-secondMoney-exp,vip-recharge-secondMoney-exp1,vip-recharge-secondMoney-exp2,vip-recharge-secondMoney-exp3");
    }

    private void addVipDeposit() {
        // Same layout as the recharge block: from i = 35 the head is 36, and the pay and entry
        // rows take 37 to 42.
        nodeIdMap.put(next(1), "vip-deposit-head");
        nodeIdMap.put(next(), "vip-deposit-pay-type");
        nodeIdMap.put(next(), "vip-deposit-pay-money");
        nodeIdMap.put(next(), "vip-deposit-return-money");
        nodeIdMap.put(next(), "vip-deposit-name,vip-deposit-name-exp,vip-deposit-name-exp1,vip-deposit-name-exp2,vip-deposit-name-exp3");
        nodeIdMap.put(next(), "vip-deposit-money,vip-deposit-money-exp,vip-deposit-money-exp1,vip-deposit-money-exp2,vip-deposit-money-exp3");
        nodeIdMap.put(next(), "vip-deposit-secondMoney,vip-deposit-secondMoney-exp,vip-deposit-secondMoney-exp1,vip-deposit-secondMoney-exp2,vip-deposit-secondMoney-exp3");
    }

    private void addVipStatistic() {
        // Head at i + 1, then twenty consecutive ids for ten key/value pairs: from i = 35 the head
        // is 36 and the rows take 37 to 56, leaving i at 57.
        nodeIdMap.put(next(1), "vip-growth-head");
        nodeIdMap.put(next(), "vip-growth-newVip-key");
        nodeIdMap.put(next(), "vip-growth-newVip-val");
        nodeIdMap.put(next(), "vip-growth-newCard-key");
        nodeIdMap.put(next(), "vip-growth-newCard-val");

        nodeIdMap.put(next(), "vip-growth-vipRechargeAmount-key");
        nodeIdMap.put(next(), "vip-growth-vipRechargeAmount-val");

        nodeIdMap.put(next(), "vip-growth-vipRecharge-key");
        nodeIdMap.put(next(), "vip-growth-vipRecharge-val");
        nodeIdMap.put(next(), "vip-growth-vipRechargeRefund-key");
        nodeIdMap.put(next(), "vip-growth-vipRechargeRefund-val");

        nodeIdMap.put(next(), "vip-growth-vipDepositAmount-key");
        nodeIdMap.put(next(), "vip-growth-vipDepositAmount-val");

        nodeIdMap.put(next(), "vip-growth-vipDeposit-key");
        nodeIdMap.put(next(), "vip-growth-vipDeposit-val");
        nodeIdMap.put(next(), "vip-growth-vipDepositRefund-key");
        nodeIdMap.put(next(), "vip-growth-vipDepositRefund-val");

        nodeIdMap.put(next(), "vip-growth-giftMoney-key");
        nodeIdMap.put(next(), "vip-growth-giftMoney-val");
        nodeIdMap.put(next(), "vip-growth-giftScore-key");
        nodeIdMap.put(next(), "vip-growth-giftScore-val");
    }
}
