/*
 * Shows a combo group's name as a title row: a vertically stacked label above a light grey split
 * line, with the text filled in by bindData.
 */
package com.px.order.view.left;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;

public class ComboGroupTitleView implements IViewGetter {

    private static final String TAG = "ComboGroupTitleView";
    private final ILayout view;
    private final ILabel groupName;

    public ComboGroupTitleView(UiBuilder ui) {
        view = ui.newVerticalLineLayout();
        groupName = ui.newLabel(" ", ui.newScaleFont(1, 16));
        LayoutParams layoutParams = new LayoutParams(-2, 0)
                .setWeight(1).setScaleMargins(ui, 2, 0, 2, 0);
        view.add(groupName, layoutParams);
        view.add(ui.newSplitLine(2, 2, Color.LIGHT_GRAY),
                new LayoutParams(-1, 1)
                        .setScaleMargins(ui, 2, 0, 2, 0));
    }

    @Override
    public IView getIView() {
        return view.toJPanel();
    }

    /**
     * Null leaves the previous text. Any non-null item must be a ComboGroupTitle, because it is
     * cast without a check and any other type throws ClassCastException.
     */
    public void bindData(SingleItem viewData) {
        if (viewData != null) {
            groupName.setText(((ComboGroupTitle) viewData).getGroupName());
        }
    }

}
