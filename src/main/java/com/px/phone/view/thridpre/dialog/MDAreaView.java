/*
 * Renders one area cell for the selector's paged list: a frame holding a check icon and the area
 * name. bindViewData fills the cell from an MDAreaData and sets its border to match the selection.
 * Clicks on the frame are forwarded to that data object, which updates the selector.
 */
package com.px.phone.view.thridpre.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class MDAreaView implements ViewItem<MDAreaData>, ClickListener {
    private static final String TAG = "MDAreaView";
    private UiBuilder ui;
    private IFrameLayout view;
    private ILayout selectIcon;
    private ILabel areaName;
    private MDAreaData areaData;
    private Color borderColor;
    private int action;// 操作行为(2:备注，其他:开单）

    public MDAreaView(UiBuilder ui, TextStyle big, TextStyle small, int bkColor, Color borderColor, int action) {
        this.action = action;
        this.ui = ui;
        this.borderColor = borderColor;
        areaName = ui.newLabel("", big);
        view = ui.newFrameLayout();
        view.setBackGroundColor(0xffdedee7);
        selectIcon = ui.newFrameLayout();
        selectIcon.setBackGroundImage("/img/preordain/yes.png");
        view.add(selectIcon, new LayoutParams(ui.scaleFont(31), ui.scaleFont(31)).setGravity(17).setScaleMargins(ui, 0, 0, 8, 8));
        view.add(areaName, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 8).setGravity(16));
        areaName.setHorizontalAlignment(0);
        // The cell itself is the click listener, so onClick below receives clicks anywhere on the
        // frame.
        view.setOnClickListener(this);
        view.setCursor(12);
    }

    private void drawBorder(ILayout frame, boolean prePrint, boolean selected) {
        frame.addBorder(prePrint ? Color.WHITE : new Color(0xfff08914), !selected ? 0 : (prePrint ? 8 : 5));
    }

    @Override
    public void bindViewData(MDAreaData areaData) {
        this.areaData = areaData;
        areaName.setText(areaData.getName());
        // The first call always sets a border of width 5 in borderColor. The second passes
        // borderColor again only while the bound area is selected, and null otherwise.
        view.addBorder(borderColor, 5);
        view.addBorder(areaData.isSelected() ? borderColor : null, 5);
    }

    @Override
    public IView getView() {
        return view.toJPanel();
    }

    @Override
    public MDAreaData getViewData() {
        return areaData;
    }

    @Override
    public void onClick(IView view) {
        // areaData is set only by bindViewData, so a click is expected only after the cell has
        // been bound.
        areaData.onClick();
    }
}
