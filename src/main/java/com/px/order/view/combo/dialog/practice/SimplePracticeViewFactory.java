/*
 * Creates SimplePracticeView items for a paged selector and fixes the border size at 4 when the
 * factory is constructed.
 */
package com.px.order.view.combo.dialog.practice;

import com.chen.iui.UiBuilder;
import com.px.view.uis.PaintDicViewFactory;

public class SimplePracticeViewFactory extends PaintDicViewFactory {
    private static final String TAG = "PracticeViewFactory";

    public SimplePracticeViewFactory(UiBuilder ui,
                                     int defaultWidth, int defaultHeight,
                                     int fontSize) {
        super(ui, defaultWidth, defaultHeight, fontSize);
        super.setBorderSize(4);
    }

    @Override
    public SimplePracticeView newView() {
        // Each view gets the inherited builder, font and colours plus the border set in the
        // constructor, so all views from one factory look alike.
        return new SimplePracticeView(uiBuilder, btFont, normalColor, selectedColor, getBorderSize());
    }
}
