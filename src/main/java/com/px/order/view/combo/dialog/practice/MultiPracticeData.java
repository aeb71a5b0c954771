/*
 * Backs one selectable practice tile whose selection is kept in a map from practice category id to
 * a list of chosen practice ids, and that map is shared by the tiles of the same page. A tile
 * counts as selected when its id appears in any of the category lists. A click edits the list for
 * its own category, asks the edit view to recompute the price, and asks the page to redraw. The
 * add-money text is read by MultiPracticeLabelView for display next to the name.
 */
package com.px.order.view.combo.dialog.practice;

import com.chen.iui.PageViewData;
import com.chen.ui.ViewItem;
import com.chen.util.NumTool;
import com.px.food.FoodPractice;
import com.px.order.view.dialog.EditOrderView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//做法，简单要多选
public class MultiPracticeData extends BaseSelectItemData {
    private final PageViewData pageView;
    private final FoodPractice practice;
    private final HashMap<Long,ArrayList<Integer>> practiceMap;
    private final EditOrderView editOrderView;

    public MultiPracticeData(EditOrderView editOrderView,PageViewData pageView, FoodPractice practice, HashMap<Long,ArrayList<Integer>> practiceMap) {
        this.pageView = pageView;
        this.practice = practice;
        this.practiceMap = practiceMap;
        this.editOrderView = editOrderView;
    }

    @Override
    public boolean isSelected() {
        // Scans every category list, not only this practice's own category, so the same id listed
        // under another category also marks the tile selected.
        for (Map.Entry<Long,ArrayList<Integer>> entry: practiceMap.entrySet()
             ) {
            if(entry.getValue().contains(practice.getId())){
                return true;
            }
        }
        return false;
    }

    @Override
    public String getContent() {
         return  practice.getName();
    }

    @Override
    public void onClicked(ViewItem<SelectItemData> item) {
        int practiceId = practice.getId();
        // Precondition: the map must already hold a list for this practice's category id, because
        // the branches below call methods on it directly.
        ArrayList<Integer> items = practiceMap.get(practice.getPracticeCategoryId());
        if(practice.isMultiSelect()){
            if(items.contains(practiceId)){
                // Removal happens only while another choice remains, so a multi-select category
                // keeps at least one practice once one is chosen. Integer.valueOf makes this call
                // remove(Object), which drops the id, rather than remove(int), which would drop by
                // index.
                if(items.size()>1)
                    items.remove(Integer.valueOf(practiceId));
            }
            else{
                items.add(practiceId);
            }
        }else {
            // Single select replaces the whole category list with this one id.
            items.clear();
            items.add(practiceId);
        }
        // The price is recomputed from the edited map before the page redraws the selection
        // states.
        editOrderView.updatePrice();
        pageView.notifyDataSetChanged();
    }

    public String getFoodPracticeAddMoney() {
        int addMoneyType = practice.getAddMoneyType();
        String addMoneyResult = "";
        // Type 1 shows the yen sign and the stored value formatted by NumTool.intToFloat2. Type 2
        // uses integer division, so a value of 1550 gives "15%". Any other type gives an empty
        // string, and the label view then drops its end margin.
        switch (addMoneyType) {
            case 1:
                addMoneyResult = "￥" + NumTool.intToFloat2(practice.getAddMoneyValue());
                break;
            case 2:
                addMoneyResult = practice.getAddMoneyValue() / 100 + "%";
                break;
            default:
                addMoneyResult = "";
        }
        return addMoneyResult;
    }
}
