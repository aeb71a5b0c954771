/*
 * Wraps a CFrameLayout as an IFrameLayout. It reports a fixed layout name and forwards setFlow by
 * casting the layout field that the super constructor set.
 */
package com.chen.ui.impl.android;

import android.content.Context;

import com.chen.iui.IFrameLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.impl.android.layout.CFrameLayout;

public class AndroidFrameLayout extends LayoutWrap implements IFrameLayout {
    private static final String TAG = "AndroidFrameLayout";

    public AndroidFrameLayout(Context context, UiBuilder uiBuilder) {
        super(new CFrameLayout(context), uiBuilder);
    }

    @Override
    protected String getLayoutName() {
        return "AndroidFrameLayout";
    }

    @Override
    public void setFlow(boolean flow) {
        ((CFrameLayout) layout).setFlow(flow);
    }


}
