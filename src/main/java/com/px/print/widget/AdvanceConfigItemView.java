/*
 * Renders one checkbox row for a ChoiceItemData, labelled with the item's name and set to its
 * checked flag. Toggling the checkbox writes back into the bound data object, and callers read
 * that object through getViewData.
 */
package com.px.print.widget;

import com.px.print.vo.ChoiceItemData;

import unnamed.BaseViewController;
import unnamed.DataView;
import unnamed.ModuleRegistry2;
import unnamed.SelectChangeListener;

public class AdvanceConfigItemView extends BaseViewController implements DataView<ChoiceItemData> {

    public ChoiceItemData itemData;

    public AdvanceConfigItemView(ModuleRegistry2 context) {
        super(context);
    }

    @Override
    public String getUiPath() {
        return "/print/print_advance_config_item_view.ui";
    }

    @Override
    public void bindViewData(final ChoiceItemData viewData) {
        itemData = viewData;
        if (viewData != null) {
            // The label and initial state come from a copy, but the listener captures the original
            // viewData, so only checkbox changes reach the caller's object.
            final ChoiceItemData copyData = copy(viewData);
            // getView runs before any viewTool lookup, so the views addressed by id exist when the
            // text and checkbox are set.
            getView();
            viewTool.setText(R.id.right_checkbox_tv, copyData.getName());
            viewTool.asCheckBox(R.id.right_checkbox).setSelectChangeListener(new SelectChangeListener() {
                @Override
                public void onSelectChange(int index, int state) {
                    // Only state 1 counts as checked; any other state clears the flag.
                    viewData.setChecked(state == 1);
                }
            });
            viewTool.setChecked(R.id.right_checkbox, copyData.isChecked());
        }
        // Layout and repaint also run when viewData is null, leaving the row with whatever it
        // showed before.
        view.layout();
        view.repaint();
    }

    private ChoiceItemData copy(ChoiceItemData viewData) {
        ChoiceItemData choiceItemData = new ChoiceItemData();
        choiceItemData.setIndex(viewData.getIndex());
        choiceItemData.setName(viewData.getName());
        choiceItemData.setChecked(viewData.isChecked());
        choiceItemData.setObj(viewData.getObj());
        return choiceItemData;
    }

    @Override
    public ChoiceItemData getViewData() {
        return itemData;
    }
}
