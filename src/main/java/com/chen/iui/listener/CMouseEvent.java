package com.chen.iui.listener;

import com.chen.iui.IView;

/**
 * A press, release or move on a view: the view, the button (1 the main one) and where, in the
 * view's coordinates.
 */
public class CMouseEvent {
    private final IView source;
    private final int button;
    private final int x;
    private final int y;

    public CMouseEvent(IView source, int button, int x, int y) {
        this.source = source;
        this.button = button;
        this.x = x;
        this.y = y;
    }

    public IView getSource() {
        return source;
    }

    public int getButton() {
        return button;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public String toString() {
        return "CMouseEvent{button=" + button + ", x=" + x + ", y=" + y + ", source=" + source + '}';
    }
}
