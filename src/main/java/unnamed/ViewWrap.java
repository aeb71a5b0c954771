/*
 * Adapts one Android view, obtained from getRootView, to the program's View2 and Selectable
 * interfaces. Geometry, id, visibility, focus, enabled state and text calls are forwarded to that
 * view. Tag, name, parent, layout params and a flags bitmask are kept in this object. The click,
 * mouse and touch listeners all share one MouseClickListener, installed as the view's touch
 * listener when the first non-null one is set; a key listener is installed separately. Container
 * methods treat the view as a leaf with no children.
 */
package unnamed;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

/**
 * View包装器
 */
public abstract class ViewWrap implements Selectable {

    public final ViewFactory context;
    public Object tag;
    public MouseClickListener clickHandler;
    public KeyEventListener keyHandler;
    public View2 parent;
    public LayoutParams layoutParams;
    public String name;
    /**
     * A bitmask of set listeners: 1 click, 2 mouse, 4 touch, 8 painter, 32 observer. Each setter
     * updates it through setFlag.
     */
    public int flags = 0;

    public ViewWrap(ViewFactory context) {
        this.context = context;
    }

    public ViewFactory getContext8() {
        return context;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    /**
     * 设置当前View分量是否可用
     *
     * @param state 可用或不可用标志
     */
    @Override
    public void setSelected2(boolean state) {
        // Despite the name, this changes whether the view is enabled, not its selected state.
        getRootView().setEnabled(state);
    }

    @Override
    public int getLeft() {
        return getRootView().getLeft();
    }

    @Override
    public int getTop() {
        return getRootView().getTop();
    }

    @Override
    public int getHeight() {
        return getRootView().getHeight();
    }

    @Override
    public int getId() {
        return getRootView().getId();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public int getWidth() {
        return getRootView().getWidth();
    }

    @Override
    public void repaint() {
        ViewRefreshTask.postRefresh(context, getRootView(), 1);
    }

    /**
     * Sets or clears the given bits. For example, with flags 5 (binary 101), setFlag(4, false)
     * leaves 1 and setFlag(2, true) gives 7.
     */
    public void setFlag(int flag, boolean boolValue) {
        if (boolValue) {
            this.flags |= flag;
        } else {
            this.flags &= ~flag;
        }
    }

    @Override
    public void setVisibility(int flag) {
        getRootView().setVisibility(flag);
    }

    /**
     * 设置当前控件的背景颜色
     *
     * @param color 背景颜色
     */
    @Override
    public final void setBackgroundColor(Color color) {
        // This is final and routes to applyBackgroundColor, which does nothing here, so subclasses
        // change the behaviour by overriding applyBackgroundColor.
        applyBackgroundColor(color);
    }

    @Override
    public View2 getChildById(int id) {
        // As a leaf, the only view that can match is this one.
        return getRootView().getId() == id ? this : null;
    }

    @Override
    public void performClick() {
        if (clickHandler != null) {
            ClickListener3 c = clickHandler.getClickListener();
            if (c != null) {
                c.onClick(this);
            }
            ClickListener m = this.clickHandler.getMouseListener();
            if (m != null) {
                ViewHolderInfo mi = new ViewHolderInfo(this, 1, 0, 0);
                m.onPresed(mi);
                m.onReleased(mi);
                m.onClick(mi);
            }
        }
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public View2 setId(int resourceId) {
        getRootView().setId(resourceId);
        return this;
    }

    @Override
    public void setObserver(ObserverRegistry observer) {
        this.setFlag(32, observer != null);
        // This replaces any earlier focus listener on the view. The observer is captured at call
        // time, so passing null installs a listener that does nothing. On gaining focus this view
        // is removed from the observer; on losing focus it is added. Errors are logged, not
        // rethrown.
        getRootView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View view, boolean focus) {
                ObserverRegistry o = observer;
                if (o != null) {
                    try {
                        if (focus) {
                            o.removeObserver(ViewWrap.this);
                        } else {
                            o.addObserver(ViewWrap.this);
                        }
                    } catch (Throwable e) {
                        AppLog.error("ViewWrap", e);
                    }
                }
            }
        });
    }

    @Override
    public boolean requestFocus() {
        return getRootView().requestFocus();
    }

    @Override
    public Dimension getMeasuredSize() {
        android.view.View v = getRootView();
        // Both measure specs are 0, meaning UNSPECIFIED, so the result is the size the view wants
        // without limits.
        v.measure(0, 0);
        return new Dimension(v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    @Override
    public int getVisibility() {
        return getRootView().getVisibility();
    }

    @Override
    public void measureView() {
        // Limits each dimension to at most 10240 pixels instead of leaving it unspecified.
        getRootView().measure(View.MeasureSpec.makeMeasureSpec(10240, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(10240, View.MeasureSpec.AT_MOST));
    }

    public static void applyTextStyle(TextView view, TextStyle style) {
        // A null style leaves the view unchanged, and a null typeface keeps the current one. The
        // size is applied in raw pixels, not scaled units.
        if (style != null) {
            Typeface s = style.getTypeface();
            if (s != null) {
                view.getPaint().setTypeface(s);
            }
            view.getPaint().setFakeBoldText(style.isBold());
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getSize());
        }
    }

    /**
     * 设置当前控件的动作处理程序
     *
     * @param listener 当前的动作监听监听
     */
    @Override
    public void setClickListener(ClickListener3 listener) {
        // The first non-null listener of any of the three kinds creates the shared handler and
        // installs it as the touch listener. Later calls of any kind only update that handler, and
        // a null clears its slot. A null passed before any handler exists creates nothing.
        this.setFlag(1, listener != null);
        if (clickHandler != null) {
            clickHandler.setClickListener(listener);
        } else if (listener != null) {
            clickHandler = new MouseClickListener(this, listener);
            getRootView().setOnTouchListener(clickHandler);
        }
    }

    @Override
    public final void setTouchListener(ItemListener hoverHandler) {
        this.setFlag(4, hoverHandler != null);
        if (clickHandler != null) {
            clickHandler.setHoverListener(hoverHandler);
        } else if (hoverHandler != null) {
            clickHandler = new MouseClickListener(this, hoverHandler);
            getRootView().setOnTouchListener(clickHandler);
        }
    }

    @Override
    public void setLifecycleObserver(ObserverRegistry listener) {
    }

    @Override
    public final void setClickListener(ClickListener mouseHandler) {
        // Uses the same shared handler as the other click and touch setters, so setting the mouse
        // listener keeps an existing click or touch listener.
        this.setFlag(2, mouseHandler != null);
        if (clickHandler != null) {
            clickHandler.setMouseListener(mouseHandler);
        } else if (mouseHandler != null) {
            clickHandler = new MouseClickListener(this, mouseHandler);
            getRootView().setOnTouchListener(clickHandler);
        }
    }

    @Override
    public final void setPainterListener(PainterListener keyHandler) {
        // The parameter shadows the keyHandler field, so this.keyHandler is the installed
        // KeyEventListener and keyHandler is the new listener. The key listener is installed on
        // the view only once.
        this.setFlag(8, keyHandler != null);
        if (this.keyHandler != null) {
            this.keyHandler.setListener(keyHandler);
        } else if (keyHandler != null) {
            this.keyHandler = new KeyEventListener(this, keyHandler);
            getRootView().setOnKeyListener(this.keyHandler);
        }
    }

    @Override
    public void setSelection(int pos) {
        // Only an EditText root has a cursor to move; other views ignore the call.
        if (getRootView() instanceof EditText) {
            ((EditText) getRootView()).setSelection(pos);
        }
    }

    @Override
    public void setFont(TextStyle style) {
    }

    @Override
    public void setMouseWheelListener(MouseWheelHandler mouseWheelHandler) {
    }

    @Override
    public boolean containsChild(View2 child) {
        return false;
    }

    @Override
    public void clearChildren() {
    }

    @Override
    public View2 getParentView() {
        return parent;
    }

    @Override
    public void setForegroundColor(Color color) {
    }

    @Override
    public void setParentView(View2 view) {
        this.parent = view;
    }

    @Override
    public void setDescription(String description) {
    }

    @Override
    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public void setLayoutParams(LayoutParams params) {
        this.layoutParams = params;
    }

    @Override
    public Dimension measure(Dimension out) {
        // Measures without limits, like getMeasuredSize, but fills in and returns out when it is
        // given, so a caller can reuse one Dimension.
        android.view.View v = getRootView();
        v.measure(0, 0);
        if (out == null) {
            return new Dimension(v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        out.width = v.getMeasuredWidth();
        out.height = v.getMeasuredHeight();
        return out;
    }

    @Override
    public void startAnimation(Animation a) {
        getRootView().startAnimation(a);
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void invalidateLayout() {
    }

    @Override
    public void setPadding(int top, int left, int bottom, int right) {
        // The arguments come in top, left, bottom, right order and are reordered to Android's
        // left, top, right, bottom.
        getRootView().setPadding(left, top, right, bottom);
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public PanelBuilder getPanel() {
        return null;
    }

    @Override
    public PanelBuilder getChild(int index) {
        return null;
    }

    @Override
    public void setLevel(int level) {

    }

    @Override
    public void setGravity(int gravity) {

    }

    @Override
    public void applyBackgroundColor(Color color)
    {

    }

    @Override
    public TextStyle getFont() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public List<View2> getChildren() {
        return null;
    }

    @Override
    public View2 getIView() {
        return this;
    }

    @Override
    public PanelBuilder getParentPanel() {
        return parent instanceof PanelBuilder ? (PanelBuilder) parent : null;
    }

    @Override
    public boolean isChildOf(View2 v) {
        // The walk starts at the parent, so it is true for any ancestor, but false when v is this
        // view itself.
        for (View2 p = parent; p != null; p = p.getParentView()) {
            if (p == v) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeFromParent() {
        // With no parent, or a parent that is not a PanelBuilder, nothing happens.
        PanelBuilder p = getParentPanel();
        if (p != null) {
            p.removeChild(this);
        }
    }

    /** A plain view holds no panel. */
    @Override
    public PanelBuilder findById(int id) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return getRootView().isEnabled();
    }

    @Override
    public int getScrollY() {
        return getRootView().getScrollY();
    }

    @Override
    public int getBaseline() {
        return getRootView().getBaseline();
    }

    @Override
    public void layout() {
        getRootView().requestLayout();
    }

    @Override
    public void refresh() {
        repaint();
    }

    /** The position of this view among its parent's children, or -1 without a parent. */
    @Override
    public int getIndex() {
        PanelBuilder p = getParentPanel();
        return p != null ? p.indexOfChild(this) : -1;
    }

    /** The row a view stands in is its position in its parent. */
    @Override
    public int getRowIndex() {
        return getIndex();
    }

    /** A text view shows the text; other views hold none. */
    @Override
    public void setText(String text) {
        android.view.View v = getRootView();
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    /** The text of a text view; other views hold none and give "". */
    @Override
    public String getText() {
        android.view.View v = getRootView();
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    @Override
    public void setTextColor(Color c) {
        android.view.View v = getRootView();
        // A null colour or a root that is not a text view leaves the text colour unchanged.
        if (c != null && v instanceof TextView) {
            ((TextView) v).setTextColor(c.getColorValue());
        }
    }

    /** Places the view at x, y with the given width and height. */
    @Override
    public void setBounds(int x, int y, int w, int h) {
        // Width and height become right and bottom edges: x 10 with w 50 gives right 60.
        getRootView().layout(x, y, x + w, y + h);
    }

    /** Draws a one-pixel border of that colour around the view. */
    @Override
    public void setBorderColor(Color color) {
        if (color != null) {
            // The border drawable replaces any existing background. A null colour changes nothing.
            android.graphics.drawable.GradientDrawable border = new android.graphics.drawable.GradientDrawable();
            border.setStroke(1, color.getColorValue());
            getRootView().setBackground(border);
        }
    }

    /** Rounds the view's corners by clipping it to a rounded outline. */
    @Override
    public void setCornerRadius(final int radius) {
        android.view.View v = getRootView();
        v.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(android.view.View view, android.graphics.Outline outline) {
                // The outline is computed from the view's size at the time it is requested, so it
                // follows later resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // A radius of 0 or less turns clipping off, but the outline provider is still replaced.
        v.setClipToOutline(radius > 0);
    }

    /** A plain view holds no children; panels (LayoutWrapper) take them. */
    @Override
    public void addChild(View2 v) {
        throw new UnsupportedOperationException("a plain view holds no children");
    }

    /** A plain view has no editable text to watch; text fields override this. */
    @Override
    public void addTextWatcher(ObserverRegistry tw) {
    }

    /** A text view shows the hint while empty; other views hold no text. */
    @Override
    public void setHint(String hint) {
        android.view.View v = getRootView();
        if (v instanceof android.widget.TextView) {
            ((android.widget.TextView) v).setHint(hint);
        }
    }

    /** A text view shows at most that many lines; other views hold no lines. */
    @Override
    public void setMaxLines(int maxLines) {
        android.view.View v = getRootView();
        if (v instanceof android.widget.TextView) {
            ((android.widget.TextView) v).setMaxLines(maxLines);
        }
    }
}
