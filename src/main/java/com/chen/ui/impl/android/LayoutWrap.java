package com.chen.ui.impl.android;

import android.view.View;
import android.view.ViewGroup;

import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.CImage;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.KeyEventDispatcher;
import com.chen.iui.listener.LayoutListener;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MouseMoveListener;
import com.chen.iui.listener.TouchEventDispatcher;
import com.chen.iui.shape.RoundRectBorderPainter;
import com.chen.ui.LayoutParams;
import com.chen.ui.impl.android.layout.BaseLayout;
import com.chen.ui.impl.android.listener.ClickMouseListener;
import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

import unnamed.Color;
import unnamed.Dimension;

/**
 * Base of the toolkit's layouts on Android: the ILayout members over a BaseLayout. Each child is
 * added with LayoutParamsWrap carrying its LayoutParams, and is kept in the children list in the
 * order added. The background is a BackGroundDrawable, made when first needed.
 */
public abstract class LayoutWrap implements ILayout {
    private static final String TAG = "LayoutWrap";
    protected final BaseLayout layout;
    protected final UiBuilder uiBuilder;
    private final List<IView> children = new ArrayList<IView>();
    private BackGroundDrawable backGround;
    private Object tag;
    private LayoutParams layoutParam;
    private IView parentView;
    private ClickMouseListener touchListener;

    public LayoutWrap(BaseLayout layout, UiBuilder uiBuilder) {
        this.layout = layout;
        this.uiBuilder = uiBuilder;
    }

    /** The name used by toString. */
    protected abstract String getLayoutName();

    @Override
    public View getContainerView() {
        return layout;
    }

    @Override
    public Object getViewObject() {
        return layout;
    }

    @Override
    public IView getIView() {
        return this;
    }

    @Override
    public ILayout getRealLayout() {
        return this;
    }

    @Override
    public boolean isLineLayout() {
        return false;
    }

    private BackGroundDrawable backGround() {
        if (backGround == null) {
            backGround = new BackGroundDrawable();
            layout.setBackground(backGround);
        }
        return backGround;
    }

    /** The layout with a white background unless one was set, as a panel to add elsewhere. */
    @Override
    public ILayout toJPanel() {
        if (!backGround().isColorSet()) {
            backGround.setColor(0xffffffff);
        }
        return this;
    }

    @Override
    public void add(IView v) {
        add(v, v.getLayoutParam());
    }

    @Override
    public void addView(IView v) {
        add(v, v.getLayoutParam());
    }

    @Override
    public void addView(IView v, LayoutParams params) {
        add(v, params);
    }

    @Override
    public void add(IViewGetter view, LayoutParams params) {
        add(view.getIView(), params);
    }

    /** Moves the view here (out of any layout it is in) with the given params, or default ones. */
    @Override
    public void add(IView v, LayoutParams params) {
        if (params == null) {
            params = new LayoutParams();
        }
        v.setLayoutParam(params);
        IView old = v.getParentView();
        if (old instanceof ILayout) {
            ((ILayout) old).remove(v);
        } else {
            View cv = v.getContainerView();
            if (cv.getParent() instanceof ViewGroup) {
                ((ViewGroup) cv.getParent()).removeView(cv);
            }
        }
        layout.addView(v.getContainerView(), new LayoutParamsWrap(params));
        v.setParentView(this);
        children.add(v);
    }

    /** Lays the child out again by its LayoutParams, after they were changed. */
    public void updateLayout(IView v) {
        LayoutParams lp = v.getLayoutParam();
        if (lp != null && children.contains(v)) {
            v.getContainerView().setLayoutParams(new LayoutParamsWrap(lp));
        }
        layout.requestLayout();
    }

    @Override
    public void remove(IView v) {
        if (v != null && children.remove(v)) {
            layout.removeView(v.getContainerView());
            v.setParentView(null);
        }
    }

    @Override
    public void removeAll() {
        for (int i = children.size() - 1; i >= 0; i--) {
            children.get(i).setParentView(null);
        }
        children.clear();
        layout.removeAllViews();
    }

    @Override
    public void removeAllRecursion() {
        for (int i = children.size() - 1; i >= 0; i--) {
            IView v = children.get(i);
            ILayout l = v.getRealLayout();
            if (l != null && l != this) {
                l.removeAllRecursion();
            }
        }
        removeAll();
    }

    @Override
    public void moveUp(IView v) {
        int i = children.indexOf(v);
        if (i > 0) {
            children.remove(i);
            children.add(i - 1, v);
            layout.moveUp(i);
        }
    }

    @Override
    public void moveDown(IView v) {
        int i = children.indexOf(v);
        if (i >= 0 && i < children.size() - 1) {
            moveUp(children.get(i + 1));
        }
    }

    /** The children, in the order added; the list is this layout's own. */
    @Override
    public List<IView> getSubViews() {
        return children;
    }

    @Override
    public IView findViewByID(int id) {
        if (getId() == id) {
            return this;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            IView v = children.get(i).findViewByID(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @Override
    public ILayout findLayoutByID(int id) {
        IView v = findViewByID(id);
        return v == null ? null : v.getRealLayout();
    }

    /** x of the view's left edge, in this layout's coordinates; -1 when it is not inside. */
    @Override
    public int getX(IView view) {
        int x = 0;
        View v = view.getContainerView();
        while (v != null && v != layout) {
            x += v.getLeft();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v == layout ? x : -1;
    }

    /** y of the view's top edge, in this layout's coordinates; -1 when it is not inside. */
    @Override
    public int getY(IView view) {
        int y = 0;
        View v = view.getContainerView();
        while (v != null && v != layout) {
            y += v.getTop();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v == layout ? y : -1;
    }

    /** Places this layout at (x, y) with the size, through its LayoutParams in its parent. */
    @Override
    public void setBounds(int x, int y, int width, int height) {
        if (layoutParam == null) {
            layoutParam = new LayoutParams();
        }
        layoutParam.leftMargin = x;
        layoutParam.topMargin = y;
        layoutParam.width = width;
        layoutParam.height = height;
        layout.requestLayout();
    }

    @Override
    public void addBorder(Color color, int roundAngle) {
        setBorder(new RoundRectBorderPainter(color, null, roundAngle, roundAngle, 1));
    }

    @Override
    public void setBorder(Painter painter) {
        backGround().setBorder(painter);
    }

    @Override
    public void setBackGroundColor(int bkgColor) {
        backGround().setColor(bkgColor);
    }

    @Override
    public void setBackGround(Color color) {
        if (color != null) {
            setBackGroundColor(color.getColorValue());
        }
    }

    @Override
    public void setBackGroundImage(CImage img) {
        backGround().setImage(img);
    }

    @Override
    public void setBackGroundImage(String url) {
        setBackGroundImage(url == null ? null : uiBuilder.loadCImage(url));
    }

    @Override
    public void setBackImageMode(byte backImgMode) {
        backGround().setImageMode(backImgMode);
    }

    @Override
    public byte getBackImageMode() {
        return backGround == null ? IMG_MODE_TILING : backGround.getImageMode();
    }

    @Override
    public void setBackImageRepeat(boolean backImgRepeat) {
        backGround().setImageRepeat(backImgRepeat);
    }

    @Override
    public void setLayoutListener(LayoutListener layoutListener) {
        layout.setLayoutListener(layoutListener);
    }

    @Override
    public void setKeyEventDispatcher(KeyEventDispatcher dispatcher) {
        layout.setKeyEventDispatcher(dispatcher);
    }

    @Override
    public KeyEventDispatcher getKeyEventDispatcher() {
        return layout.getKeyEventDispatcher();
    }

    @Override
    public void setTouchEventDispatcher(TouchEventDispatcher td) {
        layout.setTouchEventDispatcher(td);
    }

    @Override
    public TouchEventDispatcher getTouchEventDispatcher() {
        return layout.getTouchEventDispatcher();
    }

    @Override
    public int getId() {
        return layout.getId();
    }

    @Override
    public IView setId(int id) {
        layout.setId(id);
        return this;
    }

    @Override
    public void setName(String name) {
        layout.setName(name);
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
        return layout.getVisibility();
    }

    @Override
    public void setVisibility(int visibility) {
        layout.setVisibility(visibility);
    }

    @Override
    public int getWidth() {
        return layout.getWidth();
    }

    @Override
    public int getHeight() {
        return layout.getHeight();
    }

    @Override
    public int getTop() {
        return layout.getTop();
    }

    @Override
    public Dimension getExpectedSize() {
        layout.measure(0, 0);
        return new Dimension(layout.getMeasuredWidth(), layout.getMeasuredHeight());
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

    private ClickMouseListener touchListener() {
        if (touchListener == null) {
            touchListener = new ClickMouseListener(this, (ClickListener) null);
            layout.setOnTouchListener(touchListener);
        }
        return touchListener;
    }

    @Override
    public void setOnClickListener(ClickListener listener) {
        if (listener != null || touchListener != null) {
            touchListener().setClickListener(listener);
        }
    }

    @Override
    public void setMouseClickListener(MouseClickListener listener) {
        if (listener != null || touchListener != null) {
            touchListener().setMouseClickListener(listener);
        }
    }

    @Override
    public void setMouseMoveListener(MouseMoveListener listener) {
        if (listener != null || touchListener != null) {
            touchListener().setMouseMoveListener(listener);
        }
    }

    @Override
    public void addMouseWheelListener(MouseWheelListener listener) {
        ViewWrap.setMouseWheelListener(layout, listener);
    }

    /** A touch screen shows no cursor. */
    @Override
    public void setCursor(int cursor) {
    }

    /** A layout has no text color of its own. */
    @Override
    public int getForeGround() {
        return 0;
    }

    /** A layout has no text color of its own; the children keep theirs. */
    @Override
    public void setForeGround(Color color) {
    }

    @Override
    public void repaint() {
        layout.postInvalidate();
    }

    @Override
    public void doLayout() {
        layout.requestLayout();
        layout.invalidate();
    }

    @Override
    public String toString() {
        return getLayoutName() + "[" + layout.getName() + "]";
    }
}
