package com.chen.iui.listener;

/**
 * Told of each step of a press on a view: pressed, released, clicked (released on the view) or
 * cancelled (moved off or taken over), and of the pointer entering and leaving it.
 */
public interface MouseClickListener {

    void onPresed(CMouseEvent e);

    void onReleased(CMouseEvent e);

    void onClick(CMouseEvent e);

    void onCancel(CMouseEvent e);

    void mouseEntered(CMouseEvent e);

    void mouseExited(CMouseEvent e);
}
