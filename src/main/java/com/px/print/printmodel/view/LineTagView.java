/*
 * Draws a separator as a black label filled with a fixed run of dashes, placed with start gravity
 * in the view that getView returns.
 */
package com.px.print.printmodel.view;

import unnamed.Color;
import unnamed.ControllerView;
import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;

public class LineTagView extends BaseParserView
{
    public ModeView lineLayout;

    public LineTagView(ModuleRegistry2 context)
    {
        super(context);
    }

    @Override
    public void initView()
    {
        lineLayout = mUiBuilder.createView();
        ControllerView textView = mUiBuilder.createTextLabel(1);
        // The dash count is fixed and does not follow the paper width, unlike the views in this
        // package that size themselves with getPaperWidth.
        textView.setText("------------------------------------------------------------------------------------------------------------------------------");
        textView.setTextColor(Color.BLACK);
        PanelBuilder layout = lineLayout;
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        // start, vertically centered
        layoutParams.setGravity(8388627);
        layout.insertChild(textView, layoutParams);
    }

    @Override
    public ModeView getView()
    {
        return lineLayout;
    }
}
