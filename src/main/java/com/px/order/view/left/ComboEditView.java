/*
 * Builds the combo edit row: a vertical layout holding a clickable framed button with a light grey
 * split line below it. The button has a background image with an icon and label centred inside. A
 * click is forwarded to onEditClick on whatever item was last given to bindData, so bindData must
 * run before the first click.
 */
package com.px.order.view.left;

import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;

/**
 * 套餐编辑界面
 */
public class ComboEditView implements ClickListener, IViewGetter {
    private static final String TAG = "ComboEditView";
    private final ILayout view;
    private SingleLeftItem foodData;

    public ComboEditView(UiBuilder ui) {
        view = ui.newVerticalLineLayout();

        IFrameLayout bt = ui.newFrameLayout();
        bt.setBackGroundImage("/img/order/comboEdit.png");
        bt.setBackImageRepeat(false);

        ILayout center = ui.newLineLayout();
        ILayout img = ui.newFrameLayout();
        img.setBackImageRepeat(false);
        img.setBackGroundImage("/img/order/edit.png");
        center.add(img.toJPanel(),
                new LayoutParams(ui, 20, 20));
        center.add(
                ui.newLabel("编辑菜品",
                        ui.newScaleFont(16)),
                new LayoutParams(16)
                        .setScaleMargins(ui, 7, 0, 0, 0));
        bt.add(center, new LayoutParams(17));
        bt.setOnClickListener(this);
        bt.setCursor(12);
        // Height 0 with weight 1 lets the button take all the height that the one-unit split line
        // leaves.
        view.add(bt.toJPanel(),
                new LayoutParams(-1, 0)
                        .setWeight(1)
                        .setScaleMargins(ui, 2, 4, 2, 4));
        // One-unit-high separator, inset 2 on the left and right to line up with the button's side
        // margins.
        view.add(ui.newSplitLine(2, 2, Color.LIGHT_GRAY),
                new LayoutParams(-1, 1)
                        .setScaleMargins(ui, 2, 0, 2, 0));
    }

    @Override
    public void onClick(IView view) {
        foodData.onEditClick();

    }

    /**
     * Returns the same panel as getIView.
     */
    public IView getView() {
        return view.toJPanel();
    }

    public void bindData(SingleLeftItem foodData) {
        this.foodData = foodData;

    }

    @Override
    public IView getIView() {
        return view.toJPanel();
    }

}
