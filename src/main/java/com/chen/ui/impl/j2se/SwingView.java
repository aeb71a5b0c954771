package com.chen.ui.impl.j2se;

import android.view.View;

import com.chen.awt.event.MouseWheelEvent;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MouseMoveListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import unnamed.Color;
import unnamed.Dimension;

/**
 * Base of the toolkit's plain (non-layout) views on Swing: the IView members over the Swing
 * component that getComponent gives. The mouse reaches the click and mouse listeners through one
 * Mouse adapter, as touches do on Android.
 */
public abstract class SwingView implements IView {
    /** The client property of a component that holds the toolkit view it shows. */
    static final String VIEW = "chen.view";
    protected final JavaUiBuilder uiBuilder;
    private Object tag;
    private String name;
    private int id = View.NO_ID;
    private int visibility = View.VISIBLE;
    private LayoutParams layoutParam;
    private IView parentView;
    private Mouse mouse;

    public SwingView(JavaUiBuilder uiBuilder) {
        this.uiBuilder = uiBuilder;
    }

    /** The Swing component of this view. */
    public abstract JComponent getComponent();

    /** Marks the component as this view's, for the layouts that place it. */
    protected final void bind() {
        getComponent().putClientProperty(VIEW, this);
    }

    /** A Swing window shows no Android view. */
    @Override
    public View getContainerView() {
        return null;
    }

    @Override
    public IView getIView() {
        return this;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public IView setId(int id) {
        this.id = id;
        return this;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public int getVisibility() {
        return visibility;
    }

    /** 0 shows the view; 4 hides it and keeps its room; 8 (gone) hides it and gives up its room. */
    @Override
    public void setVisibility(int visibility) {
        if (this.visibility != visibility) {
            this.visibility = visibility;
            getComponent().setVisible(visibility == View.VISIBLE);
            relayout(getComponent());
        }
    }

    static void relayout(JComponent c) {
        if (c.getParent() != null) {
            c.getParent().revalidate();
            c.getParent().repaint();
        }
    }

    @Override
    public int getWidth() {
        return getComponent().getWidth();
    }

    @Override
    public int getHeight() {
        return getComponent().getHeight();
    }

    @Override
    public int getTop() {
        return getComponent().getY();
    }

    @Override
    public Dimension getExpectedSize() {
        java.awt.Dimension d = getComponent().getPreferredSize();
        return new Dimension(d.width, d.height);
    }

    @Override
    public LayoutParams getLayoutParam() {
        return layoutParam;
    }

    @Override
    public void setLayoutParam(LayoutParams layoutParam) {
        this.layoutParam = layoutParam;
    }

    @Override
    public IView getParentView() {
        return parentView;
    }

    @Override
    public void setParentView(IView parentView) {
        this.parentView = parentView;
    }

    @Override
    public IView findViewByID(int id) {
        return this.id == id ? this : null;
    }

    @Override
    public ILayout getRealLayout() {
        return null;
    }

    /** A plain view has no children: a new empty list. */
    @Override
    public List<IView> getSubViews() {
        return new ArrayList<IView>(0);
    }

    private Mouse mouse() {
        if (mouse == null) {
            mouse = new Mouse(this, getComponent());
        }
        return mouse;
    }

    @Override
    public void setOnClickListener(ClickListener listener) {
        mouse().click = listener;
    }

    @Override
    public void setMouseClickListener(MouseClickListener listener) {
        mouse().mouseClick = listener;
    }

    @Override
    public void setMouseMoveListener(MouseMoveListener listener) {
        mouse().mouseMove = listener;
    }

    @Override
    public void addMouseWheelListener(MouseWheelListener listener) {
        mouse().wheel = listener;
    }

    /** The cursor by its java.awt.Cursor code (12 is the hand). */
    @Override
    public void setCursor(int cursor) {
        getComponent().setCursor(Cursor.getPredefinedCursor(cursor));
    }

    @Override
    public int getForeGround() {
        return getComponent().getForeground().getRGB();
    }

    public void setForeground(Color color) {
        setForeGround(color);
    }

    @Override
    public void setForeGround(Color color) {
        if (color != null) {
            getComponent().setForeground(JavaUiBuilder.awtColor(color.getColorValue()));
        }
    }

    @Override
    public void setBackGround(Color color) {
        if (color != null) {
            getComponent().setOpaque(color.getColorValue() >>> 24 == 255);
            getComponent().setBackground(JavaUiBuilder.awtColor(color.getColorValue()));
            getComponent().repaint();
        }
    }

    public void setEnable(boolean enable) {
        getComponent().setEnabled(enable);
    }

    public boolean requestViewFocus() {
        return getComponent().requestFocusInWindow();
    }

    @Override
    public void repaint() {
        getComponent().repaint();
    }

    @Override
    public void doLayout() {
        getComponent().revalidate();
        getComponent().repaint();
    }

    /**
     * Turns the mouse on a component into the toolkit's events: a press, a release followed by a
     * click (and the click listener's onClick) when the release is over the component, else a
     * cancel; a move with the button down is a drag; entering and leaving; the wheel, a turn
     * towards the user being a positive rotation.
     */
    static final class Mouse extends MouseAdapter {
        private static final String TAG = "Mouse";
        private final IView view;
        private final JComponent component;
        ClickListener click;
        MouseClickListener mouseClick;
        MouseMoveListener mouseMove;
        MouseWheelListener wheel;

        Mouse(IView view, JComponent component) {
            this.view = view;
            this.component = component;
            component.addMouseListener(this);
            component.addMouseMotionListener(this);
            component.addMouseWheelListener(this);
        }

        private CMouseEvent event(MouseEvent e) {
            return new CMouseEvent(view, e.getButton() == MouseEvent.NOBUTTON ? 1 : e.getButton(), e.getX(), e.getY());
        }

        @Override
        public void mousePressed(MouseEvent e) {
            try {
                if (mouseClick != null) {
                    mouseClick.onPresed(event(e));
                }
            } catch (Throwable t) {
                Log.e(TAG, t);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            try {
                boolean inside = component.contains(e.getPoint());
                if (mouseClick != null) {
                    CMouseEvent ce = event(e);
                    if (inside) {
                        mouseClick.onReleased(ce);
                        mouseClick.onClick(ce);
                    } else {
                        mouseClick.onCancel(ce);
                    }
                }
                if (click != null && inside && SwingUtilities.isLeftMouseButton(e)) {
                    click.onClick(view);
                }
            } catch (Throwable t) {
                Log.e(TAG, t);
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (mouseMove != null) {
                mouseMove.mouseDragged(event(e));
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            if (mouseMove != null) {
                mouseMove.mouseMoved(event(e));
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            if (mouseClick != null) {
                mouseClick.mouseEntered(event(e));
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (mouseClick != null) {
                mouseClick.mouseExited(event(e));
            }
        }

        @Override
        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            if (wheel != null) {
                wheel.mouseWheelMoved(new MouseWheelEvent(e.getWheelRotation() > 0 ? 1 : -1));
            } else if (component.getParent() != null) {
                component.getParent().dispatchEvent(SwingUtilities.convertMouseEvent(component, e, component.getParent()));
            }
        }
    }
}
