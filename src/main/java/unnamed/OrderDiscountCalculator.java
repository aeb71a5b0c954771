/*
 * Works out an order item's discounts in money units held as long. calculate starts from the
 * item's base price, records a meal-time discount, and then lowers remainMoney step by step. The
 * steps are single-item offers, then either a member discount or a food discount followed by a VIP
 * discount. Each step records its cut in the shared resultBuilder. The result is copied onto the
 * item. resultBuilder, remainMoney and originalMoney are reset per call, so one calculator handles
 * one item at a time.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * 折扣计算部分
 */
public class OrderDiscountCalculator {
    public final DiscountDetail[] memberDiscounts;
    public final ScheduleData discountConfig;
    public final ResourceLookup ruleSet;
    /**
     * Reused for every item; calculate resets it, and the item receives a copy.
     */
    public final DiscountSummary2 resultBuilder = new DiscountSummary2();

    /**
     * Price still payable after the steps applied so far; each percentage step works on this
     * value.
     */
    public long remainMoney;
    public long originalMoney;
    public long totalDiscount;

    public OrderDiscountCalculator(ResourceLookup ruleSet, ScheduleData discountConfig, DiscountDetail[] memberDiscounts) {
        this.ruleSet = ruleSet;
        this.discountConfig = discountConfig;
        this.memberDiscounts = memberDiscounts;
    }

    public boolean calculate(FoodItem4 item, TaskRecord2 task) {
        boolean needPrint = true;
        ProductItem e = item.getProductItem();
        DiscountSummary2 ob = resultBuilder;
        ob.reset();
        // Each later percentage is applied to what the previous steps left, so the order of steps
        // changes the result.
        remainMoney = getBasePrice(item);
        // 记录下折扣前的金额
        originalMoney = remainMoney;

        MealSlot m = item.getMealSlot();
        PriceOption p = item.getPriceOption();
        // 计算餐时优惠
        if (m != null) {
            // The meal-time discount compares the price-option price (or the product price) with
            // the meal slot's price.
            int priceInMeal = (p != null) ? p.getPrice() : e.getPrice();

            if(item.isSpecial()) {
                // For special items the count is scaled down by 10000 into a quantity, and the
                // calculated totals are scaled back up by 10000 before rounding.
                BigDecimal quantity = new BigDecimal(item.getCount()).divide(new BigDecimal(Double.toString(10000)));
                long total = (long) (OrderDetail2.calcFloatWithLong(item.getOptions(), priceInMeal, item.isSpecial(), quantity.floatValue(), 1, null, priceInMeal) * 10000);
                total = MoneyUtils.roundUp(total);
                long totalNormal = (long) (OrderDetail2.calcFloatWithLong(item.getOptions(), m.getPrice(), item.isSpecial(), quantity.floatValue(), 1, null, priceInMeal) * 10000);
                totalNormal = MoneyUtils.roundUp(totalNormal);
                ob.setTimeDiscount(total - totalNormal);
            } else {
                // The long cast keeps count times price from overflowing int. For example, count 2
                // with prices 1500 and 1200 gives 30 and 24 before roundUp.
                ob.setTimeDiscount(MoneyUtils.roundUp((long)item.getCount() * 1 * ((p != null) ? p.getPrice() : e.getPrice()) / 100) -
                        MoneyUtils.roundUp((long)item.getCount() * 1 * m.getPrice() / 100));
            }
        }

        // 计算会员优惠
        boolean isCustomDiscounted = false, isDiscounted = false;
        DiscountDetail memberDiscount = findMemberDiscount(item);
        if (memberDiscount != null) {
            // A fixed member price counts as both custom and discounted. A percentage counts as
            // discounted only when it is not 100.
            if (memberDiscount.isPrice()) {
                isCustomDiscounted = true;
                isDiscounted = true;
            } else {
                isDiscounted = memberDiscount.getDiscount() != 100;
            }
        }

        // A member custom price, a gift or a refunded item skips single-item offers. In those cases
        // needCalculate only mirrors isActive.
        if (discountConfig.isActive() && !item.isGift() && !item.isRefund() && !isCustomDiscounted) {
            // An item with an overridden price gets no single-item offers and no setFlag call
            // here.
            if (!item.isPriceOverridden()) {
                applySingleOrder(item, ob, task);
            }
        } else {
            item.setFlag(discountConfig.isActive());
        }

        // Gift items are discounted by their full original amount plus the time discount; all
        // other items start at 0.
        totalDiscount = item.isGift() ? originalMoney + ob.getTimeDiscount() : 0;

        // A member discount replaces both the food and VIP discounts; only one of those two paths
        // runs.
        if (!item.isPriceOverridden()) {
            if (isDiscounted && memberDiscount != null) {
                applyMemberDiscount(item, memberDiscount);
            } else {
                // 计算菜品优惠
                applyFoodDiscount(item);
                // 计算VIP折扣
                applyVipDiscount();
            }
        }

        // 设置折扣
        item.setDiscountSummary(ob.hasValues() ? ob.copy2() : null);

        // 计算提成
        CommissionCalculator.applyCommission(e, item, ruleSet);

        if (item.isRefund() || item.isGift()) {
            // Refunded and gift items are not printed.
            needPrint = false;
        }

        return needPrint;
    }

    public void applyMemberDiscount(FoodItem4 item, DiscountDetail memberDiscount) {
        long newPrice;
        if (memberDiscount.isPrice()) {
            long total = item.getAdditionsTotal();
            // For special items the additions total is added once. Otherwise it is scaled by
            // count/10000.
            if (item.isSpecial()) {
                newPrice = (MoneyUtils.roundUp(item.getCount() * 1L * memberDiscount.getPrice() / 100)
                        + total);
            } else {
                newPrice = (MoneyUtils.roundUp(item.getCount() * 1L * memberDiscount.getPrice() / 100) + total * item.getCount()  / 10000);
            }
        } else if (memberDiscount.getDiscount() == 100) {
            return;
        } else {
            // For example, discount 80 on 5000 gives 80*5000/100 = 4000 before roundUp, a cut of
            // about 1000.
            newPrice = MoneyUtils.roundUp(memberDiscount.getDiscount() * remainMoney / 100);
        }

        resultBuilder.setSingleDiscount(remainMoney - newPrice);
        remainMoney = newPrice;
    }

    public void applyFoodDiscount(FoodItem4 item) {
        long newPrice;
        Promotion[] vipDiscountConfigs = discountConfig.getConfigs();
        if (vipDiscountConfigs != null) {
            // Configs and details are scanned in order, and only the first detail that matches the
            // food is applied.
            for (int i = 0; i < vipDiscountConfigs.length; i++) {
                DiscountDetail2[] discounts = vipDiscountConfigs[i].getDetails();
                if (discounts != null) {
                    for (int j = 0; j < discounts.length; j++) {
                        if (matchesDiscount(discounts[j], item.getFoodId())) {
                            newPrice = MoneyUtils.roundUp(discounts[j].getDiscount() * remainMoney / 100);
                            resultBuilder.setPartDiscount(remainMoney - newPrice);
                            remainMoney = newPrice;
                            return;
                        }
                    }
                }
            }
        }
    }

    public void applyVipDiscount() {
        if (discountConfig.getDefaultConfig() != null) {
            DiscountDetail2[] vipDiscounts = discountConfig.getDefaultConfig().getDetails();

            // 计算VIP折扣
            if ((vipDiscounts != null) && (vipDiscounts.length > 0) && (vipDiscounts[0] != null)) {
                long newPrice = MoneyUtils.roundUp(vipDiscounts[0].getDiscount() * remainMoney / 100);

                resultBuilder.setFullDiscount(remainMoney - newPrice);

                remainMoney = newPrice;
            }
        }
    }

    public final void applySingleOrder(FoodItem4 item, DiscountSummary2 ob, TaskRecord2 mb) {
        ProductItem e = item.getProductItem();
        // The flag is set before either discount is worked out.
        item.setFlag(true);

        // 计算会员价优惠
        if ((e != null) && !e.isFlagOne() && discountConfig.isVisible()) {
            // With no task the status counts as 1, so the unit price path is taken.
            int points = (mb == null) ? 1 : mb.getStatus();
            long newPrice = MoneyUtils.roundUp(
                    (long) ((points > 1)
                            && (e.isFlagTwo())
                            && !e.isFlagOne() ? item.get(item.getCount() / points) : item.getPriceByUnit()) * item.getCount() / 100);

            ob.setVipPriceDiscount(remainMoney - newPrice);
            remainMoney = newPrice;
        }

        // 计算单品优惠
        if (discountConfig.getConfig() != null) {
            DiscountDetail2[] vipDiscounts = discountConfig.getConfig().getDetails();
            AppLog.debugFormat("SingleOrderCalcLong", "calc SingleFood = %s, vipDiscounts = %s", item.getName(), ArrayUtils3.joinWithComma(vipDiscounts));

            if ((vipDiscounts != null)) {
                for (int i = 0; i < vipDiscounts.length; i++) {
                    // The first matching detail wins, and the loop stops there.
                    if (matchesDiscount(vipDiscounts[i], item.getFoodId())) {
                        long newPrice = MoneyUtils.roundUp(vipDiscounts[i].getDiscount() * remainMoney / 100);
                        ob.setVipDiscountDiscount(remainMoney - newPrice);
                        remainMoney = newPrice;
                        AppLog.debugFormat("SingleOrderCalcLong", "calc SingleFood = %s, disCountDetail = %s,remainMoney = %s", item.getName(), vipDiscounts[i], remainMoney);
                        break;
                    }
                }
            }
        }
        // Runs whether or not either discount applied.
        ob.recalcVipDiscount();
    }

    public static long getBasePrice(FoodItem4 item) {
        return item.getNeedCents();
    }

    public DiscountDetail findMemberDiscount(FoodItem4 item) {
        // When ready, the item's own single discount is used. Otherwise the first member discount
        // whose detail id matches is used.
        if (discountConfig.isReady()) {
            int discountPercent = item.getOrderSingleDiscount();
            if (item.isCustomDiscount()) {
                // The value from getOrderSingleDiscount becomes a fixed price for custom-discount
                // items.
                DiscountDetail detail = new DiscountDetail(item.getDetailId(), 0, item.getSubtitle());
                detail.setIsPrice(true);
                detail.setPrice(discountPercent);
                return detail;
            } else if (discountPercent != 100) {
                return new DiscountDetail(item.getDetailId(), discountPercent, item.getSubtitle());
            }
        } else {
            String id = item.getDetailId();
            if (memberDiscounts != null) {
                for (int i = 0; i < memberDiscounts.length; i++) {
                    DiscountDetail md = memberDiscounts[i];
                    if (md.getDetailId().equals(id))
                        return md;
                }
            }
        }
        return null;
    }

    public boolean matchesDiscount(DiscountDetail2 ut, String foodId) {
        boolean result = false;
        // Type 0 matches every food, 1 matches on the food's unit, 2 on its style and 3 on its id.
        // Any other type matches nothing.
        switch(ut.getType()) {
            case 0:
                result = true;
                break;
            case 1:
                ResourceEntry rt = ruleSet.find(foodId);
                if (rt != null && rt.getUnit().equals(ut.getId()))
                    result =  true;
                break;
            case 2:
                rt = ruleSet.find(foodId);
                if (rt != null && rt.getStyle().equals(ut.getId()))
                    result =  true;
                break;
            case 3:
                result = foodId.equals(ut.getId());
                break;
        }
        // Option 1 inverts the match. For example, type 3 with id "A" against food "B" gives
        // false, and option 1 turns that into true.
        return ut.getOption() == 1 ? !result : result;
    }
}
