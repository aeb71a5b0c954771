/*
 * A container view. Children are added with or without LayoutParams, drawn over a background
 * colour or image and a border, reordered, removed, and given key and touch dispatchers. The
 * IMG_MODE_* bytes are the values for setBackImageMode and getBackImageMode.
 */
package com.chen.iui;

import unnamed.Color;
import com.chen.iui.listener.KeyEventDispatcher;
import com.chen.iui.listener.LayoutListener;
import com.chen.iui.listener.TouchEventDispatcher;
import com.chen.ui.LayoutParams;

public interface ILayout extends IView {

    byte IMG_MODE_TILING = 0;
    byte IMG_MODE_SCALE = 1;
    byte IMG_MODE_CENTER = 2;
    byte IMG_MODE_9PATCH = 3;

    void add(IView v);

    void addView(IView v);

    void addView(IView v, LayoutParams params);

    void add(IView v, LayoutParams params);

    /**
     * Takes an IViewGetter rather than an IView, so an IViewGetter such as IImageButton can be
     * added directly.
     */
    void add(IViewGetter view, LayoutParams params);

    void addBorder(Color color, int roundAngle);

    void setBounds(int x, int y, int width, int height);

    void setBackGroundColor(int bkgColor);

    void setLayoutListener(LayoutListener layoutListener);

    boolean isLineLayout();

    void setBackGroundImage(CImage img);

    /**
     * Returns an ILayout, not a platform panel type.
     */
    ILayout toJPanel();

    void setBackImageMode(byte backImgMode);

    int getX(IView view);

    int getY(IView view);

    void setBorder(Painter painter);

    void setBackGroundImage(String url);

    byte getBackImageMode();

    void setBackImageRepeat(boolean backImgRepeat);

    void moveUp(IView v);

    void moveDown(IView v);

    void removeAll();

    void setKeyEventDispatcher(KeyEventDispatcher dispatcher);

    KeyEventDispatcher getKeyEventDispatcher();

    void setTouchEventDispatcher(TouchEventDispatcher td);

    TouchEventDispatcher getTouchEventDispatcher();

    void remove(IView v);

    /** Empties this layout and every layout in it. */
    void removeAllRecursion();

    /** The layout with the id: this one or one inside it. */
    ILayout findLayoutByID(int id);

    /** The platform's own view group. */
    Object getViewObject();
}
