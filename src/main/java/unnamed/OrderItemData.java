/*
 * Wraps one ordered dish, an OrderDetail2, for the bill list view and keeps the DiscountDetail
 * chosen for it. The price, label and discount-text getters read the detail's price-change info,
 * food flags and additions, and the list view formats the results from cents. setDiscount and
 * selectDiscount change the chosen discount. setDiscount also drives the list view (food selector,
 * back, checkout, refresh), and collectDiscounts turns the choice into the discounts sent out,
 * splitting a combo's rate discount into one entry per child dish.
 */
package unnamed;

import java.util.List;

/**
 * A single ordered dish shown in the bill order list, together with the discount selected for it.
 * Combo items hand their discount on to their child items.
 */
public class OrderItemData implements AmountSource {

    public final boolean isCombo;

    public final OrderDetail2 orderDetail;

    public final BillOrderListView listView;

    /**
     * Null means no discount is chosen; isFixedPrice, getDiscountText and collectDiscounts all
     * treat null as no discount.
     */
    public DiscountDetail discount = null;

    public OrderItemData(BillOrderListView listView, OrderDetail2 data, boolean isCombo) {
        this.orderDetail = data;
        this.listView = listView;
        this.isCombo = isCombo;
    }

    public boolean isRefund() {
        return this.orderDetail.isRefund();
    }

    /** Whether the dish was returned (isRefund): the bill keeps it, and only undoing the return is offered. */
    public boolean isHidden() {
        return isRefund();
    }

    /** The dish's key in the table's dish requests (getComboKey). */
    public String getItemId() {
        return getComboKey();
    }

    /** The ordered count as a plain number, as the dish requests send it (the detail's num). */
    public float getQuantity() {
        return this.orderDetail.getNum();
    }

    /** The dish's key in the mark (finish) requests (getComboKey). */
    public String getItemIds() {
        return getComboKey();
    }

    /**
     * The count a mark request moves: the part not yet finished when marking, the finished part
     * when undoing a mark (getDiffPrice).
     */
    public float getMarkData(boolean mark) {
        return getDiffPrice(mark);
    }

    @Override
    public int getCount() {
        // The fractional num is converted with MoneyUtils.toInt, so weighed or fractional counts
        // lose their fraction here.
        return MoneyUtils.toInt(this.orderDetail.getNum());
    }

    public boolean isWeighed() {
        return this.orderDetail.isWaived();
    }

    /**
     * Priority: a price-change record wins, and its getOpTime value is used as the price; next, a
     * food with flag one or a waived detail uses the real price; otherwise the amount is computed
     * from the food info.
     */
    public int getEffectivePrice() {
        if (this.orderDetail.getPriceChangeInfo() != null) {
            return (int) this.orderDetail.getPriceChangeInfo().getOpTime();
        }
        if (this.orderDetail.getFoodInfo().isFlagOne() || this.orderDetail.isWaived()) {
            return this.orderDetail.getRealPrice();
        }
        return this.orderDetail.calcAmountFromFood(this.orderDetail.getFoodInfo());
    }

    public boolean isDiscounted() {
        // True when the finished count reaches num within a 0.001 tolerance; for example num 2 and
        // finish 1.9995 gives -0.0005, which counts as reached.
        return this.orderDetail.getFinishNum() - this.orderDetail.getNum() > -0.001;
    }

    public boolean isLocked() {
        return this.orderDetail.isGift();
    }

    public String getDisplayName() {
        return this.orderDetail.getName() + this.orderDetail.getDisplaySpec();
    }

    public boolean isSpecial() {
        return this.orderDetail.isPriceOverridden();
    }

    public String getPriceText() {
        // In a joined-table order a set meal shows its real price instead of the effective price.
        if (isSetMeal()) {
            ServerOrder order = this.listView.order;
            if (order != null && order.isJoinTable()) {
                return NumericUtils.formatCentsAsString(this.orderDetail.getRealPrice());
            }
        }
        return NumericUtils.formatCentsAsString(getEffectivePrice());
    }

    public boolean isSetMeal() {
        return this.orderDetail.getFoodInfo().isFlagTwo();
    }

    public void onItemClick(View2 itemView) {
        ClickFeedback.instance.trigger();
        AppLog.error("SingleOrderItemData", "点击 已点菜品 %s %s %s", getDisplayName(), MoneyUtils.format(getCount()), this.orderDetail.getDetailId());
        this.listView.handleReverse(itemView, this);
    }

    public String getDiscountText() {
        // For a price discount the text is a percentage of the effective price; for example
        // additions 200, discount price 800 and effective price 2000 give (200+800)*100/2000 = "
        // 50%". The multiplication uses long to keep the *100 step from overflowing int.
        if (isFixedPrice()) {
            if (this.discount.isPrice()) {
                int price = getEffectivePrice();
                // An effective price of 0 would divide by zero, so the raw discount price is shown
                // with a percent sign instead.
                if (price == 0) {
                    return "  " + this.discount.getPrice() + "%";
                }
                SoldOutFood[] addons = this.orderDetail.getFoodAdditions();
                return "  " + (((addons == null ? 0 : OrderDetail2.sumAdditionsInt(addons)) + this.discount.getPrice()) * 100L / price) + "%";
            }
            return "  " + this.discount.getDiscount() + "%";
        }
        return "";
    }

    public String getUnit() {
        return this.orderDetail.getFoodInfo().getUnit();
    }

    public String getLabel() {
        return this.orderDetail.getSubtitle();
    }

    public String getDescription() {
        return this.orderDetail.getRemark();
    }

    /**
     * A gift or refunded dish never counts as discounted. A price-type discount always counts; a
     * rate discount counts only for 0 through 99, so a rate of 100 (full price) or a negative rate
     * does not.
     */
    public boolean isFixedPrice() {
        DiscountDetail discount = this.discount;
        boolean fixed = false;
        if (discount != null && !this.orderDetail.isGift() && !this.orderDetail.isRefund()) {
            if (this.discount.isPrice()) {
                return true;
            }
            int rate = this.discount.getDiscount();
            if (rate < 100 && rate >= 0) {
                fixed = true;
            }
        }
        return fixed;
    }

    public String getWaiterName() {
        return this.orderDetail.getWaiterName();
    }

    public String getPriceLabel() {
        // Combos always show the price text; plain dishes show it only when the price was changed
        // or the food has flag one, otherwise the food's VIP price.
        if (this.isCombo) {
            return getPriceText();
        }
        ProductItem foodInfo = this.orderDetail.getFoodInfo();
        if (this.orderDetail.getPriceChangeInfo() != null || foodInfo.isFlagOne()) {
            return getPriceText();
        }
        return NumericUtils.formatCentsAsString(foodInfo.getVipPrice());
    }

    public void clearSelection() {
        this.discount = null;
    }

    /** Whether the line is a combo. */
    public boolean isCombo() {
        return this.isCombo;
    }

    /**
     * The dish's merge id: the bill and joined-table operations (mark, number, cancel, discount)
     * address the dish by it, as the bill service matches its foods' merge ids, which the server
     * keeps in the remark (OrderManager.assignMergeId).
     */
    public String getSpec() {
        return this.orderDetail.getRemark();
    }

    public String getComboKey() {
        // Combos get a "combo" prefix on the detail id, so a combo with detail id 12 is keyed
        // "combo12" while a plain dish is keyed "12".
        return this.isCombo ? "combo" + this.orderDetail.getDetailId() : this.orderDetail.getDetailId();
    }

    public boolean isUnavailable() {
        return this.orderDetail.getFoodInfo().isFlagFour();
    }

    public float getDiffPrice(boolean z) {
        // Marking (true) moves what is left, num minus finish; undoing (false) moves the finished
        // count; for example num 3 and finish 1 give 2 and 1.
        return !z ? this.orderDetail.getFinishNum() : this.orderDetail.getNum() - this.orderDetail.getFinishNum();
    }

    public boolean isSelected() {
        return this.orderDetail.isConfirmed();
    }

    public DiscountDetail getSelectedDiscount() {
        return this.discount;
    }

    public String formatPriceText(String str) {
        OrderDetail2 orderDetail = this.orderDetail;
        // The separators are ideographic spaces, U+3000.
        return " " + orderDetail.getName() + "\u3000\u3000\u3000单价：" + orderDetail.getPriceRatio() + "\u3000\u3000会员价：" + str;
    }

    public String getFoodId() {
        return this.orderDetail.getFoodId();
    }

    public void setDiscount(DiscountDetail discountDetail, CallbackHost dishSelectionListener) {
        // Compared by reference; passing the discount already held does nothing, so the list view
        // isn't refreshed again.
        if (this.discount != discountDetail) {
            this.discount = discountDetail;
            if (dishSelectionListener != null) {
                this.listView.setFoodSelector(dishSelectionListener);
            }
            if (discountDetail != null) {
                // The discount is stamped with the combo key, so a combo's discount carries the
                // "combo"-prefixed id.
                discountDetail.setDetailId(getComboKey());
            }
            // onBack runs only when the new choice is an effective discount, and always before
            // checkout and refresh.
            if (isFixedPrice()) {
                this.listView.onBack();
            }
            this.listView.onCheckout();
            this.listView.refreshList();
        }
    }

    public void collectDiscounts(List<DiscountDetail> list) {
        if (isFixedPrice()) {
            // A combo with a rate discount is split. The detail is cast to ComboFood, so a combo
            // line must wrap one. Each non-null child gets its own DiscountDetail with the child's
            // detail id, the same rate, reason and food-op info, and the combo's detail id as
            // parent.
            if (!this.isCombo || this.discount.isPrice()) {
                list.add(this.discount);
            } else {
                ComboFood comboItem = (ComboFood) this.orderDetail;
                String detailId = comboItem.getDetailId();
                OrderDetail2[] childItems = comboItem.getSubFoods();
                if (childItems != null) {
                    for (int i = 0; i < childItems.length; i++) {
                        OrderDetail2 orderDetail = childItems[i];
                        if (orderDetail != null) {
                            DiscountDetail discountDetail = new DiscountDetail(orderDetail.getDetailId(), this.discount.getDiscount(), this.discount.getDiscountReason(), true, detailId);
                            discountDetail.setFoodOpInfo(this.discount.getFoodOpInfo());
                            list.add(discountDetail);
                        }
                    }
                }
            }
        }
    }

    @Override
    public long getTimestamp() {
        return this.orderDetail.getStartTime();
    }

    public MealSlot getPriceRule() {
        return this.orderDetail.getFoodActivity();
    }

    public void selectDiscount(DiscountDetail[] discountDetailArr) {
        // Cleared first, so a null array or no match leaves no discount. Matching uses the plain
        // detail id, and when several entries match, the last one in the array wins.
        this.discount = null;
        if (discountDetailArr != null) {
            String detailId = this.orderDetail.getDetailId();
            for (int i = 0; i < discountDetailArr.length; i++) {
                DiscountDetail discountDetail = discountDetailArr[i];
                if (discountDetail != null && discountDetail.getDetailId().equals(detailId)) {
                    this.discount = discountDetail;
                }
            }
        }
    }

    public double getDiscountAmount() {
        // Returns 0 for gifts, refunds, a disabled specification or a dish without a food
        // activity.
        if (!this.orderDetail.isGift() && !this.orderDetail.isRefund()) {
            MealSlot foodProcess = this.orderDetail.getFoodActivity();
            if (this.orderDetail == null || this.orderDetail.getSpecification() == null || this.orderDetail.getSpecification().isEnabled()) {
                if (foodProcess != null) {
                    // The waived path casts the detail to ComboFood. The difference between combo
                    // price and activity price is negated when the price type is 2, multiplied by
                    // num and turned into yuan; for example 3000 minus 2500 times num 2 gives 1000
                    // cents, so 10.0.
                    if (this.orderDetail.isWaived()) {
                        DishInfo2 dishInfo = ((ComboFood) this.orderDetail).getComboInfo();
                        int basePrice = dishInfo.getPrice() - foodProcess.getPrice();
                        double amount = (dishInfo.getPriceType() == 2 ? -basePrice : basePrice) * this.orderDetail.getNum();
                        return amount / 100.0;
                    }
                    int specPrice = this.orderDetail.getSpecPrice();
                    int practicesPrice = OrderDetail2.sumType2PracticesPlus(specPrice, this.orderDetail.getPractices());
                    // The price with practices, minus the activity price plus the type-2 practices
                    // sum, times num, divided by 100 with 2 decimal places.
                    return NumericUtils.divideWithScale((practicesPrice - (foodProcess.getPrice() + OrderDetail2.sumType2Practices(specPrice, this.orderDetail.getPractices()))) * this.orderDetail.getNum(), 100.0d, 2);
                }
            }
        }
        return 0.0d;
    }

    public OrderDetail2 getOrderItem() {
        return this.orderDetail;
    }
}
