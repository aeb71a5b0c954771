package com.chen.ui.impl.android;

import android.content.Context;

import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.tree.ITreeView;
import com.chen.ui.impl.android.layout.CLineLayout;

/**
 * A tree view: its entries one under another, the nested ones indented by their LayoutParams.
 */
public class AndroidTreeView extends LayoutWrap implements ITreeView {

    public AndroidTreeView(Context context, UiBuilder uiBuilder) {
        super(new CLineLayout(context, ILineLayout.VERTICAL), uiBuilder);
    }

    @Override
    protected String getLayoutName() {
        return "AndroidTreeView";
    }
}
