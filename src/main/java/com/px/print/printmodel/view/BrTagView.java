/*
 * Acts as a line break: an empty text label inside a view of height 10, so the break adds vertical
 * space without visible text.
 */
package com.px.print.printmodel.view;

import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.ControllerView;
import unnamed.View2;

public class BrTagView extends BaseParserView
{
    public ModeView brLayout;

    public BrTagView(ModuleRegistry2 context)
    {
        super(context);
    }

    @Override
    public View2 getView()
    {
        return brLayout;
    }

    @Override
    public void initView()
    {
        brLayout = mUiBuilder.createView();
        ControllerView view = mUiBuilder.createTextLabel(1);// 设置字体大小
        // Empty text keeps the label in the layout while printing nothing.
        view.setText("");
        PanelBuilder layout = brLayout;
        LayoutParams layoutParams = new LayoutParams(-1, 10);
        // start, vertically centered
        layoutParams.setGravity(8388627);
        layout.insertChild(view, layoutParams);
    }
}
