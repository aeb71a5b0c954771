/*
 * Builds a table row layout and keeps, alongside it, a list of the cell views added through
 * addTextView, in insertion order.
 */
package com.px.print.printmodel.view;

import java.util.ArrayList;
import java.util.List;

import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.View2;

/**
 * 满天星的加工获取类：可以获取到每一个<td></td>
 */
public class TrTagView extends BaseParserView
{

    public ModeView mTrLayout;

    /**
     * This is initialized after the superclass constructor has already run initView, so initView
     * must not touch this list.
     */
    public List<View2> textViews = new ArrayList<>();

    public TrTagView(ModuleRegistry2 context)
    {
        super(context);
    }

    /**
     * 增加自定标签时，自定义标签的视图添加到该方法。
     * @param view 控件
     */
    public void addTextView(View2 view)
    {
        mTrLayout.addChild(view, new LayoutParams());
        textViews.add(view);
    }

    /**
     * 返回所有TdTagView视图控件。
     *
     * @return 满天星内所有TdTagView标签控件。
     */
    public List<View2> getTextViews()
    {
        // Returns the field itself, so changes made by callers change the row's recorded cells.
        return textViews;
    }

    @Override
    public void initView()
    {
        mTrLayout = mUiBuilder.createRow();
        mTrLayout.setLayoutParams(new LayoutParams(-1, -2));
    }

    @Override
    public ModeView getView()
    {
        return mTrLayout;
    }
}
