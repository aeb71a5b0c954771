/*
 * A selectable text button: a transparent frame holding a centred label, which recolours its label
 * and background when selected and draws a one-pixel bottom line through paintChildren. Clicks on
 * either the frame or the label select it. A SelectButtonGroup, if set, is notified on each change
 * of state.
 */
package com.px.view.login;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.Graphics;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ISelectButton;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButtonGroup;
import com.chen.util.Log;

public class LockSelectButton implements ClickListener, ISelectButton, Painter {
    private static final String TAG = "SelectButton";
    private SelectButtonGroup group;
    private boolean selected;
    private ILabel label;
    private final IFrameLayout view;
    private int lableFontColor;
    private int lableFontSelColor;
    private int viewSelColor;
    private int lineColor;
    private Color labelColor;

    public LockSelectButton(UiBuilder ui, String text, int action) {
        // Convenience constructor with a scaled 16 font, a scaled border of 1 and fixed colour
        // values.
        this(ui, text, action, ui.newScaleFont(16), ui.scaleBorder(1), -868138407, -1013484, -1962934273, 1027687001);
    }

    public LockSelectButton(UiBuilder ui, String text, int action, TextStyle font, int borderSize, int lableFontColor, int lableFontSelColor, int viewSelColor, int lineColor) {
        super();
        IFrameLayout ret = ui.newFrameLayout();
        ret.setBackGroundColor(0);// 透明背景
        label = ui.newLabel(text, font);
        // 居中
        ret.add(label, new LayoutParams(17));
        ret.setId(action);
        label.setId(action);
        ret.setOnClickListener(this);
        label.setOnClickListener(this);
        this.view = ret;
        // 手形光标
        this.view.setCursor(12);
        this.lableFontColor = lableFontColor;
        this.lableFontSelColor = lableFontSelColor;
        this.viewSelColor = viewSelColor;
        this.lineColor = lineColor;
        // The starting label colour equals the given lableFontColor. setSelected restyles only
        // on a change, so this line sets the unselected look.
        this.labelColor = new Color(lableFontColor, true);
        label.setForeground(this.labelColor);
    }

    @Override
    public int getId() {
        return this.view.getId();
    }

    public IView getView() {
        return this.view.toJPanel();
    }

    public final SelectButtonGroup getGroup() {
        return group;
    }

    @Override
    public final void setGroup(SelectButtonGroup group) {
        this.group = group;
    }

    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public final void setSelected(boolean selected) {
        // Nothing happens when the state is unchanged, so clicking an already selected button
        // neither restyles it nor notifies the group again. The group is told only after the new
        // colours are applied. This is also the only place where this object is set as the view's
        // border painter.
        if (this.selected != selected) {
            this.selected = selected;
            this.label.setForeground(this.selected ? new Color(lableFontSelColor, true) : new Color(lableFontColor, true));
            this.view.setBackGroundColor(this.selected ? viewSelColor : 0);
            this.view.setBorder(this);
            if (group != null) {
                group.onSelectChange(this);
            }
            this.view.doLayout();
        }
    }

    @Override
    public void onClick(IView view) {
        Log.d(TAG, "锁定登录界面点击登录类型按钮 %s %s", label.getText(), selected);
        // Clicks only ever select; deselection has to come from a setSelected(false) call made
        // elsewhere.
        setSelected(true);
    }

    @Override
    public IView getButtonView() {
        return getView();
    }

    @Override
    public void paintChildren(Graphics gl, int width, int height) {
        // The line lies on the last pixel row, height - 1. The selected colour is built without
        // the alpha flag, unlike the unselected line colour.
        gl.setColor(selected ? new Color(lableFontSelColor) : new Color(lineColor, true));
        gl.drawLine(0, height - 1, width, height - 1);
    }

    @Override
    public IView setId(int id) {
        this.getView().setId(id);
        return this.getView();
    }

}
