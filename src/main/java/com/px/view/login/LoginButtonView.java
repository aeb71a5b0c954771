/*
 * A clickable label button that draws a bottom line and switches between default and selected
 * colours. setSelected only records the state; updateView must be called afterwards to apply the
 * label colour and background and repaint. Its own click handler does nothing, so clicking does
 * not change its state.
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
import com.chen.ui.LayoutParams;

public class LoginButtonView implements ClickListener, Painter {
    private boolean selected;
    private Color dfLabelColor;
    private Color selectLabelColor;
    int dfBk;
    int selBk;
    private ILabel label;
    private final IFrameLayout view;

    public LoginButtonView(UiBuilder ui, String text, int action, TextStyle font, int dfBk, int selBk, int selLabelFontColor, int dfLabelFontColor) {
        super();
        this.dfLabelColor = new Color(dfLabelFontColor);
        this.selectLabelColor = new Color(selLabelFontColor);
        this.dfBk = dfBk;
        this.selBk = selBk;
        IFrameLayout ret = ui.newFrameLayout();
        ret.setBackGroundColor(this.dfBk);
        label = ui.newLabel(text, font);
        label.setForeground(dfLabelColor);
        // 居中
        ret.add(label, new LayoutParams(17));
        ret.setId(action);
        label.setId(action);
        ret.setOnClickListener(this);
        label.setOnClickListener(this);
        this.view = ret;
        // 手形光标
        this.view.setCursor(12);
        // Unlike LockSelectButton, this object is set as the border painter at construction.
        this.view.setBorder(this);
    }

    @Override
    public void onClick(IView view) {

    }

    @Override
    public void paintChildren(Graphics gl, int width, int height) {
        // The line colour reads selected directly, so it follows setSelected on the next paint
        // even before updateView.
        gl.setColor(selected ? selectLabelColor : new Color(1027687001));
        gl.drawLine(0, height - 1, width, height - 1);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void updateView() {
        // The background uses the raw dfBk or selBk ints, while the label colours were wrapped in
        // Color once in the constructor.
        this.label.setForeground(selected ? selectLabelColor : dfLabelColor);
        this.view.setBackGroundColor(selected ? selBk : dfBk);
        this.view.repaint();
    }

}
