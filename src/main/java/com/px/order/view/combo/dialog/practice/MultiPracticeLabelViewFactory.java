/*
 * Builds MultiPracticeLabelView tiles from the font, normal and selected colors and horizontal
 * margin inherited from PaintDicViewFactory, passing that margin as the tile's border size.
 */
package com.px.order.view.combo.dialog.practice;

import com.chen.iui.UiBuilder;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;

public class MultiPracticeLabelViewFactory extends PaintDicViewFactory {
    /**
     * Kept here because newView needs the builder to create each tile.
     */
    private final UiBuilder ui;
    public MultiPracticeLabelViewFactory(UiBuilder ui) {
        super(ui);
        this.ui = ui;
    }

    @Override
    public PaintSelectItemView newView() {
        return new MultiPracticeLabelView(ui, btFont, normalColor, selectedColor, xMargin);
    }
}
