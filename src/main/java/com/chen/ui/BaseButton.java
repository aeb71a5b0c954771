package com.chen.ui;

import com.chen.iui.IFrameLayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.MouseClickListener;

/**
 * Base of the toolkit's drawn buttons: a frame layout with the hand cursor that follows the
 * pointer. onStateChange redraws the button for mousePressed and mouseEnter; doAction runs the
 * click, on release or, with setPressAction, on press. unnamed.AbstractWidget is the same base in
 * the program's version.
 */
public abstract class BaseButton implements MouseClickListener, IViewGetter {
    protected final IFrameLayout view;
    protected ClickListener clickListener;
    protected boolean mousePressed = false;
    protected boolean mouseEnter = false;
    private boolean pressAction = false;

    public BaseButton(UiBuilder ui) {
        this.view = ui.newFrameLayout();
        this.view.setMouseClickListener(this);
        this.view.toJPanel();
        this.view.setCursor(12);
    }

    /** Redraws the button for its state. */
    protected abstract void onStateChange();

    /** Runs the click. */
    protected abstract void doAction();

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** True: the click runs on press; false: on release. */
    public void setPressAction(boolean pressAction) {
        this.pressAction = pressAction;
    }

    public IView getView() {
        return view.toJPanel();
    }

    @Override
    public IView getIView() {
        return view.toJPanel();
    }

    @Override
    public void mouseEntered(CMouseEvent e) {
        mouseEnter = true;
        onStateChange();
    }

    @Override
    public void mouseExited(CMouseEvent e) {
        mouseEnter = false;
        onStateChange();
    }

    @Override
    public void onCancel(CMouseEvent e) {
        mousePressed = false;
        onStateChange();
    }

    @Override
    public void onClick(CMouseEvent e) {
    }

    @Override
    public void onPresed(CMouseEvent e) {
        if (e.getButton() == 1) {
            mousePressed = true;
            onStateChange();
            if (pressAction) {
                doAction();
            }
        }
    }

    @Override
    public void onReleased(CMouseEvent e) {
        if (e.getButton() == 1) {
            mousePressed = false;
            onStateChange();
            if (!pressAction) {
                doAction();
            }
        }
    }
}
