/*
 * Selectable practice tile for one food, holding a reference to a shared list of chosen
 * FoodPractice objects; the tile is selected while its practice is in that list. Clicks add or
 * remove the practice under per-category rules. In a multi-select category a click toggles the
 * practice but keeps at least one entry. In a single-select category a click drops every entry
 * sharing the category name. After each change, and once at construction, the page is laid out
 * again and the listener receives the whole list. The practice's extra charge is worked out once,
 * against the specification's price or the food's price.
 */
package com.px.order.view.combo.dialog.practice;

import com.chen.iui.IPageView;
import com.chen.ui.ViewItem;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.SingleOrder;
import com.px.order.view.combo.NewPracticeSelectView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

import java.util.List;

public class NewPracticeData extends BaseSelectItemData {

    private static final String TAG = "NewPracticeData";
    private NewPracticeSelectView practiceSelectView;
    private final IPageView pageView;
    private final FoodPractice practice;
    private final List<FoodPractice> foodPractices;
    private final int addMoney;
    private final String addPrice;
    private final PracticeChangeListener practiceChangeListener;
    private final Food food;
    private FoodSpecification specification;
    public NewPracticeData(NewPracticeSelectView practiceSelectView, IPageView pageView, FoodPractice practice,
                           List<FoodPractice> foodPractices, Food food, FoodSpecification specification,
                           PracticeChangeListener practiceChangeListener){
        this.practiceSelectView = practiceSelectView;
        this.pageView = pageView;
        this.practice = practice;
        this.foodPractices = foodPractices;
        // addMoney and addPrice are final and computed from the specification passed here;
        // setSpecification later replaces only the field.
        addMoney = getAddMoney(food,specification,practice);
        // A zero extra charge gives an empty label; otherwise the label is the yen sign followed
        // by NumTool.intToFloat of the amount.
        addPrice = addMoney==0?"":"￥" + NumTool.intToFloat(addMoney);
        this.practiceChangeListener = practiceChangeListener;
        this.food = food;
        this.specification = specification;
        // The flag is cleared each time a tile is built and set to true in onClicked, so it stays
        // false until some tile is clicked after the latest construction.
        practiceSelectView.setSign(false);
        // Building a tile already lays out the page and notifies the listener, so building N tiles
        // fires N notifications.
        updateContent();
    }

    @Override
    public boolean isSelected() {
        return foodPractices.contains(practice);
    }

    @Override
    public String getContent() {
        return practice.getName();
    }

    public String getAddPrice(){
        return addPrice;
    }

    @Override
    public void onClicked(ViewItem<SelectItemData> item) {
        practiceSelectView.setSign(true);
        if(practice.isMultiSelect()) {
            if (isSelected()) {
                // Counts the entries whose category name matches, this one included; removal needs
                // a count above 1. Example: with {A, B} in one category, clicking A gives a count
                // of 2 and A is removed; clicking B afterwards gives a count of 1 and nothing
                // changes.
                int count = 0;
                for (int i = 0; i < foodPractices.size(); i++) {
                    if(StringTool.equals(foodPractices.get(i).getPracticeCategoryName(),
                            practice.getPracticeCategoryName())){
                        count ++;
                    }
                }
                if(count> 1)
                    foodPractices.remove(practice);
            }
            else {
                foodPractices.add(practice);
            }
        }else {//单选
            // A selected single-select practice is handled like the multi-select case: it leaves
            // only if another entry shares its category name.
            if (isSelected()) {
                int count = 0;
                for (int i = 0; i < foodPractices.size(); i++) {
                    if (StringTool.equals(foodPractices.get(i).getPracticeCategoryName(),
                            practice.getPracticeCategoryName())) {
                        count++;
                    }
                }
                if (count > 1) {
                    foodPractices.remove(practice);
                }
            } else {
                if(foodPractices!=null && foodPractices.size()>0){
                    // Iterates backward so that removing at index i does not shift the entries
                    // still to be visited.
                    for (int i = foodPractices.size() - 1; i >= 0; i--) {
                        if(StringTool.equals(
                                foodPractices.get(i).getPracticeCategoryName(),
                                practice.getPracticeCategoryName())){
                            foodPractices.remove(foodPractices.get(i));
                        }
                    }
                }
                // After the clearing loop, this practice is the one entry left in its category.
                foodPractices.add(practice);
            }
        }
        updateContent();
    }

    public void updateContent() {
        // Layout runs before the listener call, so the page reflects the list that the listener
        // receives.
        pageView.doLayout();
        if(practiceChangeListener!=null){
            practiceChangeListener.onPracticeChanged(foodPractices);
        }
    }

    public boolean isRealTime(){
        return food.isRealTime();
    }

    /**
     * Type 0 means no charge. Otherwise the base is the specification's price when one is given,
     * else the food's price. SingleOrder.getPrice prices the base with this single practice, and
     * the base is subtracted, so a base of 2000 priced to 2300 gives 300.
     */
    private int getAddMoney(Food food, FoodSpecification specification, FoodPractice practice){
        int price = 0;
        if(practice.getAddMoneyType() == 0)
            return price;
        price = food.getPrice();
        if(specification != null)
            price = specification.getPrice();

        price = SingleOrder.getPrice(new FoodPractice[]{practice}, price , food.isWeight(),
                1.0F, null) - price;
        return price;
    }



    public int getAddMoney(){
        return addMoney;
    }

    public int getAddMoneyType() {
        return practice.getAddMoneyType();
    }

    public void setSpecification(FoodSpecification specification) {
        this.specification = specification;
    }

    /**
     * Notifies the listener with the current list without laying out the page again.
     */
    public void updatePractice() {
        if(practiceChangeListener!=null){
            practiceChangeListener.onPracticeChanged(foodPractices);
        }
    }

    /**
     * Counts by category id rather than by name and skips null entries. It returns true only when
     * the practice is present and at least one other entry shares its id.
     */
    private boolean canBeRemoved(){
        if(foodPractices==null || practice==null || !foodPractices.contains(practice))
            return false;

        long currentCategoryId = practice.getPracticeCategoryId();
        int currentCategoryRemain = 0;
        FoodPractice fp = null;
        for(int i=0;i<foodPractices.size();i++){
            fp = foodPractices.get(i);
            if(fp!=null && fp.getPracticeCategoryId()==currentCategoryId){
                currentCategoryRemain++;
            }
        }
        return currentCategoryRemain > 1;
    }
}
