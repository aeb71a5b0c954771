package com.px.order.view.combo.dialog.practice;

import com.px.client.module.PxClientModuleManager;
import com.px.order.view.dialog.ComboFoodItemWithNum;

import java.util.List;

/**
 * The owner of the combo items whose practices a dialog chooses: it takes items added, removed and
 * changed there, and is told when the choice ends, OK or cancelled.
 */
public interface IFoodPracticeSelect {

    PxClientModuleManager getContext();

    void addItem(ComboFoodItemWithNum item);

    void delItem(ComboFoodItemWithNum item);

    void delItems(List<ComboFoodItemWithNum> items);

    void onItemChanged();

    void onSelectedEnd(boolean ok);
}
