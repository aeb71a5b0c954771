/*
 * Base for tag views: it stores the context and the context's host as the UI builder, then builds
 * the view through the subclass's initView.
 */
package com.px.print.printmodel.view;

import com.px.print.printmodel.minterface.IParserView;

import unnamed.ClickListener3;
import unnamed.ModuleRegistry2;
import unnamed.View2;
import unnamed.ViewFactory;

public abstract class BaseParserView implements IParserView, ClickListener3
{
    public ModuleRegistry2 mContext;
    public ViewFactory mUiBuilder;

    public BaseParserView(ModuleRegistry2 context)
    {
        this.mContext = context;
        this.mUiBuilder = mContext.getHost();
        // This runs before any subclass field initializers, so initView must not rely on them.
        initView();
    }

    public abstract void initView();

    @Override
    public void onClick(View2 v)
    {
    }
}
