/*
 * Provides an empty vertical line layout, built in initView and returned by getView, to which
 * callers add the block's children; nothing is added here.
 */
package com.px.print.printmodel.view;

import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;

public class BlockTagView extends BaseParserView
{
    public ModeView mLineLayout;

    public BlockTagView(ModuleRegistry2 context)
    {
        super(context);
    }

    @Override
    public void initView()
    {
        mLineLayout = mUiBuilder.newVerticalLineLayout();
        mLineLayout.setLayoutParams(new LayoutParams(-1, -2));
    }

    @Override
    public ModeView getView()
    {
        return mLineLayout;
    }
}
