/*
 * Edits a combo with one group of options, building a ComboGroupEditView bound to a
 * ComboGroupEditData for the first sub item of singleItem. Editing, clearing, prices, counts and
 * side-list entries are all delegated to that data object. OK validates the selection with
 * checkFoodOk, writes it back with toData, refreshes singleItem's subs and ends editing; titles
 * show the option count and needed and selected counts.
 */
package com.px.order.view.combo;

import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.ArrayTool;
import com.chen.util.NumTool;
import com.px.order.view.combo.dialog.practice.IFoodPracticeSelect;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.left.ComboItemLeftItem;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SubComboItem;

import java.util.List;

public class MultiComboEditView extends BaseComboEditView implements IComboGroupData {
    private static final String TAG = "MultiComboEditView";

    private ComboGroupEditView comboGroupEditView;
    private ComboGroupEditData comboGroupEditData;
    @Override
    protected void addCenter(UiBuilder ui, ILayout main) {
        ILayout center = ui.newVerticalLineLayout();
        center.setBackGroundColor(0x36ffffff);
        comboGroupEditView = new ComboGroupEditView(ui);

        // The first sub item of singleItem must be a ComboItemLeftItem, or the cast fails.
        comboGroupEditData = new ComboGroupEditData(this, singleItem
                , (ComboItemLeftItem) singleItem.getSubItems().get(0),this,false);
        comboGroupEditView.bindViewData(comboGroupEditData);
        center.add(comboGroupEditView.getLayout(),new LayoutParams(-1,0).setWeight(1));

        main.add(center.toJPanel(),new LayoutParams(-1,0).setWeight(1));
        onItemChanged();
    }

    @Override
    public void onEdit(SubComboItem subComboItem) {
        comboGroupEditData.onEdit(subComboItem);
    }

    @Override
    protected void clearFood() {
        comboGroupEditData.clearFood();
    }

    @Override
    public void getSubs(List<SingleItem> datas) {
        List<ComboSelectData> mdatas = comboGroupEditData.getDatas();
        // Ids start at 1 and continue across options, as each option returns the next free id.
        int id = 1;
        for (int i = 0; i < mdatas.size(); i++) {
            id = mdatas.get(i).getSubs(datas,id);
        }
    }

    @Override
    public void getItems(List<ComboFoodItemWithNum> items) {
        // Adds nothing until addCenter has created the data object.
        if(comboGroupEditData!=null){
            items.addAll(comboGroupEditData.getComboItems());
        }
    }

    @Override
    protected void onOkClicked() {
        String err = comboGroupEditData.checkFoodOk();
        // A non-null message aborts OK and leaves all selections as they are.
        if(err!=null){
            showMsg(err);
            return;
        }
        // toData runs before singleItem.updateSubs, and editing ends only after both.
        comboGroupEditData.toData();
        singleItem.updateSubs();
        endEdit();
    }

    @Override
    protected long getPrice() {
        return comboGroupEditData.getPrice();
    }

    @Override
    protected void updateInfo(){
        updateComboTitle(comboGroupEditData.getNeedItemNum(),comboGroupEditData.getSelectedFoodItemNum(),
                getPriceSafe()/10000.0);
        super.updateInfo();
    }

    @Override
    protected int getSelectedFoodItemNum() {
        return comboGroupEditData.getSelectedFoodItemNum();
    }

    @Override
    protected int getNeedItemNum() {
        return comboGroupEditData.getNeedItemNum();
    }

    @Override
    public String getTitle(ComboGroupEditData data) {
        return ArrayTool.arrayLength(data.getItem().getSubItems()) +"选"+NumTool.intToFloat(data.getNeedItemNum());
    }

    @Override
    public String getSubTitle(ComboGroupEditData data) {
        return "已选"+NumTool.intToFloat(data.getSelectedFoodItemNum());
    }

    @Override
    public void hide(ComboFoodItemWithNum comboNumItem) {

    }

    @Override
    public boolean showTip(ComboGroupEditData data) {
        // The tip is shown only for multi-select groups.
        return data.getItem().isMultiSelect();
    }

    @Override
    public void updatePracticeView(ComboFoodItemWithNum comboNumItem, IFoodPracticeSelect foodPracticeSelect) {

    }
}
