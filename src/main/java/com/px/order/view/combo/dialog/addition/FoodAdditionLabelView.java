/*
 * Draws one addition tile from a FoodAdditionData: the inherited name label, a price at the end, a
 * round count badge in the upper area and a sold-out label in the lower area. The constructor
 * builds the layout once, and bindViewData updates it for each data item, calling the parent
 * binding last.
 */
package com.px.order.view.combo.dialog.addition;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.shape.CirclePainter;
import com.chen.ui.LayoutParams;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

/**
 * 加料视图
 * 名字
 * 数量
 * 加价
 */
public class FoodAdditionLabelView extends PaintSelectItemView {
    private FoodAdditionData data;
    private final ILabel price;
    private final IFrameLayout up;
    private final IFrameLayout down;
    private final ILabel soldOut;
    private final int margin;
    private final ILabel numLabel;
    private final IView numPanel;


    public FoodAdditionLabelView(UiBuilder ui, TextStyle font, Color normalColor, Color selectedColor, int borderSize) {
        super(ui, font, normalColor, selectedColor, borderSize);
        price = ui.newLabel("", font);
        price.setForeground(selectedColor);
        price.setVisibility(0);

        ILayout back = ui.newVerticalLineLayout();
        // On Android the inherited label is removed and added again after the background layout,
        // so it comes after that layout in the frame.
        if (ui.isAndroid()) {
            layout.remove(super.getLabel());
        }
        layout.add(back, new LayoutParams(-1, -1));
        if (ui.isAndroid()) {
            layout.add(super.getLabel(), super.getLabelLp());
        }

        // The tile is split into an upper and a lower area with weights 3 and 2; these two areas
        // take the sold-out background colours.
        up = ui.newFrameLayout();
        back.add(up.toJPanel(), new LayoutParams(-1, 0).setWeight(3));
        down = ui.newFrameLayout();
        back.add(down.toJPanel(), new LayoutParams(-1, 0).setWeight(2));
        soldOut = ui.newLabel("已售完", selectedColor, 14);
        down.add(soldOut, new LayoutParams(19).setScaleMargins(ui, 6, 0, 0, 0));

        // margin is scaled once here and reused in bindViewData as a negative end margin for the
        // label.
        layout.add(price, new LayoutParams(17).setEndMargin(margin = ui.scaleFont(10)));

        IFrameLayout numLayout = ui.newFrameLayout();
        numLabel = ui.newScaleLabel("0", Color.WHITE, 12);
        numLabel.setHorizontalAlignment(0);
        numLayout.add(numLabel, new LayoutParams(-1, -2).setGravity(16));
        numLayout.setBorder(new CirclePainter(new Color(0xffc8152d)));
        numLayout.setBackGroundColor(0);
        numPanel = numLayout.toJPanel();
        numPanel.setVisibility(4);
        up.add(numPanel, new LayoutParams(ui, 20, 20).setGravity(53));
    }

    @Override
    public void bindViewData(SelectItemData viewData) {
        data = (FoodAdditionData) viewData;
        boolean isSoldOut = data.isSoldOut(false);
        int num = data.getAdditionNum();
        numLabel.setText(Integer.toString(num));
        // The badge shows only for a selected addition with a count above zero; the
        // isSoldOut(false) call above also refreshes the data's stored remain.
        numPanel.setVisibility(data.isSelected() && num > 0 ? 0 : 4);
        soldOut.setVisibility(isSoldOut ? 0 : 4);
        up.setBackGroundColor(isSoldOut ? 0xffbebeca : 0);
        down.setBackGroundColor(isSoldOut ? 0xff82829a : 0);
        price.setText(data.getFoodAdditionAddMoney());
        // A sold-out tile hides its price and shows the sold-out label instead.
        price.setVisibility(isSoldOut ? 4 : 0);
        this.getLabelLp().setEndMargin(-margin);
        super.bindViewData(viewData);
    }
}
