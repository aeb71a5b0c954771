/*
 * Builds NewPracticeView tiles from the parent's UiBuilder, font and colors, at the given default
 * size and font size, with the border size set to 4.
 */
package com.px.order.view.combo.dialog.practice;

import com.chen.iui.UiBuilder;
import com.px.view.uis.PaintDicViewFactory;

public class NewPracticeViewFactory extends PaintDicViewFactory {

    private static final String TAG = "PracticeViewFactory";

    public NewPracticeViewFactory(UiBuilder ui, int defaultWidth, int defaultHeight,int fontSize) {
        super(ui, defaultWidth, defaultHeight, fontSize);
        // Set once here, so every newView call reads 4 through getBorderSize unless something
        // changes it later.
        super.setBorderSize(4);
    }

    @Override
    public NewPracticeView newView() {
        return new NewPracticeView(uiBuilder,btFont,normalColor,selectedColor,getBorderSize());
    }
}
