/*
 * Splits food sales from finished orders into time slots between startTime and endTime, collecting
 * one sheet item per sold dish or combo into each slot's group. The call order matters. init sets
 * the option flags and pricing config, then allocateSlots sizes the groups array from the range
 * and slot length. After that, processOrder runs once per order and routes each non-refunded,
 * filter-matching line to the slot of the order's finish time. A splitTime of -1 puts everything
 * into a single slot.
 */
package unnamed;

import com.chen.util.PinYin;

//按时间段细分的菜品统计
public class FoodSellTimeSlotAggregator extends LongTimeFoodSheet implements OrderListener<ServerOrder> {

    public boolean useCategory;
    public boolean useFlavor;
    public boolean useComboDetail;

    public PayCalculator config;

    /**
     * Returns false and leaves groups untouched when the range is rejected. For example, start 0,
     * end 7200000 and splitTime 3600000 give 2 + 1 = 3 slots. The extra slot holds items finishing
     * exactly at endTime or in a trailing partial interval.
     */
    public boolean allocateSlots() {
        if (!isValidRange(startTime, endTime, splitTime)) {
            return false;
        }
        if (splitTime == -1)
            groups = new FoodSheetGroup[1];
        else
            groups = new FoodSheetGroup[(int) ((endTime - startTime) / splitTime) + 1];

        return true;
    }

    @Override
    public boolean processOrder(ServerOrder order) {
        long time = order.getFinishTime();
        boolean free = order.isFree();
        DiscountSummary2 disC = new DiscountSummary2();
        //取订单折扣
        order.getDiscCounts(disC);

        //取订单实收
        long costMony = disC.total() * 100L;

        long realMoney = order.getOldRealMoneyLong() * 100L;

        long packMony = order.getBillRealMoneyLong(config) * 100L;
        // All three amounts are scaled by 100 before subtracting. For example, a discount total of
        // 5, old real money 50 and bill real money 3 give costMony 500, realMoney 5000 and
        // packMony 300. That makes oldRealMoney 4500 and orderRealMoney 4200.
        long oldRealMoney = realMoney - costMony;
        long orderRealMoney = oldRealMoney - packMony;

        //加入到统计对象
        OrderDetail2[] foods = order.getFoods();
        if (foods != null) {
            for (OrderDetail2 foodInOrder : foods) {
                if (matchesFood(foodInOrder)) {
                    // Every matching line receives the same order-level totals, and oldRealMoney
                    // is passed as the sum argument.
                    addFood(foodInOrder, time, free, oldRealMoney, packMony, orderRealMoney);
                }
            }
        }


        ComboFood[] comboFoods = order.getComboFoods();
        if (comboFoods != null) {
            for (ComboFood combo : comboFoods) {
                if (matchesCombo(combo)) {
                    addCombo(combo, time, free, oldRealMoney, packMony, orderRealMoney);
                }
            }
        }
        // Always reports success, even when no line matched.
        return true;
    }

    @Override
    public FoodSellTimeSlotAggregator newObject() {
        return new FoodSellTimeSlotAggregator();
    }

    @Override
    public FoodSellTimeSlotAggregator[] newArray(int size) {
        return new FoodSellTimeSlotAggregator[size];
    }

    /**
     * A non-empty foodType must equal the dish type exactly. A non-empty foodName only needs to
     * appear in the name, the item id or the pinyin of the name. Null and refunded lines never
     * match.
     */
    public final boolean matchesFood(OrderDetail2 food) {
        if (food == null) return false;
        if (food.isRefund()) return false;

        if (TextUtils2.isNotEmpty(foodType) && !foodType.equals(food.getFoodInfo().getType()))
            return false;
        ProductItem info = food.getFoodInfo();
        return !TextUtils2.isNotEmpty(foodName)
                || info.getName().contains(foodName)
                || info.getItemId().contains(foodName)
                || PinYin.getPinYin(info.getName()).contains(foodName);
    }

    public final boolean matchesCombo(ComboFood comboFood) {
        if (comboFood == null) return false;
        if (comboFood.isRefund()) return false;
        // For combos the type comes from the combo info, but the name check uses getFoodInfo.
        if (TextUtils2.isNotEmpty(foodType) && !foodType.equals(comboFood.getComboInfo().getFoodType()))
            return false;

        ProductItem info = comboFood.getFoodInfo();

        return !TextUtils2.isNotEmpty(foodName)
                || info.getName().contains(foodName)
                || info.getItemId().contains(foodName)
                || PinYin.getPinYin(info.getName()).contains(foodName);
    }

    public final void addFood(OrderDetail2 food, long time, boolean free, long sum, long packMony, long orderRealMoney) {
        // Maps the finish time to a slot index: -1 for times before startTime, otherwise the
        // elapsed time divided by splitTime. For example, start 1000, splitTime 600 and time 2300
        // give (2300 - 1000) / 600 = 2. An out-of-range index gets no group, so the line is
        // dropped.
        int index = splitTime == -1 ? 0 : time < startTime ? -1 : (int) ((time - startTime) / splitTime);
        FoodSheetGroup slot = slotAt(index);

        if (slot != null) {
            LongTimeFoodSheetItem item = new LongTimeFoodSheetItem();

            ProductItem food2 = food.getFoodInfo();
            item.setFoodTypeName(food2.getType());
            item.setFoodName(food2.getName());
            item.setFoodId(food2.getItemId());

            //计数
            item.setNum((long) MoneyUtils.toInt(food.getNum()));

            // When isFlagOne is set, the line's real price is used for both price and VIP price
            // instead of the product's own prices.
            if (food2.isFlagOne()) {
                item.setPrice(food.getRealPrice());
                item.setVipPrice(food.getRealPrice());
            } else {
                //原价
                item.setPrice(food2.getPrice());
                //会员价
                item.setVipPrice(food2.getVipPrice());
            }
            //优惠
            DiscountSummary2 discount_size = food.isGift() ? null : OrderDetailMapper.toOrderDetailModel(food.getDiscounts());
            item.setDiscounts(discount_size);
            //成本金额
            item.setNeedMony(food.calcPriceCents());

            // The cost from calcPriceCents is scaled by 100 to match the order totals computed in
            // processOrder.
            item.setRealMony(OrderUtils.calcProfit(food, discount_size, item.getNeedMony() * 100L, free, sum, packMony, orderRealMoney));

            //完成时间
            item.setTime(time);
            item.setCombo(false);
            //规格名字
            if (useCategory && food.getSpecification() != null)
                item.setSpecification(food.getSpecification().getName());
            if (useFlavor && food.getPractices() != null)
                item.setPractice(MarkupOption.joinNames(food.getPractices()));
            slot.addItem(item);
        }
    }

    public final void addCombo(ComboFood combo, long time, boolean free, long sum, long packMony, long orderRealMoney) {
        // Uses the same slot mapping as addFood, so times outside the allocated range drop the
        // combo.
        int index = splitTime == -1 ? 0 : time < startTime ? -1 : (int) ((time - startTime) / splitTime);
        FoodSheetGroup group = slotAt(index);
        if (group != null) {
            LongTimeFoodSheetItem item = new LongTimeFoodSheetItem();

            DishInfo2 food = combo.getComboInfo();
            item.setFoodTypeName(food.getFoodType());
            item.setFoodName(food.getName());
            item.setFoodId(food.getId());

            //计数
            item.setNum((long) MoneyUtils.toInt(combo.getNum()));
            //原价
            item.setPrice(food.getPrice());
            //会员价
            item.setVipPrice(food.getVipPrice());

            DiscountSummary2 size = combo.isGift() ? null : OrderDetailMapper.toOrderDetailModel(combo.getDiscounts());
            //优惠
            item.setDiscounts(size);

            //成本金额
            item.setNeedMony(combo.calcPriceCents());
            //实收金额
            item.setRealMony(OrderUtils.calcProfit(combo, size, item.getNeedMony() * 100L, free, sum, packMony, orderRealMoney));
            //完成时间
            item.setTime(time);

            item.setCombo(true);

            //是否需要将子菜写入
            if (useComboDetail) {
                // Sub-dish detail is attached only when init was given useComboDetail true, and it
                // receives the same order totals.
                item.setShareItem(new ThemeMapper(combo, free, sum, packMony, orderRealMoney));
            }

            group.addItem(item);
        }
    }

    @Override
    public void end() {
    }

    /**
     * Groups are created lazily, so slots with no items stay null in the array. A new group starts
     * at startTime plus index times splitTime, e.g. 1000 + 2 * 600 = 2200. With splitTime -1 the
     * only index is 0, so the start is startTime.
     */
    public final FoodSheetGroup slotAt(int index) {
        if (index < 0 || index >= groups.length) {
            return null;
        }
        FoodSheetGroup g = groups[index];
        if (g == null) {
            g = new FoodSheetGroup();
            g.setStartTime(startTime + (long) index * splitTime);
            groups[index] = g;
        }
        return g;
    }

    public void init(PayCalculator config, boolean useComboDetail) {
        //属性
        useCategory = (getOption() & 0x01) > 0;
        useFlavor = (getOption() & 0x02) > 0;

        //包装费配置
        this.config = config;
        this.useComboDetail = useComboDetail;
    }

    /**
     * splitTime -1 is accepted for any non-negative range. Otherwise splitTime must be at least 1
     * and the range must give fewer than 102400 slots, which bounds the size of the groups array.
     * An endTime before startTime is always rejected.
     */
    public static boolean isValidRange(long startTime, long endTime, int splitTime) {
        long delta = endTime - startTime;
        if (delta < 0) {
            return false;
        }
        if (splitTime == -1) {
            return true;
        }
        if (splitTime < 1) {
            return false;
        }
        long size = delta / splitTime;
        return size >= 0 && size < 102400;
    }
}
