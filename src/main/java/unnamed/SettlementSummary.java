/*
 * Breaks one bill's money totals into a fixed set of labelled SheetItem figures linked as parents
 * and children. The instance initializer wires the links once per object. fillFromBill copies the
 * bill's amounts into every item and returns isBalanced. buildReport lists the description of each
 * item that has children. Several items sit under two parents, so one amount can take part in two
 * separate groupings, such as the dish sales split and the payment split.
 */
package unnamed;

public class SettlementSummary {

    public final SheetItem receivable = new SheetItem("应收");
    public final SheetItem dishSalesAmount = new SheetItem("菜品销售金额");
    public final SheetItem serviceFee = new SheetItem("服务费");
    public final SheetItem exemptTotal = new SheetItem("免单合计");
    public final SheetItem pendingTotal = new SheetItem("挂账合计");
    public final SheetItem dishActual = new SheetItem("菜品实收");
    public final SheetItem memberDiscount = new SheetItem("会员折扣");
    public final SheetItem memberPrice = new SheetItem("会员价");
    public final SheetItem memberCardDiscountPlan = new SheetItem("会员卡折扣方案");
    public final SheetItem memberPointsCash = new SheetItem("会员积分抵现");
    public final SheetItem memberGiftAccountConsume = new SheetItem("会员赠送账户消费");
    public final SheetItem storedCardConsumeActual = new SheetItem("储值卡消费实收");
    public final SheetItem memberCardConsumeFaceValue = new SheetItem("会员卡消费面值");
    public final SheetItem discount = new SheetItem("折扣");
    public final SheetItem wholeBillDiscount = new SheetItem("全单折");
    public final SheetItem planDiscount = new SheetItem("方案折");
    public final SheetItem dishDiscount = new SheetItem("菜品折");
    public final SheetItem comboDiscount = new SheetItem("套餐折");
    public final SheetItem coupon = new SheetItem("优惠");
    public final SheetItem manualZero = new SheetItem("手动抹零");
    public final SheetItem systemZero = new SheetItem("系统抹零");
    public final SheetItem gift = new SheetItem("赠送");
    public final SheetItem redPacket = new SheetItem("红包");
    public final SheetItem couponGiveaway = new SheetItem("优惠券让利");
    public final SheetItem actual = new SheetItem("实收");
    public final SheetItem cash = new SheetItem("现金");
    public final SheetItem cardSwipe = new SheetItem("刷卡");
    public final SheetItem thirdPartyPay = new SheetItem("第三方支付");
    public final SheetItem groupCouponCost = new SheetItem("团购券优惠券的券成本");
    /**
     * This array fixes the order of checking and reporting. An item missing from it is never
     * checked by isBalanced or described by buildReport.
     */
    public final SheetItem[] items = new SheetItem[]{
            receivable, dishSalesAmount, serviceFee, exemptTotal, pendingTotal, dishActual, memberDiscount, memberPrice,
            memberCardDiscountPlan, memberPointsCash, memberGiftAccountConsume, storedCardConsumeActual, memberCardConsumeFaceValue,
            discount, wholeBillDiscount, planDiscount, dishDiscount, comboDiscount, coupon, manualZero, systemZero, gift,
            redPacket, couponGiveaway, actual, cash, cardSwipe, thirdPartyPay, groupCouponCost};

    {
        // Field initializers run first, so every item already exists here. pendingTotal,
        // storedCardConsumeActual, memberPointsCash and memberGiftAccountConsume each receive two
        // parents.
        dishSalesAmount.addChild(dishActual);
        dishSalesAmount.addChild(coupon);
        dishSalesAmount.addChild(exemptTotal);
        dishSalesAmount.addChild(pendingTotal);
        
        coupon.addChild(manualZero);
        coupon.addChild(systemZero);
        coupon.addChild(discount);
        coupon.addChild(gift);
        coupon.addChild(redPacket);
        coupon.addChild(couponGiveaway);
        coupon.addChild(memberPointsCash);
        coupon.addChild(memberGiftAccountConsume);
        
        // memberDiscount is a child of discount and itself has children. The deepest chain
        // therefore runs receivable, dishSalesAmount, coupon, discount, memberDiscount,
        // memberPrice.
        discount.addChild(wholeBillDiscount);
        discount.addChild(planDiscount);
        discount.addChild(dishDiscount);
        discount.addChild(comboDiscount);
        discount.addChild(memberDiscount);
        
        memberDiscount.addChild(memberPrice);
        memberDiscount.addChild(memberCardDiscountPlan);

        receivable.addChild(dishSalesAmount);
        receivable.addChild(serviceFee);

        actual.addChild(cash);
        actual.addChild(cardSwipe);
        actual.addChild(thirdPartyPay);
        actual.addChild(pendingTotal);
        actual.addChild(groupCouponCost);
        actual.addChild(storedCardConsumeActual);

        // These three items already sit under actual or coupon. Linking them here also groups them
        // under the card face value.
        memberCardConsumeFaceValue.addChild(storedCardConsumeActual);
        memberCardConsumeFaceValue.addChild(memberPointsCash);
        memberCardConsumeFaceValue.addChild(memberGiftAccountConsume);
    }

    /**
     * Every item is overwritten on each call, so no amount from an earlier bill survives;
     * synchronized keeps two fills from interleaving.
     */
    public synchronized boolean fillFromBill(OrderMoney fb) {
        receivable.setValue(fb.getNeedMoney());
        dishSalesAmount.setValue(fb.getFoodNeedMoney());
        serviceFee.setValue(fb.getServiceCharge());
        exemptTotal.setValue(fb.getFree());

        pendingTotal.setValue(fb.getCredit());
        dishActual.setValue(fb.getFoodReal());

        memberDiscount.setValue(fb.getVipDiscount());
        memberPrice.setValue(fb.getVipPriceDiscount());
        memberCardDiscountPlan.setValue(fb.getVipDiscountDiscount());
        memberPointsCash.setValue(fb.getVipScore());
        memberGiftAccountConsume.setValue(fb.getVipGift());
        storedCardConsumeActual.setValue(fb.getVipReal());
        memberCardConsumeFaceValue.setValue(fb.getVipAll());

        discount.setValue(fb.getDiscount());
        wholeBillDiscount.setValue(fb.getFullDiscount());
        planDiscount.setValue(fb.getPartDiscount());
        dishDiscount.setValue(fb.getSingleDiscount());
        comboDiscount.setValue(fb.getComboDiscount());

        coupon.setValue(fb.getPreferential());
        manualZero.setValue(fb.getWipe());
        systemZero.setValue(fb.getSystemWipe());
        gift.setValue(fb.getGift());
        redPacket.setValue(fb.getRed());
        // Two bill amounts merge into one item. For example, coupon discount 5 plus groupon
        // discount 3 gives couponGiveaway 8.
        couponGiveaway.setValue(fb.getCouponDiscount() + fb.getGrouponDiscount());

        actual.setValue(fb.getReal());
        cash.setValue(fb.getCash());
        cardSwipe.setValue(fb.getCard());
        thirdPartyPay.setValue(fb.getThird());
        // Likewise adds coupon and groupon real amounts into the single cost item.
        groupCouponCost.setValue(fb.getCouponReal() + fb.getGrouponReal());

        return isBalanced();
    }

    public boolean isBalanced() {
        boolean result = true;
        SheetItem[] _items = items;
        // Does not stop at the first failing item, so checkValid runs on every item.
        for (int i = 0, size = _items.length; i < size; i++) {
            SheetItem b = _items[i];
            if (!b.checkValid()) {
                result = false;
            }
        }
        return result;
    }

    public String buildReport() {
        StringBuilder sb = new StringBuilder();
        SheetItem[] _items = items;
        int size = _items.length;
        String enter = "\n";
        sb.append(enter);
        for (int i = 0; i < size; i++) {
            // Leaf items are skipped; each parent's description goes on its own line after a
            // leading newline.
            if (_items[i].hasChildren()) {
                sb.append(_items[i].describe());
                sb.append(enter);
            }
        }

        return sb.toString();
    }
}
