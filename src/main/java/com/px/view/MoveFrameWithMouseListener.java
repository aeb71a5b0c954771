package com.px.view;

import com.chen.iui.IFrame;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MouseMoveListener;

/**
 * 通过拖动鼠标，移动主窗口
 */
public class MoveFrameWithMouseListener implements MouseMoveListener, MouseClickListener {
    private static final String TAG = "MoveFrameWithMouseListener";
    /**
     * Both values stay -1 until the first press.
     */
    private int lastX = -1, lastY = -1;
    private final IFrame base;

    public MoveFrameWithMouseListener(IFrame frame) {
        this.base = frame;
    }

    @Override
    public void mouseMoved(CMouseEvent e) {
    }

    /**
     * Moves the window by how far the pointer has moved since the last event; for example, a press
     * at (100,50) followed by a drag to (110,45) shifts the frame by +10 and -5.
     */
    @Override
    public void mouseDragged(CMouseEvent e) {
        int x = e.getX(), y = e.getY();
        int dx = x - lastX, dy = y - lastY;
        int mx = base.getX() + dx;
        int my = base.getY() + dy;
        base.setLocation(mx, my);
        // Saving the new point makes each drag a step from the previous event, not from the press.
        lastX = x;
        lastY = y;
    }

    @Override
    public void onClick(CMouseEvent e) {
    }

    @Override
    public void onPresed(CMouseEvent e) {
        lastX = e.getX();
        lastY = e.getY();
    }

    @Override
    public void onReleased(CMouseEvent e) {
    }

    @Override
    public void mouseEntered(CMouseEvent e) {
    }

    @Override
    public void mouseExited(CMouseEvent e) {
    }

    @Override
    public void onCancel(CMouseEvent e) {
    }
}
