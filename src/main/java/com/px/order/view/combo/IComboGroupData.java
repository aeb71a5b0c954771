/*
 * Callbacks a ComboGroupEditData needs from its owner: titles, tip visibility, practice view
 * updates, hiding an entry and change notifications.
 */
package com.px.order.view.combo;

import com.px.order.view.combo.dialog.practice.IFoodPracticeSelect;
import com.px.order.view.dialog.ComboFoodItemWithNum;

public interface IComboGroupData {
    void updatePracticeView(ComboFoodItemWithNum comboNumItem, IFoodPracticeSelect foodPracticeSelect);

    String getTitle(ComboGroupEditData data);

    String getSubTitle(ComboGroupEditData data);

    void hide(ComboFoodItemWithNum comboNumItem);

    boolean showTip(ComboGroupEditData data);

    void onItemChanged();
}
