/*
 * Wraps a combo's left-list entry as a fake row of item type 4. Its only data is that combo, and
 * every other accessor returns null, false or zero.
 */
package com.px.order.view.left;

import com.px.order.data.FoodLabelData;

/**
 * 套餐编辑
 */
public class ComboEditData extends FakeLeftItem {
    private static final String TAG = "ComboEditData";
    private final ComboLeftItem comboItem;

    public ComboEditData(ComboLeftItem comboItem) {
        this.comboItem = comboItem;
    }

    /**
     * Returns the wrapped combo entry, which is the one meaningful value this row carries.
     */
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
        return 4;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getRealName() {
        return null;
    }

    @Override
    public float getFoodAdditionNum(String additionName) {
        return 0;
    }

}
