/*
 * Select tile that adds a price label, drawn in the selected color, to the base tile and fills it
 * from MultiPracticeData's add-money text on each bind.
 */
package com.px.order.view.combo.dialog.practice;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.StringTool;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

public class MultiPracticeLabelView extends PaintSelectItemView {

    private MultiPracticeData data;
    private final ILabel price;
    private final int margin;

    public MultiPracticeLabelView(UiBuilder ui, TextStyle font, Color normalColor, Color selectedColor, int borderSize) {
        super(ui, font, normalColor, selectedColor, borderSize);
        price = ui.newLabel("", font);
        price.setForeground(selectedColor);
        // The scaled 10-unit end margin is kept in a field so bindViewData can apply the same
        // amount, negated, to the main label.
        layout.add(price,new LayoutParams(17).setEndMargin(margin=ui.scaleFont(10)));
    }

    @Override
    public void bindViewData(SelectItemData viewData) {
        data = (MultiPracticeData) viewData;
        String str = data.getFoodPracticeAddMoney();
        price.setText(str);
        // With no add-money text the main label gets an end margin of 0. Otherwise it gets a
        // negative end margin equal to the price label's margin.
        getLabelLp().setEndMargin(StringTool.isEmpty(str)?0:-margin);
        super.bindViewData(viewData);
    }
}
