package com.chen.ui.impl.android;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chen.awt.event.MouseWheelEvent;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MouseMoveListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.impl.android.listener.ClickMouseListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.Color;
import unnamed.Dimension;
import unnamed.TextStyle;

/**
 * Base of the toolkit's plain (non-layout) views on Android: the IView members over the Android
 * view that getContainerView gives. Touches reach the click and mouse listeners through one
 * ClickMouseListener.
 */
public abstract class ViewWrap implements IView {
    protected final UiBuilder uiBuilder;
    private Object tag;
    private String name;
    private LayoutParams layoutParam;
    private IView parentView;
    /** The touch listener of the view, made when a listener is first set. */
    protected ClickMouseListener mActionListener;

    public ViewWrap(UiBuilder uiBuilder) {
        this.uiBuilder = uiBuilder;
    }

    @Override
    public abstract View getContainerView();

    /** Puts the font on a text view: its typeface, bold flag and pixel size. */
    public static void setFont(TextView view, TextStyle font) {
        if (font != null) {
            Typeface typeface = font.getTypeface();
            if (typeface != null) {
                view.getPaint().setTypeface(typeface);
            }
            view.getPaint().setFakeBoldText(font.isBold());
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.getSize());
        }
    }

    @Override
    public IView getIView() {
        return this;
    }

    @Override
    public int getId() {
        return getContainerView().getId();
    }

    @Override
    public IView setId(int id) {
        getContainerView().setId(id);
        return this;
    }

    public String getName() {
        return name;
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
        return getContainerView().getVisibility();
    }

    @Override
    public void setVisibility(int visibility) {
        getContainerView().setVisibility(visibility);
    }

    @Override
    public int getWidth() {
        return getContainerView().getWidth();
    }

    @Override
    public int getHeight() {
        return getContainerView().getHeight();
    }

    @Override
    public int getTop() {
        return getContainerView().getTop();
    }

    @Override
    public Dimension getExpectedSize() {
        View v = getContainerView();
        v.measure(0, 0);
        return new Dimension(v.getMeasuredWidth(), v.getMeasuredHeight());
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
        return getId() == id ? this : null;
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

    private ClickMouseListener touchListener() {
        if (mActionListener == null) {
            mActionListener = new ClickMouseListener(this, (ClickListener) null);
            getContainerView().setOnTouchListener(mActionListener);
        }
        return mActionListener;
    }

    @Override
    public void setOnClickListener(ClickListener listener) {
        if (listener != null || mActionListener != null) {
            touchListener().setClickListener(listener);
        }
    }

    @Override
    public void setMouseClickListener(MouseClickListener listener) {
        if (listener != null || mActionListener != null) {
            touchListener().setMouseClickListener(listener);
        }
    }

    @Override
    public void setMouseMoveListener(MouseMoveListener listener) {
        if (listener != null || mActionListener != null) {
            touchListener().setMouseMoveListener(listener);
        }
    }

    @Override
    public void addMouseWheelListener(MouseWheelListener listener) {
        setMouseWheelListener(getContainerView(), listener);
    }

    /**
     * Passes the turns of a mouse wheel over the view to the listener: a turn towards the user
     * (scrolling down) is a positive rotation.
     */
    static void setMouseWheelListener(View view, final MouseWheelListener listener) {
        view.setOnGenericMotionListener(listener == null ? null : new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                    float scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    if (scroll != 0) {
                        listener.mouseWheelMoved(new MouseWheelEvent(scroll < 0 ? 1 : -1));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** A touch screen shows no cursor. */
    @Override
    public void setCursor(int cursor) {
    }

    /** The text color of a text view; 0 for other views. */
    @Override
    public int getForeGround() {
        View v = getContainerView();
        return v instanceof TextView ? ((TextView) v).getCurrentTextColor() : 0;
    }

    public void setForeground(Color color) {
        setForeGround(color);
    }

    @Override
    public void setForeGround(Color color) {
        View v = getContainerView();
        if (color != null && v instanceof TextView) {
            ((TextView) v).setTextColor(color.getColorValue());
        }
    }

    @Override
    public void setBackGround(Color color) {
        if (color != null) {
            getContainerView().setBackgroundColor(color.getColorValue());
        }
    }

    /** The font of a text view (family left empty); null for other views. */
    public TextStyle getFont() {
        View v = getContainerView();
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            Typeface t = tv.getTypeface();
            return new TextStyle("", t == null ? 0 : t.getStyle(), (int) tv.getTextSize());
        }
        return null;
    }

    public void setEnable(boolean enable) {
        getContainerView().setEnabled(enable);
    }

    /** Aligns the text of a text view across: 0 centre, 4 right, anything else left. */
    public void setHorizontalAlignment(int alignment) {
        View v = getContainerView();
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            int h = alignment == 0 ? Gravity.CENTER_HORIZONTAL : alignment == 4 ? Gravity.RIGHT : Gravity.LEFT;
            tv.setGravity((tv.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) | h);
        }
    }

    /** Aligns the text of a text view up and down: 1 top, 3 bottom, anything else centre. */
    public void setVerticalAlignment(int alignment) {
        View v = getContainerView();
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            int vg = alignment == 1 ? Gravity.TOP : alignment == 3 ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
            tv.setGravity((tv.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) | vg);
        }
    }

    public boolean requestViewFocus() {
        return getContainerView().requestFocus();
    }

    @Override
    public void repaint() {
        getContainerView().postInvalidate();
    }

    @Override
    public void doLayout() {
        getContainerView().requestLayout();
    }
}
