package com.px.order.view.combo.dialog;

import com.chen.awt.Graphics;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.shape.RoundRectBorderPainter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.food.FoodPractice;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import unnamed.Color;
import unnamed.TextStyle;

/**
 * A candidate of the replace-food dialog: the first item's name and specification, and below it
 * the practices of every item, each item's in brackets ("[Hot],[Large,Iced]"). The card is filled
 * with the normal colour; the selected candidate gets a border of borderSize in the selected
 * colour, read from the dialog when the card paints. A click selects it.
 */
public class ReplaceFoodItemView implements ViewItem<ReplaceFoodItemData>, ClickListener {

    private final IFrameLayout layout;
    private final ILabel label;
    private final ILabel detailLabel;
    private ReplaceFoodItemData data;

    public ReplaceFoodItemView(UiBuilder ui, TextStyle mainFont, TextStyle subFont, final Color normalColor,
            final Color selectedColor, int borderSize) {
        layout = ui.newFrameLayout();
        layout.setBorder(new RoundRectBorderPainter(normalColor, normalColor, 0, 0, borderSize) {
            @Override
            public void paintChildren(Graphics gl, int width, int height) {
                setColor(data != null && data.isSelected() ? selectedColor : normalColor);
                super.paintChildren(gl, width, height);
            }
        });
        ILayout lines = ui.newVerticalLineLayout();
        label = ui.newLabel("", mainFont);
        detailLabel = ui.newLabel("", subFont);
        lines.add(label, new LayoutParams(-1, -2));
        lines.add(detailLabel, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 2, 0, 0));
        layout.add(lines, new LayoutParams(-1, -2).setScaleMargins(ui, 5, 0, 5, 0).setGravity(16));
        layout.setOnClickListener(this);
    }

    @Override
    public IView getView() {
        return layout;
    }

    @Override
    public ReplaceFoodItemData getViewData() {
        return data;
    }

    @Override
    public void bindViewData(ReplaceFoodItemData viewData) {
        this.data = viewData;
        ComboFoodItemWithNum[] items = viewData == null ? null : viewData.getItems();
        if (items == null || items.length == 0) {
            label.setText("");
            detailLabel.setText("");
        } else {
            label.setText(items[0].getInfo(false, 0));
            StringBuilder sb = new StringBuilder();
            for (ComboFoodItemWithNum item : items) {
                FoodPractice[] practices = item.getPractices();
                if (practices == null || practices.length == 0) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append('[');
                for (int i = 0; i < practices.length; i++) {
                    if (i > 0) {
                        sb.append(',');
                    }
                    sb.append(practices[i].getName());
                }
                sb.append(']');
            }
            detailLabel.setText(sb.toString());
        }
        layout.doLayout();
        layout.repaint();
    }

    @Override
    public void onClick(IView view) {
        if (data != null) {
            data.select();
        }
    }
}
