package com.chen.iui.listener;

/**
 * A MouseClickListener that ignores every event; a subclass takes the ones it needs.
 */
public abstract class BaseMouseClickListener implements MouseClickListener {

    @Override
    public void onPresed(CMouseEvent e) {
    }

    @Override
    public void onReleased(CMouseEvent e) {
    }

    @Override
    public void onClick(CMouseEvent e) {
    }

    @Override
    public void onCancel(CMouseEvent e) {
    }

    @Override
    public void mouseEntered(CMouseEvent e) {
    }

    @Override
    public void mouseExited(CMouseEvent e) {
    }
}
