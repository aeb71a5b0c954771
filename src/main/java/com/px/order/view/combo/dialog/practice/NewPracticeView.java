/*
 * Shows one selectable practice item with an extra price label added to the inherited layout;
 * binding casts the data to NewPracticeData, sets the price text, then hands the data to the
 * superclass for the rest.
 */
package com.px.order.view.combo.dialog.practice;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

public class NewPracticeView extends PaintSelectItemView {

    private static final String TAG = "PracticeView";

    private final ILabel price;
    public NewPracticeView(UiBuilder ui, TextStyle font, Color normalColor, Color selectedColor, int borderSize) {
        super(ui, font, normalColor, selectedColor, borderSize);
        price = ui.newLabel("",font);
        layout.add(price,
                new LayoutParams(85).setScaleMargins(ui,0,0,5,3));
    }

    @Override
    public void bindViewData(SelectItemData viewData) {
        // Binding any other SelectItemData type throws ClassCastException here.
        NewPracticeData practiceData = (NewPracticeData) viewData;
        price.setText(practiceData.getAddPrice());
        super.bindViewData(viewData);
    }
}
