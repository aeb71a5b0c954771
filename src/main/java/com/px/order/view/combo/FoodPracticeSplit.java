/*
 * Runs practice selection for one combo entry, which the user may split by count into the current
 * entry and one follow-up entry. onSplit moves the rest of the count into a copy with cleared
 * practices and registers it with the selector. onClicked either applies the chosen practices and
 * moves on to the follow-up, or on cancel removes every tracked entry and puts back a copy of the
 * original.
 */
package com.px.order.view.combo;

import com.px.food.FoodPractice;
import com.px.order.view.combo.dialog.practice.IFoodPracticeSelect;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.dialog.SimpleComboOrderView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FoodPracticeSplit {
    private static final String TAG = "FoodPracticeSplit";

    private final ComboFoodItemWithNum old;
    private ComboFoodItemWithNum currentItem;
    private ComboFoodItemWithNum nextItem;
    private final IFoodPracticeSelect foodPracticeSelect;
    /**
     * Every entry this split owns, the original first; cancelling deletes all of them.
     */
    private final List<ComboFoodItemWithNum> items;

    public FoodPracticeSplit(IFoodPracticeSelect foodPracticeSelect, ComboFoodItemWithNum comboNumItem, boolean edit) {
        this.foodPracticeSelect = foodPracticeSelect;
        // The copy is taken only when editing, so cancel can restore the entry as it was.
        this.old = edit ? comboNumItem.copy() : null;
        items = new ArrayList<>();
        items.add(comboNumItem);
        this.currentItem = comboNumItem;
    }
    public ComboFoodItemWithNum getCurrentItem() {
        return currentItem;
    }
    protected void updateInfo(PracticeSelectView practiceSelectView) {
        ComboFoodItemWithNum comboNumItem = getCurrentItem();
        practiceSelectView.setFoodInfo(comboNumItem.getInfo(false, 0), comboNumItem.getNum());
        practiceSelectView.initData(comboNumItem);
    }

    public boolean onClicked(boolean ok, PracticeSelectView practiceSelectView) {
        if (ok) {
            FoodPractice[] practices = practiceSelectView.getFoodPractices();
            // Falls back to the split view's own practices when the select view has none.
            if(practices==null){
                practices = ((SimpleComboOrderView)practiceSelectView.getFoodPracticeSplit()).getFoodPractices();
            }
            if(practices==null){
                foodPracticeSelect.getContext().getMainViewModule().showMessage("未选择菜品做法!");
                return false;
            }
            // The set drops duplicate practices; order in the new array is not kept.
            Set<FoodPractice> set = new HashSet<>();

            for (FoodPractice pra : practices) {
                set.add(pra);
            }
            practices = set.toArray(new FoodPractice[set.size()]);
            currentItem.setPractices(practices);
            foodPracticeSelect.onItemChanged();
            // With a follow-up pending, the dialog switches to it and returns false to stay open.
            if (nextItem != null) {
                currentItem = nextItem;
                nextItem = null;
                updateInfo(practiceSelectView);
                return false;
            }
        } else {
            if (old != null)
                foodPracticeSelect.addItem(old);
            foodPracticeSelect.delItems(items);
        }
        return true;
    }
    public boolean onSplit(int foodNum) {
        // Returns false when the count is unchanged. Starting from 3 with no follow-up, onSplit(1)
        // leaves current 1 and a new follow-up 2; a later onSplit(3) matches the total 1+2 and
        // deletes the follow-up.
        if(currentItem.getNum()!= foodNum){
        int maxNum = getMaxNum();
        currentItem.setNum(foodNum);
        if(maxNum == foodNum){
            if(nextItem!=null){
                foodPracticeSelect.delItem(nextItem);
                items.remove(nextItem);
                nextItem = null;
            }
        }else{
            if(nextItem == null){
                nextItem = currentItem.copy();
                nextItem.setPractices(null);
                foodPracticeSelect.addItem(nextItem);
                items.add(nextItem);
            }
            nextItem.setNum(maxNum- foodNum);
        }
        foodPracticeSelect.onItemChanged();
        return true;}
        return false;
    }
    public int getMaxNum(){
        int num = currentItem.getNum();
        return num +(nextItem == null ? 0 : nextItem.getNum());
    }
}
