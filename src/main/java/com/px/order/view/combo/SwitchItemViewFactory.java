/*
 * Creates ComboSelectDataView cells for a page view; the two-argument constructor fixes cells at
 * 140 by 75 with margins 8 and 10 and keeps the ComboSwitchItemView.
 */
package com.px.order.view.combo;

import com.chen.iui.UiBuilder;
import com.px.view.uis.SimpleViewFactory;

public class SwitchItemViewFactory extends SimpleViewFactory<ComboSelectDataView> {

    private final UiBuilder ui;

    private static final String TAG = "SwitchItemViewFactory";

    private ComboSwitchItemView view;
    public SwitchItemViewFactory(UiBuilder ui, int maxWidth, int maxHeight, int xMargin, int yMargin) {
        super(ui, maxWidth, maxHeight, xMargin, yMargin);
        this.ui = ui;
    }

    public SwitchItemViewFactory(UiBuilder ui,ComboSwitchItemView view){
        this(ui,140,75,8,10);
        this.view=view;
    }
    @Override
    public ComboSelectDataView newView() {
        // Every view made gets the same ComboSwitchItemView; with the five-argument constructor
        // that reference is null.
        return new ComboSelectDataView(ui,view);
    }
}
