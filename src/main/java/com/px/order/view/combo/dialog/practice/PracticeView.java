package com.px.order.view.combo.dialog.practice;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

/**
 * A practice of a combo item's practice page: the practice name with its surcharge beside it, as
 * NewPracticeView shows a NewPracticeData.
 */
public class PracticeView extends PaintSelectItemView {

    private static final String TAG = "PracticeView";

    private final ILabel price;
    public PracticeView(UiBuilder ui, TextStyle font, Color normalColor, Color selectedColor, int borderSize) {
        super(ui, font, normalColor, selectedColor, borderSize);
        price = ui.newLabel("",font);
        layout.add(price,
                new LayoutParams(85).setScaleMargins(ui,0,0,5,3));
    }

    @Override
    public void bindViewData(SelectItemData viewData) {
        PracticeData practiceData = (PracticeData) viewData;
        price.setText(practiceData.getAddPrice());
        super.bindViewData(viewData);
    }
}
