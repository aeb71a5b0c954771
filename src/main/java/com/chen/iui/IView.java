package com.chen.iui;

import android.view.View;

import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MouseMoveListener;
import com.chen.ui.LayoutParams;

import java.util.List;

import unnamed.Color;
import unnamed.Dimension;

/**
 * A view of the com.chen toolkit: an Android view (getContainerView) with an id, a tag, the
 * LayoutParams its parent lays it out by, and click and mouse listeners. Visibility values are
 * those of android.view.View (0 visible, 4 invisible, 8 gone).
 */
public interface IView extends IViewGetter {

    View getContainerView();

    /** This view itself, where an IViewGetter is expected. */
    IView getIView();

    int getId();

    IView setId(int id);

    void setName(String name);

    Object getTag();

    void setTag(Object tag);

    int getVisibility();

    void setVisibility(int visibility);

    int getWidth();

    int getHeight();

    int getTop();

    /** The size the view asks for when nothing limits it. */
    Dimension getExpectedSize();

    LayoutParams getLayoutParam();

    void setLayoutParam(LayoutParams layoutParam);

    IView getParentView();

    void setParentView(IView parent);

    /** The view with the id: this view or, in a layout, one of its children. */
    IView findViewByID(int id);

    /** The layout this view is, or the one it wraps; null for a plain view. */
    ILayout getRealLayout();

    /** The child views; empty for a plain view. */
    List<IView> getSubViews();

    void setOnClickListener(ClickListener listener);

    void setMouseClickListener(MouseClickListener listener);

    void setMouseMoveListener(MouseMoveListener listener);

    void addMouseWheelListener(MouseWheelListener listener);

    /** The mouse cursor over the view, as java.awt.Cursor codes (12 is the hand). */
    void setCursor(int cursor);

    void setForeGround(Color color);

    /** The text color as ARGB. */
    int getForeGround();

    void setBackGround(Color color);

    void repaint();

    void doLayout();
}
