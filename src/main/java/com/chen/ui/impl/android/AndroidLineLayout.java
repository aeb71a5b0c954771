package com.chen.ui.impl.android;

import android.content.Context;

import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.impl.android.layout.CLineLayout;

/**
 * A line layout: its children in a row (HORIZONTAL) or a column (VERTICAL), sized by their
 * LayoutParams and weights.
 */
public class AndroidLineLayout extends LayoutWrap implements ILineLayout {

    public AndroidLineLayout(Context context, UiBuilder uiBuilder) {
        this(context, uiBuilder, HORIZONTAL);
    }

    public AndroidLineLayout(Context context, UiBuilder uiBuilder, int orientation) {
        super(new CLineLayout(context, orientation), uiBuilder);
    }

    @Override
    protected String getLayoutName() {
        return ((CLineLayout) layout).getOrientation() == HORIZONTAL ? "AndroidLineLayout" : "AndroidVerticalLineLayout";
    }

    @Override
    public boolean isLineLayout() {
        return true;
    }

    @Override
    public void setWeightCount(int weightCount) {
        ((CLineLayout) layout).setWeightCount(weightCount);
    }
}
