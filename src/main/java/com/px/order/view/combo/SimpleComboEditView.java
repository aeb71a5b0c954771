/*
 * Edits a simple combo: the upper ComboGroupEditView offers replacements for the item being
 * edited, and a NewPracticeSelectView or a SimpleComboOrderView below picks its practices. onEdit
 * switches the edited SubComboItem, first writing the previous ComboGroupEditData back with
 * toData. updatePracticeView must run before showAndHide is reached, because it assigns
 * comboNumItem and simpleComboOrderView and installs listeners that store chosen practices on the
 * item and call onItemChanged. getPrice, getSubs, getItems and onOkClicked read the edited group
 * from comboGroupEditData and every other group from its saved selections.
 */
package com.px.order.view.combo;

import unnamed.Color;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import unnamed.DishInfo2;
import com.px.food.FoodPractice;
import com.px.order.view.combo.dialog.practice.IFoodPracticeSelect;
import com.px.order.view.combo.dialog.practice.PracticeChangeListener;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.dialog.SimpleComboOrderView;
import com.px.order.view.left.ComboItemLeftItem;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SubComboItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 简易套餐编辑界面
 */
public class SimpleComboEditView extends BaseComboEditView
        implements IComboGroupData {

    private static final String TAG = "SimpleComboEditView";

    protected SubComboItem currentItem;
    private ILayout center;
    private ComboGroupEditView comboGroupEditView;
    private NewPracticeSelectView practiceSelectView;

    private SimpleComboOrderView simpleComboOrderView;

    /**
     * Starts true to match addCenter, which adds both views; onEdit rebuilds center only when an
     * item's haveSwitchs differs.
     */
    private boolean haveSwitch = true;

    /**
     * Kept so onEdit can re-add the views with the same sizing.
     */
    private LayoutParams upLayoutParams, downLayoutParams;
    private ComboGroupEditData comboGroupEditData;

    private boolean sign;
    private final List<FoodPractice> defaultPractices = new ArrayList<>();
    private ComboFoodItemWithNum comboNumItem;

    @Override
    protected void addCenter(UiBuilder ui, ILayout main) {
        center = ui.newVerticalLineLayout();
        center.setBackGroundColor(0x36ffffff);
        comboGroupEditView = new ComboGroupEditView(ui);
        practiceSelectView = new NewPracticeSelectView(ui,Color.WHITE, 120, 50,comboGroupEditView);
        center.add(comboGroupEditView.getLayout(), upLayoutParams = new LayoutParams(-1, 0)
                .setWeight(1).setScaleMargins(ui, 10, 0, 10, 0));
        center.add(practiceSelectView.getLayout(), downLayoutParams = new LayoutParams(-1, 0)
                .setWeight(1).setScaleMargins(ui, 10, 10, 10, 0));

        main.add(center.toJPanel(), new LayoutParams(-1, 0).setWeight(1));

        // onEdit ignores null, so when no item needs editing nothing is bound.
        onEdit(singleItem.getFirstNeedEditItem());
    }

    @Override
    public void onEdit(SubComboItem subComboItem) {

        // Null or the item already being edited returns at once, so comboGroupEditData is not
        // rebuilt for a repeated selection.
        if (subComboItem != null && currentItem != subComboItem) {
            // toData runs on the previous group's data before that data is replaced.
            if (comboGroupEditData != null) {
                comboGroupEditData.toData();
            }
            currentItem = subComboItem;
            comboGroupEditData = new ComboGroupEditData(this,
                    singleItem, subComboItem.getComboItemLeftItem(), this, true, subComboItem);

            comboGroupEditView.bindViewData(comboGroupEditData);

            // showAndHide reads comboNumItem and simpleComboOrderView, which only
            // updatePracticeView assigns, so it is skipped until that method has run. With more
            // than one choice the order view is shown; otherwise the practice view is shown.
            if (comboNumItem != null) {
                if (comboGroupEditData.getComboSelectDatas().size() > 1) {
                    showAndHide(false);
                } else {
                    showAndHide(true);
                }
            }
            boolean mHaveSwitch = subComboItem.haveSwitchs();
            // Without switches only the practice view is added, taking the upper slot; with them
            // both views are stacked again.
            if (mHaveSwitch != haveSwitch) {
                center.removeAll();
                haveSwitch = mHaveSwitch;
                if (mHaveSwitch) {
                    center.add(comboGroupEditView.getLayout(), upLayoutParams);

                    center.add(practiceSelectView.getLayout(), downLayoutParams);
                } else {
                    center.add(practiceSelectView.getLayout(), upLayoutParams);
                }

                center.doLayout();
            }
            onItemChanged();
        }
    }

    @Override
    protected long getPrice() {
        ComboGroupEditData data = comboGroupEditData;
        long total = 0;
        DishInfo2 comboFood = getComboFood();
        long comboPrice = comboFood.getPrice() * 100L;
        List<ComboItemLeftItem> subs = singleItem.getSubItems();
        // When the price type is not 2, the total is the combo price times 100 plus add prices.
        // These are the edited group's total from data and, for each other group, its first
        // selected item's add price times 100 plus every selected item's practice add price. Combo
        // price 30, edited total 200 and one other group with add price 2 and practice add 50 give
        // 3000 + 200 + 200 + 50 = 3450.
        if (comboFood.getPriceType() != 2) {
            total += (data == null ? 0 : data.getTotalAddPrice());

            for (int i = 0; i < subs.size(); i++) {
                ComboItemLeftItem sub = subs.get(i);
                // When data is null every group counts from its saved selections, and || stops
                // before currentItem is read.
                if (data == null || sub != currentItem.getComboItemLeftItem()) {
                    // 只计算非编辑中的套餐价格
                    List<ComboFoodItemWithNum> selecteds = sub.getSelectItems();
                    if (!selecteds.isEmpty()) {
                        total += selecteds.get(0).getItem().getAddPrice() * 100L;
                        for (int j = 0; j < selecteds.size(); j++) {
                            // 计算所有已选商品的异样做法加价
                            ComboFoodItemWithNum item = selecteds.get(j);
                            total += item.getPracticeAddPrice();
                        }
                    }
                }
            }
            total += comboPrice;
        } else {
            // Price type 2 sums the edited group's price and every other selected item's price,
            // then subtracts the combo price times 100; items 2000 and 1800 against combo price 30
            // give 800.
            total += data == null ? 0 : data.getPrice();
            for (int i = 0; i < subs.size(); i++) {
                ComboItemLeftItem sub = subs.get(i);
                if (data == null || sub != currentItem.getComboItemLeftItem()) {
                    List<ComboFoodItemWithNum> selecteds = sub.getSelectItems();
                    if (!selecteds.isEmpty()) {
                        for (int j = 0; j < selecteds.size(); j++) {
                            ComboFoodItemWithNum item = selecteds.get(j);
                            total += (long) item.getPrice();
                        }
                    }
                }
            }
            total -= comboPrice;
        }
        return total;
    }

    @Override
    public String getTitle(ComboGroupEditData data) {
        return currentItem != null ? "将\"" + currentItem.getInfo(false) + "\" x" +
                currentItem.getNumValue() + "\u3000替换为" : "";
    }

    @Override
    public String getSubTitle(ComboGroupEditData data) {
        return "";
    }

    @Override
    public void getSubs(List<SingleItem> datas) {
        // Lists sub items in group order with ids from 1. The edited group's ComboSelectData
        // entries add their own items and return the next id, and other groups wrap each saved
        // selection. With no edit data, datas is left unchanged.
        if (comboGroupEditData != null) {
            List<ComboItemLeftItem> subs = singleItem.getSubItems();
            int id = 1;
            for (int i = 0; i < subs.size(); i++) {
                ComboItemLeftItem sub = subs.get(i);
                if (sub == currentItem.getComboItemLeftItem()) {
                    List<ComboSelectData> mdatas = comboGroupEditData.getDatas();
                    for (int j = 0; j < mdatas.size(); j++) {
                        // 获取保存套餐数据
                        id = mdatas.get(j).getSubs(datas, id);
                    }
                } else {
                    List<ComboFoodItemWithNum> selecteds = sub.getSelectItems();
                    for (int j = 0; j < selecteds.size(); j++) {
                        datas.add(new SubComboItem(id, sub, selecteds.get(j), singleItem));
                        id++;
                    }
                }
            }
        }
    }

    @Override
    public void getItems(List<ComboFoodItemWithNum> items) {
        // Collects the edited group's current items and every other group's saved selections; adds
        // nothing when no group is being edited.
        if (comboGroupEditData != null) {
            List<ComboItemLeftItem> subs = singleItem.getSubItems();
            for (int i = 0; i < subs.size(); i++) {
                ComboItemLeftItem sub = subs.get(i);
                if (sub == currentItem.getComboItemLeftItem()) {
                    items.addAll(comboGroupEditData.getComboItems());
                } else {
                    List<ComboFoodItemWithNum> selecteds = sub.getSelectItems();
                    items.addAll(selecteds);
                }
            }
        }
    }

    /**
     * 刷新视图
     *
     * @param comboNumItem       当前组合项
     * @param foodPracticeSelect
     */
    @Override
    public void updatePracticeView(ComboFoodItemWithNum comboNumItem, IFoodPracticeSelect foodPracticeSelect) {
        // An empty list with isSign() false gets the food's defaults appended into that same list.
        // The stored value is null only when the list stays empty and isSign() is true; otherwise
        // an empty list stores an empty array. Both listeners capture this method's comboNumItem
        // parameter, not the field.
        practiceSelectView.setPracticeChangeListener(new PracticeChangeListener() {
            @Override
            public void onPracticeChanged(List<FoodPractice> foodPractices) {
                FoodPractice[] practices = comboNumItem.getFood().getPractices();
                if ((foodPractices == null || foodPractices.size() == 0) && !practiceSelectView.isSign()){
                    for (FoodPractice foodPractice:practices){
                        if (foodPractice.isDefault()){
                            foodPractices.add(foodPractice);
                        }
                    }
                }
                FoodPractice[] practices1=foodPractices.toArray(new FoodPractice[0]);
                ComboFoodItemWithNum num = comboNumItem;
                if (foodPractices.isEmpty() ) {
                    if (practiceSelectView.isSign()) {
                        practices1 = null;
                    }
                }else {
                    practices1 = foodPractices.toArray(new FoodPractice[foodPractices.size()]);
                }
                num.setPractices(practices1);
                onItemChanged();
            }
        });
        simpleComboOrderView = new SimpleComboOrderView(foodPracticeSelect, comboNumItem, true, null);
        // Same default filling, then duplicates are dropped through a HashSet, which does not keep
        // the list's order. An empty list stores null whatever isSign() returns.
        simpleComboOrderView.setPracticeChangeListener(new PracticeChangeListener() {
            @Override
            public void onPracticeChanged(List<FoodPractice> foodPractices) {
                FoodPractice[] practices = comboNumItem.getFood().getPractices();
                if ((foodPractices==null||foodPractices.size()==0) && !practiceSelectView.isSign()) {
                    for (FoodPractice foodPractice:practices){
                        if (foodPractice.isDefault()){
                            foodPractices.add(foodPractice);
                        }
                    }
                }
                Set result = new HashSet<>(foodPractices);
                List<FoodPractice> fp = new ArrayList<>(result);
                FoodPractice[] practices1=fp.toArray(new FoodPractice[0]);
                comboNumItem.setPractices(foodPractices.isEmpty()?null:practices1);
                onItemChanged();
            }
        });
        // The split is cleared before comboNumItem changes, then replaced by one built for the new
        // item.
        practiceSelectView.setFoodPracticeSplit(null);
        this.comboNumItem = comboNumItem;
        practiceSelectView.setFoodPracticeSplit(new FoodPracticeSplit(foodPracticeSelect, comboNumItem,false));
    }


    private void showAndHide(boolean sign) {
        if (sign) {
            // defaultPractices is cleared so none from a previous item remain in the list
            // getDefaultPractices returns.
            practiceSelectView.setFoodInfo(comboNumItem.getInfo(false, 0), comboNumItem.getNum());
            defaultPractices.clear();
            practiceSelectView.initData(comboNumItem, this);
        } else {
            practiceSelectView.hide();
            simpleComboOrderView.initData(comboNumItem);
        }
    }

    @Override
    protected void clearFood() {
        // Nulling currentItem and comboGroupEditData makes onEdit treat the found item as new even
        // when it is the same object, and skips toData on the discarded data. old is dereferenced,
        // so an item must be under edit.
        singleItem.updateSubs();
        SubComboItem old = currentItem;
        currentItem = null;
        comboGroupEditData = null;

        onEdit(singleItem.findFirstItem(old.getComboItemLeftItem()));
        onItemChanged();
    }

    @Override
    protected void onOkClicked() {
        // The edited group is checked by checkFoodOk. Other groups are checked below for items
        // that need a practice but have none, and the first one found stops the save with a
        // message. Only then is the edited data written back, subs refreshed and editing ended.
        String err = comboGroupEditData == null ? null : comboGroupEditData.checkFoodOk();
        if (err != null) {
            showMsg(err);
        } else {
            // 检查所有选择菜品是否都选择了做法
            List<ComboItemLeftItem> subs = singleItem.getSubItems();
            for (int i = 0; i < subs.size(); i++) {
                ComboItemLeftItem sub = subs.get(i);
                if (comboGroupEditData == null || sub != currentItem.getComboItemLeftItem()) {
                    List<ComboFoodItemWithNum> selecteds = sub.getSelectItems();
                    for (int j = 0; j < selecteds.size(); j++) {
                        ComboFoodItemWithNum item = selecteds.get(j);
                        if (item.getPractices() == null && item.needPractice()) {
                            showMsg("请为已选菜品选择做法！");
                            return;
                        }
                    }
                }
            }

            if (comboGroupEditData != null) {
                comboGroupEditData.toData();
            }
            singleItem.updateSubs();
            endEdit();
        }
    }

    /**
     * 是否显示提示
     */
    @Override
    public boolean showTip(ComboGroupEditData data) {
        // A tip is shown exactly when the group's item allows multiple selections.
        return data.getItem().isMultiSelect();
    }

    @Override
    public void hide(ComboFoodItemWithNum comboNumItem) {
        // Like showAndHide(false) but for the given item; simpleComboOrderView must already exist
        // from updatePracticeView.
        practiceSelectView.hide();
        simpleComboOrderView.initData(comboNumItem);
    }

    /**
     * Returns the live list that showAndHide(true) clears.
     */
    public List<FoodPractice> getDefaultPractices() {
        return defaultPractices;
    }
}
