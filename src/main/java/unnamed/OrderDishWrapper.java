/*
 * Adapts an order detail to the FoodItem4 interface. Most getters pass straight through to the
 * wrapped dish, while prices are converted with MoneyUtils and a per-unit price is rebuilt from
 * the specification, activity, practices and additions. The count is read once in the constructor.
 * Setting a discount summary keeps it here and also writes its mapped form back into the dish, so
 * the two agree as long as updates go through setDiscountSummary.
 */
package unnamed;

public class OrderDishWrapper implements FoodItem4 {
    /**
     * null until setDiscountSummary is called; until then getPartialTotal reads 0.
     */
    public DiscountSummary2 discountInfo = null;
    public final OrderDetail2 dishItem;
    public final int unitType;

    public OrderDishWrapper(OrderDetail2 item) {
        this.dishItem = item;
        // Computed once here, so later changes to the dish's number are not reflected in getCount
        // or getPriceByUnit.
        this.unitType = MoneyUtils.toInt(this.dishItem.getNum());
    }

    @Override // unnamed.FoodItem4
    public int getIndex() {
        return this.dishItem.getItemId();
    }

    @Override // unnamed.FoodItem4
    public MealSlot getFoodActivity() {
        return this.dishItem.getFoodActivity();
    }

    @Override // unnamed.FoodItem4
    public String getDetailId() {
        return this.dishItem.getDetailId();
    }

    @Override // unnamed.FoodItem4
    public boolean isPriceOverridden() {
        return this.dishItem.isPriceOverridden();
    }

    @Override // unnamed.FoodItem4
    public boolean isGift() {
        return this.dishItem.isGift();
    }

    @Override // unnamed.FoodItem4
    public boolean isRefund() {
        return this.dishItem.isRefund();
    }

    @Override // unnamed.FoodItem4
    public boolean isCustomDiscount() {
        // Always false for order dishes.
        return false;
    }

    @Override // unnamed.FoodItem4
    public ProductItem getProductItem() {
        return this.dishItem.getFoodInfo();
    }

    @Override // unnamed.FoodItem4
    public PriceOption getPriceOption() {
        return this.dishItem.getSpecification();
    }

    @Override // unnamed.FoodItem4
    public MarkupOption[] getOptions() {
        return this.dishItem.getPractices();
    }

    // The activity only counts while there is no specification or the specification is enabled
    @Override // unnamed.FoodItem4
    public MealSlot getMealSlot() {
        MealSlot foodActivity = this.dishItem.getFoodActivity();
        if (foodActivity != null) {
            PriceOption specification = this.dishItem.getSpecification();
            if (specification == null || specification.isEnabled()) {
                return foodActivity;
            }
        }
        return null;
    }

    @Override // unnamed.FoodItem4
    public int getCount() {
        return this.unitType;
    }

    @Override // unnamed.FoodItem4
    public long getUnitPrice() {
        // Money values are converted by MoneyUtils.toRoundedUnits, as are need and net need below.
        return MoneyUtils.toRoundedUnits(this.dishItem.getUnitPrice());
    }

    @Override // unnamed.FoodItem4
    public long getPartialTotal() {
        DiscountSummary2 discountInfo = this.discountInfo;
        return discountInfo == null ? 0L : discountInfo.partialTotal();
    }

    @Override // unnamed.FoodItem4
    public long getNetNeedCents() {
        return MoneyUtils.toRoundedUnits(this.dishItem.getNetNeed());
    }

    @Override // unnamed.FoodItem4
    public long getNeedCents() {
        return MoneyUtils.toRoundedUnits(this.dishItem.getNeed());
    }

    @Override // unnamed.FoodItem4
    public String getSubtitle() {
        return this.dishItem.getSubtitle();
    }

    @Override // unnamed.FoodItem4
    public String getCartKey() {
        OrderDetail2 orderDetail2 = this.dishItem;
        // Returns an empty string rather than null when there is no dish.
        return orderDetail2 != null ? orderDetail2.getCartKey() : "";
    }

    @Override // unnamed.FoodItem4
    public void setDiscountSummary(DiscountSummary2 properties) {
        this.discountInfo = properties;
        // Both the local copy and the dish are updated, so getDiscountSummary and the dish's
        // discounts agree.
        this.dishItem.setDiscounts(OrderDetailMapper.toOrderDetail(properties));
    }

    @Override // unnamed.FoodItem4
    public DiscountSummary2 getDiscountSummary() {
        return this.discountInfo;
    }

    @Override // unnamed.FoodItem4
    public void setNumberedItem(NumberedNamedItem pair) {
        this.dishItem.setCommission(pair);
    }

    @Override // unnamed.FoodItem4
    public NumberedNamedItem getNumberedItem() {
        return this.dishItem.getCommission();
    }

    @Override // unnamed.FoodItem4
    public long getDiscountedAdditions() {
        OrderDetail2 orderDetail2 = this.dishItem;
        if (orderDetail2 == null) {
            return 0L;
        }
        return orderDetail2.calcDiscountedAdditions(false);
    }

    @Override // unnamed.FoodItem4
    public long getAdditionsTotal() {
        long money = 0L;
        SoldOutFood[] foodAdditions = this.dishItem.getFoodAdditions();
        if (foodAdditions != null) {
            for (SoldOutFood additem : foodAdditions) {
                // Each addition adds number times price-up times 10000, computed in float and
                // truncated to long; e.g. 2 × 1.5 × 10000 = 30000.
                money += (long) (additem.getNum() * additem.getPriceUpValue() * 10000.0F);
            }
        }
        return money;
    }

    @Override // unnamed.FoodItem4
    public int getOrderSingleDiscount() {
        return this.dishItem.getOrderSingleDiscount();
    }

    @Override // unnamed.FoodItem4
    public int getPriceByUnit() {
        // Uses the count taken at construction.
        return get(this.unitType);
    }

    @Override // unnamed.FoodItem4
    public String getName() {
        return this.dishItem.getName();
    }

    @Override // unnamed.FoodItem4
    public void setFlag(boolean special) {
        int opt = this.dishItem.getOption();
        // Sets bit 16 when special and clears it otherwise, since -17 masks out only that bit:
        // option 5 becomes 21, and 21 becomes 5.
        this.dishItem.setOption(special ? opt | 16 : opt & (-17));
    }

    @Override // unnamed.FoodItem4
    public String getFoodId() {
        return this.dishItem.getFoodId();
    }

    @Override // unnamed.FoodItem4
    public boolean isSpecial() {
        // Reports the dish's by-weight flag.
        return this.dishItem.isByWeight();
    }

    @Override // unnamed.FoodItem4
    public String getWaiterId() {
        return this.dishItem.getWaiterId();
    }

    @Override // unnamed.FoodItem4
    public int get(int count) {
        PriceOption specification = this.dishItem.getSpecification();
        MealSlot foodActivity = this.dishItem.getFoodActivity();
        boolean isWeight = this.dishItem.getFoodInfo().isFlagTwo();
        // Base price is the specification's VIP price, or the food's when there is no
        // specification.
        int price = specification == null ? this.dishItem.getFoodInfo().getVipPrice() : specification.getVipPrice();
        // Practices are priced against the food's VIP price whenever an activity is present,
        // otherwise against the base price.
        int practiceMoney = sumPractices(this.dishItem.getPractices(), foodActivity != null ? this.dishItem.getFoodInfo().getVipPrice() : price, isWeight, count);
        // For weighed food the additions scale by count / 10000, e.g. count 5000 gives factor 0.5;
        // otherwise the factor is 1.
        int addMoney = OrderDetail2.calcAdditionsInt(this.dishItem.getFoodAdditions(), isWeight ? count / 10000.0f : 1.0f);
        // An activity replaces the base price with its VIP price, unless a disabled specification
        // exists, which restores the specification's price. E.g. food 1000, activity 800, no
        // specification: practices use 1000 and the price becomes 800.
        if (foodActivity != null) {
            price = foodActivity.getVipPrice();
            if (specification != null && !specification.isEnabled()) {
                price = specification.getVipPrice();
            }
        }
        int priceByUnit = price + practiceMoney + addMoney;
        return priceByUnit;
    }

    public int sumPractices(MarkupOption[] practiceItems, int price, boolean byWeight, int count) {
        if (practiceItems == null) {
            return 0;
        }
        int practiceMoney = 0;
        for (int i = 0; i < practiceItems.length; i++) {
            MarkupOption practiceItem = practiceItems[i];
            if (byWeight && practiceItem.getAddMoneyType() == 1) {
                // A zero count adds nothing, which avoids dividing by zero.
                if (count == 0) {
                    practiceMoney += 0;
                } else {
                    // Add-money type 1 on weighed food spreads the value over the weight: value
                    // 200 at count 5000 adds 200 × 10000 / 5000 = 400.
                    practiceMoney += (practiceItem.getAddMoneyValue() * 10000) / count;
                }
            } else {
                // Other practices compute their markup from the given price.
                practiceMoney += practiceItem.computeMarkup(price);
            }
        }
        return practiceMoney;
    }
}
