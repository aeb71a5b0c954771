package unnamed;

import android.view.animation.Animation;

import java.util.List;

/** 所有视图的父接口۝*/
public interface View2
	extends HasView
			,ViewHolder
{

	Dimension getMeasuredSize();

	/**
	 * Returns the view so that calls can be chained, as in DualScreenPage.createButton.
	 */
	View2 setId(int id);

	List<View2> getChildren();

	void setClickListener(ClickListener li);

	/** The action listener, told of a click on the view; the ClickListener form above is told of each step of a press. */
	void setClickListener(ClickListener3 li);

	void setObserver(ObserverRegistry li);

	PanelBuilder getParentPanel();

	boolean isChildOf(View2 v);

	void setTouchListener(ItemListener pl);

	LayoutParams getLayoutParams();

	/** 重新请求重绘*/
	void refresh();

	void setPainterListener(PainterListener li);

	void setBackgroundColor(Color color);

	void setBorderColor(Color color);

	void setCornerRadius(int radius);

	void setVisibility(int i);

	int getVisibility();

	/**
	 * Takes the parent's measured size and returns this view's own size.
	 */
	Dimension measure(Dimension parentMeasuredSize);

	/** Measures the view at its natural size; getMeasuredSize and measure read the result. */
	void measureView();

	void setBounds(int x, int y, int w, int h);

	View2 getParentView();

	void setParentView(View2 parent);

	int getTop();

	int getFlags();

	/** Asks for a new measure and layout. */
	void invalidateLayout();

	void performClick();

	void setName(String name);

	/**
	 * DualScreenPage sets ids with setId and dispatches on getId, so the two must agree.
	 */
	int getId();

	int getWidth();

	int getHeight();

	void setText(String text);

	void setTag(Object t);

	Object getTag();

	void addChild(View2 v);

	/** False when the view can take no focus. */
	boolean requestFocus();

	/** The panel with this id: this view or one of its children. */
	PanelBuilder findById(int id);

	/** The view with this id: this view or one of its children. */
	View2 getChildById(int id);

	void clearChildren();

	void startAnimation(Animation a);

	View2 getChild(int id);

	void addTextWatcher(ObserverRegistry tw);

	int getScrollY();

	void removeFromParent();

	int getRowIndex();

	boolean isEnabled();

	int getBaseline();

	void layout();

	void setTextColor(Color c);

	void repaint();

	int getLeft();

	int getChildCount();

	int getIndex();

	void setMouseWheelListener(MouseWheelHandler listener);

	String getName();

	void setLayoutParams(LayoutParams layoutParams);

	/** A view's colour given as setColor is its text colour (setTextColor). */
	default void setColor(Color color) {
		setTextColor(color);
	}

	/** The background colour (setBackgroundColor). */
	default void setBackground(Color color) {
		setBackgroundColor(color);
	}

	/** The view's natural size, measured now. */
	default Dimension getPreferredSize() {
		measureView();
		return getMeasuredSize();
	}

	/** The click listener (setClickListener). */
	default void setOnClickListener(ClickListener3 listener) {
		setClickListener(listener);
	}

	/** Lays the view out again (invalidateLayout). */
	default void relayout() {
		invalidateLayout();
	}

	/** The view's parent (setParentView). */
	default void setParent(View2 parent) {
		setParentView(parent);
	}

	/** The view as a panel that takes children, or null when it is none. */
	default PanelBuilder getContainer() {
		return this instanceof PanelBuilder ? (PanelBuilder) this : null;
	}

	/**
	 * The pointer cursor over the view, as the older IView.setCursor took it (12 the hand). A
	 * touch screen shows none; a panel keeps it with setOrder.
	 */
	default void setTextSize(int cursor) {
	}

	/** The pointer cursor over the view (setTextSize). */
	default void setStyle(int cursor) {
		setTextSize(cursor);
	}

	/** The registry the view joins when it loses focus and leaves when it gains it (setObserver). */
	default void addObserver(ObserverRegistry registry) {
		setObserver(registry);
	}

	/** Asks Android for a new layout pass (layout). */
	default void requestLayout() {
		layout();
	}

	/** The Android view (getRootView). */
	default android.view.View getNativeView() {
		return getRootView();
	}

	/** The view with this id: this view or one of its children (getChildById). */
	default View2 findView(int id) {
		return getChildById(id);
	}

	/** The pointer cursor over the view (setTextSize), as the older IView.setCursor took it. */
	default void setInset(int cursor) {
		setTextSize(cursor);
	}

	/** The visibility, as View.VISIBLE, INVISIBLE or GONE (setVisibility). */
	default void setVisible2(int visibility) {
		setVisibility(visibility);
	}

	/** The text colour, as the older IView.setForeGround took it (setTextColor). */
	default void setForeground(Color color) {
		setTextColor(color);
	}

	/** The view's id (setId). */
	default void setViewId(int id) {
		setId(id);
	}

	/** The panel that paints this view's background image: a panel paints its own. */
	default PanelBuilder getBackgroundView() {
		return (PanelBuilder) this;
	}

	/** The background colour given as ARGB, alpha included (0 is transparent). */
	default void setBackgroundColor(int argb) {
		setBackgroundColor(new Color(argb, true));
	}
}
