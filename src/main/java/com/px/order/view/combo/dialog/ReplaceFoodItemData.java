package com.px.order.view.combo.dialog;

import com.px.order.view.dialog.ComboFoodItemWithNum;

/**
 * One candidate of the replace-food dialog: the combo items that together make one pick of a
 * switch (ComboSelectData.getSelectedFoodItems groups them), and the dialog that keeps the
 * selection, so that its item view can ask and set it.
 */
public class ReplaceFoodItemData {
    private final ComboFoodItemWithNum[] items;
    private ReplaceFoodDialog replaceFoodDialog;

    public ReplaceFoodItemData(ComboFoodItemWithNum[] items) {
        this.items = items;
    }

    /** The items replaced when this candidate is picked. */
    public ComboFoodItemWithNum[] getItems() {
        return items;
    }

    public void setReplaceFoodDialog(ReplaceFoodDialog replaceFoodDialog) {
        this.replaceFoodDialog = replaceFoodDialog;
    }

    /** setReplaceFoodDialog must have been called first. */
    public boolean isSelected() {
        return replaceFoodDialog.isSelected(this);
    }

    /** Makes this candidate the dialog's selection. */
    public void select() {
        replaceFoodDialog.onDataClicked(this);
    }
}
