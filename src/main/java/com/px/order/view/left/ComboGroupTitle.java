package com.px.order.view.left;

import com.px.order.data.FoodLabelData;

/**
 * 套餐分组标题: the title row shown before each group's items of a multi-group combo (type
 * TYPE_COMBO_GROUP_TITLE, drawn by ComboGroupTitleView).
 */
public class ComboGroupTitle extends FakeLeftItem {
    private static final String TAG = "ComboGroupTitle";
    private final ComboLeftItem comboItem;
    private final String groupName;

    public ComboGroupTitle(ComboLeftItem comboItem, String groupName) {
        this.comboItem = comboItem;
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public SingleLeftItem getFoodData() {
        return comboItem;
    }

    @Override
    public SubComboItem getComboItemData() {
        return null;
    }

    @Override
    public FoodLabelData getFoodLabelData() {
        return null;
    }

    @Override
    public boolean isCombo() {
        return false;
    }

    @Override
    public int getItemType() {
        return TYPE_COMBO_GROUP_TITLE;
    }

    @Override
    public String getName() {
        return groupName;
    }

    @Override
    public String getRealName() {
        return groupName;
    }

    @Override
    public float getFoodAdditionNum(String additionName) {
        return 0;
    }

}
