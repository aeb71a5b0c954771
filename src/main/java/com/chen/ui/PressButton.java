/*
 * Builds a labelled button on a frame layout that shows a selectColor border of width 4 while
 * pressed and forwards clicks to a ClickListener. The frame and the label both register this
 * object as mouse listener and share the same id. Press adds the border and release or cancel
 * clears it; press, release, cancel and click all do nothing while disabled.
 */
package com.chen.ui;

import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.MouseClickListener;

public class PressButton implements MouseClickListener {

    private static final String TAG = "PressButton";
    private static final Color DISABLE_COLOR = new Color(0xFF7F7E8A);

    private boolean enable = true;
    private final ILabel label;
    private final IFrameLayout view;
    private final Color selectColor;
    private ClickListener clickListener;

    public PressButton(UiBuilder ui, Color selectColor, String text, int action) {
        IFrameLayout ret = ui.newFrameLayout();
        ret.setBackGroundColor(-10594201);

        label = ui.newLabel(text, ui.newScaleFont(18));
        label.setForeGround(Color.WHITE);
        ret.add(label, new LayoutParams(17));

        ret.setId(action);
        label.setId(action);

        ret.setMouseClickListener(this);
        label.setMouseClickListener(this);
        this.view = ret;
        this.view.setCursor(12);
        this.selectColor = selectColor;
        // No listener is set until setClickListener is called, so clicks are dropped until then.
        this.clickListener = null;
    }

    public PressButton(UiBuilder ui, Color selectColor, String text, int action, int textsize) {
        this(ui, selectColor, text, action);
        // The default scaled size-18 font is created first, then replaced by one of textsize.
        label.setFont(ui.newScaleFont(textsize));
    }

    public void setNormalColor(int color){
        view.setBackGroundColor(color);
    }

    public int getId() {
        return view.getId();
    }

    public IView getView() {
        return view.toJPanel();
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(CMouseEvent event) {
        if (enable && clickListener != null) {
            clickListener.onClick(view);
        }
    }


    @Override
    public void onPresed(CMouseEvent event) {
        if (enable) {
            view.addBorder(this.selectColor, 4);
            view.repaint();
        }
    }

    @Override
    public void onReleased(CMouseEvent event) {
        if (enable) {
            view.addBorder(null, 4);
            view.repaint();
        }
    }

    @Override
    public void mouseEntered(CMouseEvent event) {

    }

    @Override
    public void mouseExited(CMouseEvent event) {

    }

    /**
     * Cancel is handled as a release, so a cancelled press also clears the border.
     */
    @Override
    public void onCancel(CMouseEvent event) {
        onReleased(event);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        view.setCursor(enable ? 12 : 0);
        // Enabling restores the constructor's default background, replacing any colour set through
        // setNormalColor.
        view.setBackGroundColor(enable ? -10594201 : DISABLE_COLOR.getColorValue());
    }
}
