/*
 * Wraps one markup option as a selectable row in a list, where the shared practices list holds
 * every option currently chosen for a dish. Construction computes the option's surcharge and price
 * label, then refreshes the list and passes the selection to the listener. Clicking toggles this
 * option in the shared list, grouping options by remark. Enabled options can be chosen together
 * within a group, while a disabled one replaces the rest of its group. In both cases the last
 * selected option of a group cannot be removed.
 */
package unnamed;

import java.util.List;

public class FoodPracticeItem extends BaseItem {

    public final ItemsListener listener;

    public final DataListView2 context;

    /**
     * Shared with sibling items and changed in place by onClicked; isSelected tests membership
     * with contains, so it relies on MarkupOption equality.
     */
    public final List<MarkupOption> practices;

    public final MarkupOption food;

    public final int price;
    public final String priceText;

    public FoodPracticeItem(SpecSelectView specSelectView, DataListView2 context,
                            MarkupOption markupOption, List<MarkupOption> selectedMarkups,
                            Dish foodItem, ItemsListener practiceView) {
        this(specSelectView, context, markupOption, selectedMarkups, foodItem, null, practiceView);
    }

    public FoodPracticeItem(SpecSelectView specSelectView, DataListView2 context,
                            MarkupOption markupOption, List<MarkupOption> selectedMarkups,
                            Dish foodItem, PriceOption selectedPrice,
                            ItemsListener practiceView) {
        this.context = context;
        this.food = markupOption;
        this.practices = selectedMarkups;
        this.price = calculatePrice(foodItem, selectedPrice, markupOption);
        String priceText = "";
        // A zero surcharge leaves the label empty rather than showing a zero price.
        if (price != 0) {
            priceText = "￥" + NumericUtils.formatCentsTrimmed(price);
        }
        this.priceText = priceText;
        this.listener = practiceView;
        // Runs last because notifyChanged reads context, listener and practices, which must
        // already be assigned.
        notifyChanged();
    }

    public String getPriceText() {
        return this.priceText;
    }

    public void notifyChanged() {
        this.context.notifyDataChanged();
        if (listener != null) {
            listener.handleItems(this.practices);
        }
    }

    @Override
    public String getContent() {
        return this.food.getName();
    }

    @Override
    public void onClicked(DataView<ViewData> dataView) {
        boolean enabled1 = this.food.isEnabled();
        int count;
        int size;
        int i;
        if (enabled1) {
            if (isSelected()) {
                // The count includes this option itself, since it is in the list when selected, so
                // count > 1 means another option with the same remark stays chosen; a lone option
                // of its group stays selected.
                count = 0;
                size = this.practices.size();
                for (i = 0; i < size; i++) {
                    MarkupOption func = this.practices.get(i);
                    if (TextUtils2.equalsNullSafe(func.getRemark(), this.food.getRemark())) {
                        count++;
                    }
                }
                if (count > 1) {
                    this.practices.remove(this.food);
                }
            } else {
                this.practices.add(this.food);
            }
        } else {
            if (isSelected()) {
                count = 0;
                size = this.practices.size();
                for (i = 0; i < size; i++) {
                    MarkupOption func = this.practices.get(i);
                    if (TextUtils2.equalsNullSafe(func.getRemark(), this.food.getRemark())) {
                        count++;
                    }
                }
                if (count > 1) {
                    this.practices.remove(this.food);
                }
            } else {
                if (this.practices != null) {
                    if (this.practices.size() > 0) {
                        // Walks backwards so that removing index i does not shift the elements
                        // still to be visited.
                        for (i = this.practices.size() - 1; i >= 0; i--) {
                            MarkupOption markupOption = this.practices.get(i);
                            if (TextUtils2.equalsNullSafe(markupOption.getRemark(), food.getRemark())) {
                                this.practices.remove(i);
                            }
                        }
                    }
                } else {
                    AppLog.error("NewPracticeData", "onClicked foodPractices is null!");
                    throw new NullPointerException("onClicked foodPractices is null!");
                }
                // Added after its group is cleared, so this option ends up the only chosen one
                // with its remark.
                this.practices.add(this.food);
            }
        }
        // Only the list view is refreshed here; the listener is not called, unlike in
        // notifyChanged.
        this.context.notifyDataChanged();
    }

    /**
     * Returns the extra money the option adds to one unit: the total for quantity 1.0 with just
     * this option, minus the base price. An add-money type of 0 means no surcharge. Example: a
     * base of 1000 and a computed total of 1250 give 250.
     */
    public final int calculatePrice(Dish foodItem, PriceOption selectedPrice, MarkupOption markupOption) {
        if (markupOption.getAddMoneyType() == 0) {
            return 0;
        }
        int productPrice = foodItem.getCommodityStateValue();
        // A selected price, when given, replaces the dish's own value as the base.
        if (selectedPrice != null) {
            productPrice = selectedPrice.getPrice();
        }
        MarkupOption[] ops = new MarkupOption[]{markupOption};
        int totalMoney1 = OrderDetail2.calcTotalRounded(ops, productPrice, foodItem.isCommodityWeighed(),
                1.0f, null);
        return totalMoney1 - productPrice;
    }

    @Override
    public boolean isSelected() {
        return this.practices.contains(this.food);
    }

}
