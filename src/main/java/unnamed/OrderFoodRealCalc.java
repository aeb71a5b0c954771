/*
 * Works out how much of an order's discounts falls on each food line. calculate resets state,
 * gathers the non-null regular and combo foods, and totals each food id's amount, skipping
 * refunded and gift lines. It then applies each bound payment's coupon saving to those totals and
 * spreads the remaining discount over the lines in proportion to their amounts. Results go into
 * foodDiscounts, keyed by order line, while foodStats holds the per-food-id totals shared by the
 * coupon and distribution steps. The steps must run in this order because each one reads state the
 * previous one filled.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderFoodRealCalc {
    /**
     * Sum of the amounts of all lines that are neither refunded nor gifts. resetFoodTotals sets
     * it, and it is the base for sharing the remaining discount.
     */
    public long totalFoodPrice;
    public ServerOrder order;
    /**
     * A linked map keeps iteration in the order food ids were first seen, so allocation order is
     * the same on every run.
     */
    public final Map<String, FoodRealAllocation> foodStats = new LinkedHashMap<>();
    public final List<OrderDetail2> foods = new ArrayList<>();
    /**
     * Filled by distributeDiscount. For a free order it stays empty, because calculate returns
     * right after clearing it.
     */
    public final Map<OrderDetail2, Long> foodDiscounts = new LinkedHashMap<>();

    public Map<OrderDetail2, Long> getFoodDiscounts() {
        return this.foodDiscounts;
    }

    public final void addFoodTotal(String foodId, long money) {
        getOrCreateFoodStat(foodId).addCouponDiscountMoney(money);
    }

    // Spreads the remaining order-level discount over the foods in proportion to their amounts.
    public void calculate(ServerOrder serverOrder, PayCalculator payCalculator) {
        this.order = serverOrder;
        this.foodDiscounts.clear();
        // A free order returns here, so foods and foodStats keep whatever an earlier call left in
        // them.
        if (serverOrder.isFree()) {
            return;
        }
        DiscountSummary2 discountSummary2 = new DiscountSummary2();
        serverOrder.getDiscCounts(discountSummary2);
        collectFoods();
        resetFoodTotals();
        long sumPayDiscounts = sumPayDiscounts();
        long discountTotal = discountSummary2.total();
        // Amount spread = old real money - summed discounts - (bill real money - service charge) -
        // payment coupon discounts. Example: 10000 - 1000 - (7500 - 500) - 1500 = 500 is shared
        // out. sumPayDiscounts must run first because it also fills the coupon shares in
        // foodStats.
        distributeDiscount(serverOrder.getOldRealMoneyLong() - discountTotal - (serverOrder.getBillRealMoneyLong(payCalculator) - serverOrder.getServiceChargeValueLong()) - sumPayDiscounts);
    }

    public final void collectFoods() {
        this.foods.clear();
        if (this.order.getFoods() != null) {
            for (OrderDetail2 orderDetail2 : this.order.getFoods()) {
                if (orderDetail2 != null) {
                    this.foods.add(orderDetail2);
                }
            }
        }
        if (this.order.getComboFoods() != null) {
            for (ComboFood comboFood : this.order.getComboFoods()) {
                if (comboFood != null) {
                    this.foods.add(comboFood);
                }
            }
        }
    }

    /**
     * Each eligible line stores its amount minus its share of that food id's coupon money and
     * minus its share of the remaining discount. Example: a line of 3000 with a coupon share of
     * 300 and a remainder share of 200 stores 2500.
     */
    public final void distributeDiscount(long discount) {
        MoneyAllocate moneyAllocate = new MoneyAllocate(this.totalFoodPrice, discount);
        for (OrderDetail2 orderDetail2 : this.foods) {
            if (!orderDetail2.isRefund() && !orderDetail2.isGift()) {
                String foodId = orderDetail2.getFoodId();
                long foodAmount = foodAmount(orderDetail2);
                long allocateCouponMoney = getOrCreateFoodStat(foodId).allocateCouponMoney(foodAmount);
                long allocate = moneyAllocate.allocate(foodAmount);
                this.foodDiscounts.put(orderDetail2, Long.valueOf(foodAmount - allocateCouponMoney - allocate));
            }
        }
        moneyAllocate.isFinished();
        for (FoodRealAllocation foodRealAllocation : this.foodStats.values()) {
            foodRealAllocation.isValid();
        }
    }

    /**
     * Creates stats lazily, so any food id touched by a total or a coupon gets exactly one entry.
     */
    public final FoodRealAllocation getOrCreateFoodStat(String foodId) {
        FoodRealAllocation foodRealAllocation = this.foodStats.get(foodId);
        if (foodRealAllocation != null) {
            return foodRealAllocation;
        }
        FoodRealAllocation created = new FoodRealAllocation();
        created.setFoodId(foodId);
        this.foodStats.put(foodId, created);
        return created;
    }

    public final long getFoodTotal(String foodId) {
        FoodRealAllocation foodRealAllocation = this.foodStats.get(foodId);
        if (foodRealAllocation == null) {
            return 0;
        }
        return foodRealAllocation.getFoodNeedMoney();
    }

    public final void setFoodTotal(String foodId, long money) {
        getOrCreateFoodStat(foodId).addFoodNeedMoney(money);
    }

    /**
     * Returns the money a coupon applies to. For check type 2 this is that one food id's total;
     * with no exclusions it is the whole food price; otherwise it is the sum of the totals of
     * non-excluded ids. Example: A=2000 and B=3000 with B excluded give 2000.
     */
    public final long couponBase(FoodCheckRecord foodCheckRecord) {
        if (foodCheckRecord != null && foodCheckRecord.getCheckType() == 2) {
            return getFoodTotal(foodCheckRecord.getFoodId());
        }
        String[] excludeIds = foodCheckRecord == null ? null : foodCheckRecord.getExcludeFoodIds();
        if (ArrayUtils3.isEmptyArray(excludeIds)) {
            return this.totalFoodPrice;
        }
        long total = 0;
        for (FoodRealAllocation foodRealAllocation : this.foodStats.values()) {
            if (ArrayUtils3.indexOfObject(excludeIds, foodRealAllocation.getFoodId()) < 0) {
                total += foodRealAllocation.getFoodNeedMoney();
            }
        }
        return total;
    }

    /**
     * A check type 2 coupon goes wholly to one food id. Otherwise, each non-excluded food gets a
     * share of discount in proportion to its total over base, which should be the value couponBase
     * returned.
     */
    public final void applyCoupon(FoodCheckRecord foodCheckRecord, long discount, long base) {
        if (foodCheckRecord != null && foodCheckRecord.getCheckType() == 2) {
            addFoodTotal(foodCheckRecord.getFoodId(), discount);
            return;
        }
        String[] excludeIds = foodCheckRecord == null ? null : foodCheckRecord.getExcludeFoodIds();
        MoneyAllocate moneyAllocate = new MoneyAllocate(base, discount);
        for (FoodRealAllocation foodRealAllocation : this.foodStats.values()) {
            if (ArrayUtils3.indexOfObject(excludeIds, foodRealAllocation.getFoodId()) < 0) {
                foodRealAllocation.addCouponDiscountMoney(moneyAllocate.allocate(foodRealAllocation.getFoodNeedMoney()));
            }
        }
    }

    public final long sumPayDiscounts() {
        PayOrderItem[] pays_2 = this.order.getPays();
        if (pays_2 == null) {
            return 0;
        }
        long total = 0;
        for (PayOrderItem payOrderItem : pays_2) {
            // Only payments bound to a pay method count toward the total or the coupon shares.
            if (payOrderItem != null && payOrderItem.isPayMethodBound()) {
                PayItem2 payMethod = payOrderItem.getPayMethod();
                // The discount is the paid money minus num times the unit price, with both taken
                // to rounded units by MoneyUtils.toRoundedUnits first.
                long roundToTen = MoneyUtils.toRoundedUnits(payOrderItem.getMoney()) - (payOrderItem.getNum() * MoneyUtils.toRoundedUnits(payMethod.getPrice()));
                total += roundToTen;
                FoodCheckRecord grouponInfo = payMethod.getGrouponInfo();
                long couponBase = couponBase(grouponInfo);
                // With a zero base there is nothing to share over, so the saving is only logged.
                // It is still included in the returned total.
                if (couponBase != 0) {
                    applyCoupon(grouponInfo, roundToTen, couponBase);
                } else {
                    AppLog.warnFormat("OrderFoodRealCalc", "coupon needTotal==0 pay=%s", payOrderItem);
                }
            }
        }
        return total;
    }

    public final void resetFoodTotals() {
        // Rebuilt from scratch on every call, which also drops the coupon shares from a previous
        // run.
        this.foodStats.clear();
        this.totalFoodPrice = 0;
        for (OrderDetail2 orderDetail2 : this.foods) {
            if (!orderDetail2.isRefund() && !orderDetail2.isGift()) {
                String foodId = orderDetail2.getFoodId();
                long foodAmount = foodAmount(orderDetail2);
                setFoodTotal(foodId, foodAmount);
                this.totalFoodPrice += foodAmount;
            }
        }
    }

    public final long foodAmount(OrderDetail2 orderDetail2) {
        // Waived combo foods use calcPriceCents and all other lines use getAmountCents(false). In
        // both cases the rounded discount base is subtracted.
        return (orderDetail2.isWaived() && (orderDetail2 instanceof ComboFood) ? orderDetail2.calcPriceCents() : orderDetail2.getAmountCents(false)) - MoneyUtils.toRoundedUnits(orderDetail2.getDiscountBase());
    }
}
