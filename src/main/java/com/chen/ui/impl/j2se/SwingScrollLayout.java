package com.chen.ui.impl.j2se;

import com.chen.iui.IScrollLayout;
import com.chen.iui.IView;
import com.chen.iui.listener.ScrollListener;
import com.chen.ui.LayoutParams;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Content scrolled up and down (and across when wider), with a view pinned above it and one
 * below, which move only across. The wheel moves a fifth of the height a step, a drag moves the
 * content with the mouse, as ScrollLayout does with touches on Android.
 */
public class SwingScrollLayout extends SwingLayout implements IScrollLayout {
    private final IView top;
    private final IView bottom;
    private final IView content;
    private final LayoutParams params;
    private int xOff;
    private int yOff;
    private int viewWidth;
    private int viewHeight;
    private int lastY;

    public SwingScrollLayout(JavaUiBuilder uiBuilder, IView content, IView top, IView bottom, LayoutParams params) {
        super(uiBuilder, -1);
        this.params = params == null ? new LayoutParams() : params;
        this.content = content;
        this.top = top;
        this.bottom = bottom;
        add(content, this.params);
        if (top != null) {
            add(top, new LayoutParams());
        }
        if (bottom != null) {
            add(bottom, new LayoutParams());
        }
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                addYOffByRate(e.getWheelRotation() > 0 ? -20 : 20);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                lastY = e.getY();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                addYOff(e.getY() - lastY);
                lastY = e.getY();
            }
        };
        panel.addMouseWheelListener(mouse);
        panel.addMouseListener(mouse);
        panel.addMouseMotionListener(mouse);
    }

    @Override
    protected java.awt.Dimension measure(int width, int height) {
        java.awt.Dimension d = pref(content, params.width > 0 ? params.width : width, -1);
        return new java.awt.Dimension(params.width > 0 ? params.width : d.width, d.height);
    }

    @Override
    protected void layoutChildren(int right, int height) {
        int w = params.width > 0 ? params.width : right;
        java.awt.Dimension main = pref(content, w, -1);
        java.awt.Dimension topSize = top == null ? null : pref(top, w, -1);
        java.awt.Dimension bottomSize = bottom == null ? null : pref(bottom, w, -1);
        int width = params.width;
        if (width <= 0) {
            if (width == LayoutParams.MATCH_PARENT) {
                width = right;
            } else {
                width = Math.max(main.width, right);
                width = Math.max(width, topSize == null ? 0 : topSize.width);
                width = Math.max(width, bottomSize == null ? 0 : bottomSize.width);
            }
        }
        viewHeight = main.height;
        viewWidth = width;
        xOff = Math.min(0, Math.max(right - viewWidth, xOff));
        int realTop = 0;
        if (topSize != null) {
            component(top).setBounds(xOff, 0, width, topSize.height);
            realTop = topSize.height;
        }
        int realBottom = height;
        if (bottomSize != null) {
            realBottom -= bottomSize.height;
            component(bottom).setBounds(xOff, realBottom, width, bottomSize.height);
        }
        yOff = Math.min(0, Math.max(realBottom - realTop - viewHeight - 10, yOff));
        component(content).setBounds(xOff, realTop + yOff, width, viewHeight);
    }

    @Override
    public int getViewWidth() {
        return viewWidth;
    }

    @Override
    public int getViewHeight() {
        return viewHeight;
    }

    @Override
    public int getXOff() {
        return xOff;
    }

    @Override
    public int getYOff() {
        return yOff;
    }

    @Override
    public int setXOff(int xOff) {
        if (this.xOff != xOff) {
            this.xOff = xOff;
            panel.doLayout();
        }
        return this.xOff;
    }

    @Override
    public int setYOff(int yOff) {
        if (this.yOff != yOff) {
            this.yOff = yOff;
            panel.doLayout();
        }
        return this.yOff;
    }

    @Override
    public void addXOff(int addX) {
        setXOff(xOff + addX);
    }

    @Override
    public void addYOff(int addY) {
        setYOff(yOff + addY);
    }

    /** By a percentage of the width. */
    @Override
    public void addXOffByRate(int addXRate) {
        setXOff(xOff + getWidth() * addXRate / 100);
    }

    /** By a percentage of the height. */
    @Override
    public void addYOffByRate(int addYRate) {
        setYOff(yOff + getHeight() * addYRate / 100);
    }

    /** The wheel and the mouse scroll it; it draws no bars. */
    @Override
    public void setShowVerticalScroll(boolean show) {
    }

    @Override
    public void setShowHorizontalScrool(boolean show) {
    }

    @Override
    public void setScrollBarSize(int size) {
    }

    @Override
    public int getScrollBarSize() {
        return 0;
    }

    @Override
    public void setScrollListener(ScrollListener listener) {
    }

    @Override
    public boolean isVerticalScrollShowing() {
        return false;
    }
}
