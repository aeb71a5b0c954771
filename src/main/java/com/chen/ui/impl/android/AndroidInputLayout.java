package com.chen.ui.impl.android;

import android.content.Context;
import android.view.View;

import com.chen.iui.IInputLayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.ui.impl.android.layout.BaseLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.TextStyle;

/**
 * A form: one line per label and input, the labels right-aligned in a column as wide as the
 * widest, the inputs filling the rest. Lines are at least lineMinHeight high, pady apart, inside
 * initx and inity of padding.
 */
public class AndroidInputLayout extends LayoutWrap implements IInputLayout {

    public AndroidInputLayout(UiBuilder ui, String[] labels, IViewGetter[] inputs, int initx, int inity, int pady, TextStyle labelFont) {
        super(new PairLayout(ui, labels, inputs, initx, inity, pady, labelFont), ui);
    }

    @Override
    protected String getLayoutName() {
        return "AndroidInputLayout";
    }

    /** The labels and inputs, in line order. */
    @Override
    public List<IView> getSubViews() {
        return ((PairLayout) layout).views;
    }

    @Override
    public void setLineMinHeight(int px) {
        ((PairLayout) layout).lineMinHeight = px;
        layout.requestLayout();
    }

    private static final class PairLayout extends BaseLayout {
        private final List<IView> views = new ArrayList<IView>();
        private final int paddingX;
        private final int paddingY;
        private final int gap;
        private int lineMinHeight;

        PairLayout(UiBuilder ui, String[] labels, IViewGetter[] inputs, int paddingX, int paddingY, int gap, TextStyle labelFont) {
            super(ui.getAndroidContext());
            this.paddingX = paddingX;
            this.paddingY = paddingY;
            this.gap = gap;
            if (labels != null && inputs != null) {
                for (int i = 0, n = Math.min(labels.length, inputs.length); i < n; i++) {
                    IView label = ui.newLabel(labels[i], labelFont);
                    views.add(label);
                    addView(label.getContainerView());
                    IView input = inputs[i].getIView();
                    views.add(input);
                    addView(input.getContainerView());
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int labelWidth = 0;
            int inputWidth = 0;
            int y = paddingY;
            for (int i = 0; i + 1 < getChildCount(); i += 2) {
                View label = getChildAt(i);
                View input = getChildAt(i + 1);
                label.measure(0, 0);
                input.measure(0, 0);
                labelWidth = Math.max(labelWidth, label.getMeasuredWidth());
                inputWidth = Math.max(inputWidth, input.getMeasuredWidth());
                y += Math.max(lineMinHeight, input.getMeasuredHeight()) + gap;
            }
            setMeasuredDimension(paddingX * 2 + labelWidth + inputWidth, y);
        }

        @Override
        protected void syncDoLayout(int left, int top, int width, int height) {
            int labelWidth = 0;
            for (int i = 0; i < getChildCount(); i += 2) {
                labelWidth = Math.max(labelWidth, getChildAt(i).getMeasuredWidth());
            }
            int inputWidth = width - labelWidth - paddingX * 2;
            int y = paddingY;
            for (int i = 0; i + 1 < getChildCount(); i += 2) {
                View label = getChildAt(i);
                View input = getChildAt(i + 1);
                int h = Math.max(lineMinHeight, input.getMeasuredHeight());
                setChildBounds(label, paddingX + labelWidth - label.getMeasuredWidth(), y + 3, label.getMeasuredWidth(), label.getMeasuredHeight());
                setChildBounds(input, paddingX + labelWidth, y, inputWidth, h);
                y += h + gap;
            }
        }
    }
}
