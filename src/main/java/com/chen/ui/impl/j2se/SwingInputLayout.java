package com.chen.ui.impl.j2se;

import com.chen.iui.IInputLayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;

import java.util.ArrayList;
import java.util.List;

import unnamed.TextStyle;

/**
 * A form: one line per label and input, the labels right-aligned in a column as wide as the
 * widest, the inputs filling the rest. Lines are at least lineMinHeight high, pady apart, inside
 * initx and inity of padding.
 */
public class SwingInputLayout extends SwingLayout implements IInputLayout {
    private final List<IView> views = new ArrayList<IView>();
    private final int paddingX;
    private final int paddingY;
    private final int gap;
    private int lineMinHeight;

    public SwingInputLayout(JavaUiBuilder ui, String[] labels, IViewGetter[] inputs, int paddingX, int paddingY, int gap, TextStyle labelFont) {
        super(ui, -1);
        this.paddingX = paddingX;
        this.paddingY = paddingY;
        this.gap = gap;
        for (int i = 0; labels != null && inputs != null && i < Math.min(labels.length, inputs.length); i++) {
            IView label = ui.newLabel(labels[i], labelFont);
            IView input = inputs[i].getIView();
            views.add(label);
            views.add(input);
            panel.add(component(label));
            panel.add(component(input));
            label.setParentView(this);
            input.setParentView(this);
        }
    }

    /** The labels and inputs, in line order. */
    @Override
    public List<IView> getSubViews() {
        return views;
    }

    @Override
    public void setLineMinHeight(int px) {
        this.lineMinHeight = px;
        doLayout();
    }

    @Override
    protected java.awt.Dimension measure(int width, int height) {
        int labelWidth = 0;
        int inputWidth = 0;
        int y = paddingY;
        for (int i = 0; i + 1 < views.size(); i += 2) {
            java.awt.Dimension input = component(views.get(i + 1)).getPreferredSize();
            labelWidth = Math.max(labelWidth, component(views.get(i)).getPreferredSize().width);
            inputWidth = Math.max(inputWidth, input.width);
            y += Math.max(lineMinHeight, input.height) + gap;
        }
        return new java.awt.Dimension(paddingX * 2 + labelWidth + inputWidth, y);
    }

    @Override
    protected void layoutChildren(int width, int height) {
        int labelWidth = 0;
        for (int i = 0; i < views.size(); i += 2) {
            labelWidth = Math.max(labelWidth, component(views.get(i)).getPreferredSize().width);
        }
        int y = paddingY;
        for (int i = 0; i + 1 < views.size(); i += 2) {
            java.awt.Dimension label = component(views.get(i)).getPreferredSize();
            int h = Math.max(lineMinHeight, component(views.get(i + 1)).getPreferredSize().height);
            component(views.get(i)).setBounds(paddingX + labelWidth - label.width, y + 3, label.width, label.height);
            component(views.get(i + 1)).setBounds(paddingX + labelWidth, y, width - labelWidth - paddingX * 2, h);
            y += h + gap;
        }
    }
}
