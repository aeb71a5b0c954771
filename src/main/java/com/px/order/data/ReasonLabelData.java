/*
 * Base for selectable reason items whose view is held in a protected field that subclasses set
 * through setView.
 */
package com.px.order.data;

import com.chen.iui.IView;
import com.px.view.uis.BaseSelectItemData;

public abstract class ReasonLabelData extends BaseSelectItemData{
    
    protected IView view;
    
    @Override
    public IView getView() {
        return view;
    }
    
    public abstract ReasonLabelData setView(IView view);
}
