/*
 * List item for one practice option of a dish, backed by a selection list it shares with the other
 * items built over that list. Its extra price is computed once, at construction, from the chosen
 * specification or the dish. A click edits the shared list by the rules in onClicked, then reloads
 * the host view and passes the list to the listener.
 */
package unnamed;

import java.util.List;

public class PracticeOptionItem extends BaseItem {
    public final DataViewHolder host;

    public final MarkupOption practice;
    public final List<MarkupOption> selectedPractices;
    public final int extraPrice;
    public final String priceText;
    public final ItemsListener listener;

    public PracticeOptionItem(DataViewHolder host, MarkupOption practice, List<MarkupOption> selectedPractices, Dish dish, PriceOption specification, ItemsListener listener) {
        this.host = host;
        this.practice = practice;
        this.selectedPractices = selectedPractices;

        this.extraPrice=computeExtraPrice(dish, specification, practice);
        this.priceText=extraPrice==0?"":"￥"+ NumericUtils.formatCentsTrimmed(extraPrice);
        this.listener=listener;
    }

    public String getPriceText() {
        return priceText;
    }

    public void notifySelectionChanged(){
        if(listener!=null)
            listener.handleItems(selectedPractices);
    }

    @Override
    public String getContent() {
        return practice.getName();
    }

    @Override
    public boolean isSelected() {
        return selectedPractices.contains(practice);
    }

    @Override
    public void onClicked(DataView<ViewData> view) {
        if(practice.isEnabled()){
            if (isSelected()) {
                int saveCount = 0;
                for (int i = 0; i < selectedPractices.size(); i++) {
                    if (TextUtils2.equalsNullSafe(selectedPractices.get(i).getRemark(), practice.getRemark())) {
                        saveCount++;
                    }
                }
                if (saveCount > 1) {
                    selectedPractices.remove(practice);
                }
            } else {
                selectedPractices.add(practice);
            }
        }else{
            if (isSelected()) {
                int saveCount = 0;
                for (int i = 0; i < selectedPractices.size(); i++) {
                    if (TextUtils2.equalsNullSafe(selectedPractices.get(i).getRemark(), practice.getRemark())) {
                        saveCount++;
                    }
                }
                if (saveCount > 1) {
                    selectedPractices.remove(practice);
                }
            } else {
                if (selectedPractices == null) {
                    AppLog.error("PracticeData", "onClicked foodPractices is null!");
                    throw new NullPointerException("onClicked foodPractices is null!");
                } else {
                    if (selectedPractices != null && selectedPractices.size() > 0) {
                        for (int i = selectedPractices.size() - 1; i >= 0; i--) {
                            if (TextUtils2.equalsNullSafe(selectedPractices.get(i).getRemark(), practice.getRemark())) {
                                selectedPractices.remove(selectedPractices.get(i));
                            }
                        }
                    }
                    selectedPractices.add(practice);
                }
            }
        }

        // Runs after every click, even when the list did not change.
        refresh();
    }

    public void refresh(){
        host.reload();
        if(listener!=null){
            listener.handleItems(selectedPractices);
        }
    }

    /**
     * Returns what this one practice adds: the rounded total for quantity 1 with only this
     * practice, minus the base price. The base is the specification's price when one is given,
     * else the dish's. Add-money type 0 returns 0 without reading the dish.
     */
    public final int computeExtraPrice(Dish dish, PriceOption specification, MarkupOption practice) {
        int addMoneyType = practice.getAddMoneyType();
        if (addMoneyType == 0) {
            return 0;
        } else {
            int basePrice = dish.getCommodityStateValue();
            if (specification != null) {
                basePrice = specification.getPrice();
            }

            int extraPrice = OrderDetail2.calcTotalRounded(new MarkupOption[]{practice}, basePrice, dish.isCommodityWeighed(), 1.0F, null);

            return extraPrice - basePrice;
        }
    }
}
