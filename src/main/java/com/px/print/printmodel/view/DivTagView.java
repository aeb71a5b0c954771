/*
 * Holds left, centered and right-aligned texts in one vertical line layout as wide as the paper.
 * Each add method inserts one label with its own gravity, so labels appear in the order the add
 * methods are called.
 */
package com.px.print.printmodel.view;

import com.px.print.printmodel.model.PrintDataController;

import unnamed.ControllerView;
import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;

/**
 * 左、中、右分割
 */
public class DivTagView extends BaseParserView
{
    public static final String TAG = "DivTagView";

    public ModeView divLayout;


    public DivTagView(ModuleRegistry2 context)
    {
        super(context);
    }

    @Override
    public void initView()
    {
        divLayout = mUiBuilder.newVerticalLineLayout();
        divLayout.setLayoutParams(new LayoutParams(mUiBuilder.toPixels(PrintDataController.getInstance().getPaperWidth()), -2));
        divLayout.pack();
    }

    /**
     * Each call appends another child; calling it twice adds two centered labels rather than
     * replacing the first.
     */
    public void addCenterText(ControllerView centerText)
    {
        PanelBuilder divLayoutTemp = divLayout;
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        // horizontally centered
        layoutParams.setGravity(1);
        divLayoutTemp.insertChild(centerText, layoutParams);
    }

    public void addLeftText(ControllerView leftText)
    {
        PanelBuilder divLayoutTemp = divLayout;
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        // start, vertically centered
        layoutParams.setGravity(8388627);
        divLayoutTemp.insertChild(leftText, layoutParams);

    }

    /**
     * Mirrors addLeftText with end gravity, so the right text lines up against the layout's end
     * edge.
     */
    public void addRightText(ControllerView rightText)
    {
        PanelBuilder divLayoutTemp = divLayout;
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        // end, vertically centered
        layoutParams.setGravity(8388629);
        divLayoutTemp.insertChild(rightText, layoutParams);
    }

    @Override
    public ModeView getView()
    {
        return divLayout;
    }
}
