package com.chen.ui.impl.android;

import android.view.ViewGroup;

import com.chen.ui.LayoutParams;

/**
 * The Android layout params of a child in the toolkit's layouts: they carry the toolkit's
 * LayoutParams, which the layouts measure and place the child by.
 */
public class LayoutParamsWrap extends ViewGroup.LayoutParams {
    public final LayoutParams layoutParams;

    public LayoutParamsWrap(LayoutParams layoutParams) {
        super(layoutParams.width, layoutParams.height);
        this.layoutParams = layoutParams;
    }

    public LayoutParamsWrap(int width, int height) {
        this(new LayoutParams(width, height));
    }
}
