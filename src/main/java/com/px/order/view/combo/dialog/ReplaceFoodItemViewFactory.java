/*
 * Builds the item views for the replacement-food page view. The constructor prepares two scaled
 * fonts and two colors once, and each newView call passes them, with the current border size, into
 * a new ReplaceFoodItemView.
 */
package com.px.order.view.combo.dialog;


import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.UiBuilder;
import com.px.view.uis.SimpleViewFactory;

public class ReplaceFoodItemViewFactory extends SimpleViewFactory<ReplaceFoodItemView> {
    private static final String TAG = "PracticeViewFactory";

    protected final UiBuilder uiBuilder;
    protected final TextStyle mainLabelFont;
    protected final TextStyle subLabelFont;
    protected final Color normalColor;
    protected final Color selectedColor;
    /**
     * Read on every newView call, so setBorderSize only affects views created after it.
     */
    private int borderSize = 4;

    /**
     * Both font sizes become scaled fonts here, so every view this factory creates shares the same
     * two TextStyle instances.
     */
    public ReplaceFoodItemViewFactory(UiBuilder ui, int defaultWidth, int defaultHeight, int mainFontSize, int subFontSize) {
        super(ui, defaultWidth, defaultHeight, 10, 10);
        uiBuilder = ui;
        mainLabelFont = ui.newScaleFont(mainFontSize);
        subLabelFont = ui.newScaleFont(subFontSize);
        normalColor = new Color(0xffdedee7);
        selectedColor = new Color(0xfff08914);
    }


    @Override
    public ReplaceFoodItemView newView() {
        return new ReplaceFoodItemView(uiBuilder, mainLabelFont, subLabelFont, normalColor, selectedColor, borderSize);
    }

    public int getBorderSize() {
        return borderSize;
    }

    /**
     * No range check is made, so any int, including zero or a negative value, reaches views
     * created afterwards.
     */
    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
    }
}
