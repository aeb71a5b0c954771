/*
 * Backs one practice option row in a PracticeSelectView list. Clicking the row adds the practice
 * to, or removes it from, a selected list shared by the caller and the other rows, keyed by the
 * practice's remark. After each change the list view is redrawn and the callback gets the whole
 * selected list. The row's extra price is worked out once, from the dish's base price with this
 * practice applied.
 */
package unnamed;

import java.util.List;

public class NewPracticeData extends BaseItem {
    public final MarkupOption practice;
    public final DataListView2<BaseItemView, ViewData> listView;
    public final List<MarkupOption> selectedPractices;
    public final int extraPrice;
    public final String priceText;
    public final ItemsListener callback;
    public PracticeSelectView owner;

    /**
     * The extra price and its text are fixed at construction. The owner's multi-choice flag is set
     * to false here and to true by every click.
     */
    public NewPracticeData(PracticeSelectView desk, DataListView2<BaseItemView, ViewData> view, MarkupOption practice, List<MarkupOption> selectedPractices, Dish food, PriceOption option, ItemsListener callback) {
        this.owner = desk;
        this.listView = view;
        this.practice = practice;
        this.selectedPractices = selectedPractices;
        this.extraPrice = computePrice(food, option, practice);
        this.priceText = extraPrice == 0 ? "" : "￥" + NumericUtils.formatCentsTrimmed(extraPrice);
        this.callback = callback;
        owner.setMultiChoice(false);
        refreshView();
    }

    public String getPriceText() {
        return priceText;
    }

    @Override
    public String getContent() {
        return practice.getName();
    }

    @Override
    public boolean isSelected() {
        return selectedPractices.contains(practice);
    }

    /**
     * An enabled practice toggles, but a selected one is removed only if another selected practice
     * shares its remark, so a remark group never loses its last member. For example, with A and B
     * selected under remark r, clicking A removes A; clicking B after that keeps B. A disabled,
     * unselected practice first drops every selected practice with its remark and is then added,
     * so it stands alone in its group.
     */
    @Override
    public void onClicked(DataView<ViewData> v) {
        owner.setMultiChoice(true);
        if (practice.isEnabled()) {
            if (isSelected()) {
                int size = 0;
                for (int i = 0; i < selectedPractices.size(); i++) {
                    if (TextUtils2.equalsNullSafe(selectedPractices.get(i).getRemark(), practice.getRemark())) {
                        size++;
                    }
                }
                if (size > 1) {
                    // remove drops only the first element equal to practice.
                    selectedPractices.remove(practice);
                }
            } else {
                selectedPractices.add(practice);
            }
        } else {
            if (isSelected()) {
                int size = 0;
                for (int i = 0; i < selectedPractices.size(); i++) {
                    if (TextUtils2.equalsNullSafe(selectedPractices.get(i).getRemark(), practice.getRemark())) {
                        size++;
                    }
                }
                if (size > 1) {
                    selectedPractices.remove(practice);
                }
            } else {
                if (selectedPractices != null && selectedPractices.size() > 0) {
                    for (int i = selectedPractices.size() - 1; i >= 0; i--) {
                        if (TextUtils2.equalsNullSafe(selectedPractices.get(i).getRemark(), practice.getRemark())) {
                            selectedPractices.remove(selectedPractices.get(i));
                        }
                    }
                }
                if (selectedPractices == null) {
                    AppLog.error("NewPracticeData", "onClicked foodPractices is null!");
                    throw new NullPointerException("onClicked foodPractices is null!");
                }
                selectedPractices.add(practice);
            }
        }
        refreshView();
    }

    public void refreshView() {
        listView.notifyDataChanged();
        if (callback != null) {
            callback.handleItems(selectedPractices);
        }
    }

    /**
     * Same as refreshView but without redrawing the list.
     */
    public void notifyCallback() {
        if (callback != null) {
            callback.handleItems(selectedPractices);
        }
    }

    /**
     * Returns 0 when getAddMoneyType() is 0. Otherwise the base price is the price option's price,
     * or the dish's commodity state value when there is no option. The result is the rounded total
     * with this one practice at quantity 1, minus that base. For example, a base of 1000 and a
     * total of 1200 give 200.
     */
    public final int computePrice(Dish food, PriceOption po, MarkupOption opt) {
        if (opt.getAddMoneyType() == 0) {
            return 0;
        }
        int price = food.getCommodityStateValue();
        if (po != null) {
            price = po.getPrice();
        }

        return OrderDetail2.calcTotalRounded(new MarkupOption[]{opt}, price, food.isCommodityWeighed(), 1f, null) - price;
    }
}
