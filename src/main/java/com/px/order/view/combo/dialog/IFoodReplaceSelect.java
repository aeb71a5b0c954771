/*
 * Contract a replacement dialog calls back into: it supplies the module context and the candidate
 * foods to list, and it performs the chosen replacement for a combo entry.
 */
package com.px.order.view.combo.dialog;

import com.px.client.module.PxClientModuleManager;
import com.px.order.view.combo.ComboSelectData;
import com.px.order.view.combo.ComboSwitchItemView;

import java.util.List;

/**
 * 菜品替换选择主界面
 * 需要被替换的菜品
 * 在子类中实现 List<ReplaceFoodItemData> getSelectedFoodItems
 */
public interface IFoodReplaceSelect {
    PxClientModuleManager getContext();

    List<ReplaceFoodItemData> getSelectedFoodItems();

    void replaceFood(ReplaceFoodItemData selected, ComboSelectData comboSelectData, ComboSwitchItemView view);
}
