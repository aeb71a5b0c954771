package com.px.order.view.combo.dialog.practice;

import com.chen.iui.UiBuilder;
import com.px.view.uis.PaintDicViewFactory;

/**
 * Builds the practice views (PracticeView, border size 4) of a combo item's practice page.
 */
public class PracticeViewFactory extends PaintDicViewFactory {

    private static final String TAG = "PracticeViewFactory";

    public PracticeViewFactory(UiBuilder ui, int defaultWidth, int defaultHeight, int fontSize) {
        super(ui, defaultWidth, defaultHeight, fontSize);
        super.setBorderSize(4);
    }

    @Override
    public PracticeView newView() {
        return new PracticeView(uiBuilder, btFont, normalColor, selectedColor, getBorderSize());
    }
}
