package com.px.ui;

import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.context.BaseUiContext;
import com.px.view.uis.PopUpDialog;

import unnamed.Color;

/**
 * The drop-down list of a CComboBox: the entries one under another in a scrolling white panel.
 */
public class ComboPopUp extends PopUpDialog {
    private final ILineLayout lineView;

    public ComboPopUp(BaseUiContext context) {
        super(context);
        UiBuilder ui = context.getUiBuilder();
        lineView = ui.newVerticalLineLayout();
        lineView.setBackGroundColor(Color.WHITE.getColorValue());
    }

    public ILineLayout getLineView() {
        return lineView;
    }

    @Override
    protected ILayout initView() {
        UiBuilder ui = getContext().getUiBuilder();
        ILayout ret = ui.newFrameLayout();
        IScrollPane scroll = ui.newScrollPane(lineView.toJPanel(), new LayoutParams(-1, -2));
        ret.add(scroll, new LayoutParams(-1, -1));
        ret.addBorder(Color.LIGHT_GRAY, 1);
        return ret;
    }

    /** Lays the entries out again after they changed. */
    public void updateView() {
        lineView.doLayout();
        lineView.repaint();
    }
}
