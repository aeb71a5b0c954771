/*
 * Wraps an Android BaseLayout as a panel of View2 children. Each child is kept both in the native
 * view and in the children list, with its parent link pointing here. Child additions go through
 * replaceChild, which first detaches the child from its old panel. The three touch listener
 * setters share one lazily created MouseClickListener and record which listeners are set as bits
 * in visibilityFlags. Background color, image, painter and tile mode all live in one
 * LayoutBackgroundDrawable that ensureBackground creates on demand. Redraws are posted through
 * ViewRefreshTask, and id lookups search this panel first, then its children from last to first.
 */
package unnamed;

import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * @note Android包装视图
 * 
 */
public abstract class LayoutWrapper implements PanelBuilder {

	/**
	 * UI environment used to post refreshes, load background images and check or switch to the
	 * main thread.
	 */
	public final ViewFactory context;

	public final BaseLayout view;

	// 子窗体
	public final List<View2> children;
	/**
	 * 背景绘图
	 */
	public LayoutBackgroundDrawable background;
	/**
	 * 按键监听
	 */
	public KeyEventListener keyHandler;
	/**
	 * 触屏点击处理监听
	 */
	public MouseClickListener touchHandler;
	/**
	 * 上级视图
	 */
	public View2 parentView;
	/**
	 * 标记
	 */
	public Object tag;
	/**
	 * 布局参数
	 */
	public LayoutParams layoutParams;
	/**
	 * 标记
	 */
	public int visibilityFlags = 0;

	/**
	 * 构造层
	 * 
	 * @param view
	 */
	public LayoutWrapper(
			BaseLayout view, ViewFactory ctx) {
		super();
		this.view = view;
		this.context = ctx;
		// The list holds only children added through this wrapper, by replaceChild or appendChild.
		this.children = new ArrayList<View2>();
	}

	/**
	 * 设置标记
	 * 
	 * @param t
	 * @param flag
	 */
	public void setFlag(int t, boolean flag) {
		// Sets or clears every bit of t at once. For example, with flags 0b0101, setFlag(4, false)
		// gives 0b0001 and setFlag(2, true) gives 0b0111. The bits set here are 1, 2 and 4 for the
		// touch listeners and 8 for the key listener.
		if (flag) {
			this.visibilityFlags |= t;
		} else {
			this.visibilityFlags &= ~t;
		}
	}

	@Override
	public int getFlags() {
		return this.visibilityFlags;
	}

	public abstract String getTypeName();

	/** Adds the view as the last child, with the layout params it holds (replaceChild). */
	public final void addChild(View2 v) {
		replaceChild(v, v.getLayoutParams());
	}

	/** Records v as this panel's child: its parent and the child list that lookups walk. */
	private void keepChild(View2 v) {
		v.setParentView(this);
		this.children.add(v);
	}

	public void appendChild(View2 v) {
		// Unlike replaceChild, this adds the native view with no layout params and does not detach
		// it from a previous parent first.
		this.view.addView(v.getRootView());
		this.keepChild(v);
	}

	@Override
	public void addChild(View2 child, LayoutParams params) {
		// Both addChild and insertChild append at the end through replaceChild; the params carry
		// no position.
		replaceChild(child, params);
	}

	@Override
	public void insertChild(View2 child, LayoutParams params) {
		replaceChild(child, params);
	}

	@Override
	public void addItem(HasView child, LayoutParams params) {
		insertChild(child.getIView(), params);
	}

	/**
	 * 清空
	 */
	public void refresh4() {
		// Clears only the parent links and this level of children, whereas clearChildren also
		// empties each child.
		for (int i = this.children.size() - 1; i >= 0; i--) {
			this.children.get(i).setParentView((View2) null);
		}
		this.children.clear();
		this.view.removeAllViews();
	}

	@Override
	public android.view.View getRootView() {
		return this.view;
	}

	public int getBackgroundAlpha() {
		// Returns the background's color value, or 0 when no background exists yet.
		return this.background == null ? 0 : this.background.getColor();
	}

	@Override
	public int getId() {
		return this.view.getId();
	}

	@Override
	public String getName() {
		return this.view.getName();
	}

	@Override
	public int getHeight() {
		return this.view.getHeight();
	}

	@Override
	public int getLeft() {
		return this.view.getLeft();
	}

	public Object getData() {
		return this.view;
	}

	@Override
	public Object getTag() {
		return this.tag;
	}

	@Override
	public int getTop() {
		return this.view.getTop();
	}

	@Override
	public int getWidth() {
		return this.view.getWidth();
	}

	@Override
	public int getVisibility() {
		return this.view.getVisibility();
	}

	/**
	 * 确保背景对象正常
	 */
	public final void ensureBackground() {
		if (this.background == null) {
			// The drawable is created once and installed as the view background, so every later
			// background setter changes this same object.
			this.background = new LayoutBackgroundDrawable();
			this.view.setBackgroundDrawable(this.background);
		}
	}

	@Override
	public void invalidateLayout() {
		// invalidateLayout and repaint differ only in the mode value passed to ViewRefreshTask.
		ViewRefreshTask.postRefresh(this.context, this.view, 3);
	}

	@Override
	public void repaint() {
		ViewRefreshTask.postRefresh(this.context, this.view, 1);
	}

	@Override
	public final String toString() {
		// For example, a type name Panel and view name main give Panel[main]; an empty name gives
		// just Panel.
		if (TextUtils2.isNotEmpty(this.view.getName())) {
			return getTypeName() + "[" + this.view.getName() + "]";
		}
		return getTypeName();
	}

	@Override
	public PanelBuilder pack() {
		// 未设置背景颜色时使用白色
		ensureBackground();
		// White is applied only when no color was set, so a color set earlier survives pack.
		if (!this.background.isColorSet()) {
			this.background.setColor(0xffffffff);
		}
		return this;
	}

	@Override
	public void replaceChild(View2 v, LayoutParams c) {
		SizedLayoutParams params = null;
		// When params are given, the child also stores them, so a later addChild(v) reuses them.
		// Without params, the child keeps its own and a default LayoutParams is used here.
		if (c != null) {
			params = new SizedLayoutParams(c);
			// 确保为新的对象
			v.setLayoutParams(c);
		} else {
			params = new SizedLayoutParams(new LayoutParams());
		}
		try {
			// The child is first removed from its old panel, because Android throws when a view
			// that still has a parent is added. A non-panel parent fails the cast; that failure
			// and any removal error are logged, and the add goes ahead. Re-adding a child of this
			// panel moves it to the end.
			PanelBuilder old = (PanelBuilder) v.getParentView();
			if (old != null) {
				old.removeChild(v);
			}
		} catch (Throwable e) {
			AppLog.error("LayoutWrap", e);
		}
		this.view.addView(v.getRootView(), params);
		this.keepChild(v);
	}

	/**
	 * 重置
	 */
	@Override
	public void clearChildren() {
		// Recurses through clearChildren on each child, so the whole subtree is emptied and
		// unlinked.
		for (int i = 0; i < this.children.size(); ++i) {
			this.children.get(i).setParentView((View2) null);
			this.children.get(i).clearChildren();
		}
		this.children.clear();
		if (this.view != null) {
			this.view.removeAllViews();
			this.view.removeAllViewsInLayout();
		}
	}

	@Override
	public boolean removeChild(View2 v) {
		if (v != null) {
			// The native view is removed even when v is not in the list. The result is true, and
			// the parent link is cleared, only when v was a listed child.
			this.view.removeView(v.getRootView());
			if (this.children.remove(v)) {
				v.setParentView((View2) null);
				return true;
			}
		}
		return false;
	}

	@Override
	public void setAlpha(byte tileMode) {
		ensureBackground();
		this.background.setTileMode(tileMode);
	}

	@Override
	public final View2 setId(int id) {
		this.view.setId(id);
		return this;
	}

	@Override
	public final void setBackgroundColor(Color c) {
		applyColor(c);
	}

	public void applyColor(Color color) {
		setColorDrawable(color);
	}

	@Override
	public void setName(String name) {
		this.view.setName(name);
	}

	@Override
	public void setClickListener(ClickListener listener) {
		// One MouseClickListener serves all three touch listener kinds: an existing one just gets
		// the new listener. A null listener with no handler creates nothing.
		this.setFlag(1, listener != null);
		if (this.touchHandler != null) {
			this.touchHandler.setMouseListener(listener);
		} else if (listener != null) {
			this.touchHandler = new MouseClickListener(this, listener);
			this.view.setOnTouchListener(this.touchHandler);
		}
	}

	@Override
	public final void setPainterListener(PainterListener listener) {
		// The key handler is built lazily in the same way and is tracked by flag bit 8.
		this.setFlag(8, listener != null);
		if (this.keyHandler != null) {
			this.keyHandler.setListener(listener);
		} else if (listener != null) {
			this.keyHandler = new KeyEventListener(this, listener);
			this.view.setOnKeyListener(this.keyHandler);
		}
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
	}

	public void setCallback(ElementCallback callback) {

	}

	@Override
	public final void setClickListener(ClickListener3 listener) {
		this.setFlag(2, listener != null);
		if (this.touchHandler != null) {
			this.touchHandler.setClickListener(listener);
		} else if (listener != null) {
			this.touchHandler = new MouseClickListener(this, listener);
			this.view.setOnTouchListener(this.touchHandler);
		}
	}

	@Override
	public final void setTouchListener(ItemListener listener) {
		this.setFlag(4, listener != null);
		if (this.touchHandler != null) {
			this.touchHandler.setHoverListener(listener);
		} else if (listener != null) {
			this.touchHandler = new MouseClickListener(this, listener);
			this.view.setOnTouchListener(this.touchHandler);
		}
	}

	@Override
	public void setLayoutParams(LayoutParams params) {
		this.layoutParams = params;
	}

	@Override
	public void setLayoutParams(CachedImage layout) {
		ensureBackground();
		// Invalidating makes the view redraw with the new image.
		this.background.setBackgroundImage(layout);
		this.view.invalidate();
	}

	@Override
	public void setObserver(ObserverRegistry registry) {

	}

	@Override
	public void setOrder(int order) {
	}

	@Override
	public void setPadding(TouchDispatcher dispatcher) {
		this.view.setTouchEventDispatcher(dispatcher);
	}

	@Override
	public void setParentView(View2 p) {
		this.parentView = p;
	}

	@Override
	public void setSpacing(int spacing) {
		ensureBackground();
		// The int is stored as the background color; setColorDrawable passes a Color's ARGB value
		// here.
		this.background.setColor(spacing);
		this.view.invalidate();
	}

	@Override
	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public void setTheme(ChildPainter painter) {
		ensureBackground();
		this.background.setContainer(painter);
		this.view.invalidate();
	}

	@Override
	public void setTitle(String title) {
		// The "title" of a panel is the path of its background image.
		this.setLayoutParams(this.context.loadImage(title));
	}

	@Override
	public void setVisibility(int visibility) {
		this.view.setVisibility(visibility);

	}

	@Override
	public void setMouseWheelListener(MouseWheelHandler handler) {

	}

	/**
	 * 获取子布局
	 * 
	 * @return
	 */
	@Override
	public List<View2> getChildren() {
		return this.children;
	}

	@Override
	public PanelBuilder findById(int id) {
		if (this.getId() == id) {
			return this;
		}
		// Searches depth first from the last child backwards, and the first match wins. With
		// duplicate ids, a match in a later-added child's subtree is returned; the result is null
		// when nothing matches.
		for (int i = this.children.size() - 1; i >= 0; i--) {
			PanelBuilder v = this.children.get(i).findById(id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	@Override
	public View2 getChildById(int id) {
		if (this.getId() == id) {
			return this;
		}
		// Same search as findById, but returns a View2.
		for (int i = this.children.size() - 1; i >= 0; i--) {
			View2 v = this.children.get(i).getChildById(id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	public int getOrder() {
		return 0;
	}

	@Override
	public LayoutParams getLayoutParams() {
		return this.layoutParams;
	}

	@Override
	public View2 getParentView() {
		return this.parentView;
	}

	@Override
	public View2 getIView() {
		return this;
	}

	@Override
	public void startAnimation(Animation animation) {
		this.view.startAnimation(animation);
	}

	@Override
	public void measureView() {
		// Both specs are 0, that is UNSPECIFIED with no size, so the view reports its natural
		// size. getMeasuredSize and measure re-measure on every call.
		this.view.measure(0, 0);
	}

	@Override
	public Dimension getMeasuredSize() {
		measureView();
		return new Dimension(this.view.getMeasuredWidth(), this.view
				.getMeasuredHeight());
	}

	@Override
	public Dimension measure(Dimension size) {
		measureView();
		if(size==null){
			size = new Dimension(this.view.getMeasuredWidth(), this.view
					.getMeasuredHeight());
		}else{
			// A given Dimension is filled in and returned; only a null argument gets a new one.
			size.width = this.view.getMeasuredWidth();
			size.height = this.view.getMeasuredHeight();
		}
		return size;
		
	}

	public boolean isScrollable() {
		return false;
	}

	public PanelBuilder asPanel() {
		return this;
	}

	public void setColorDrawable(Color bgColor) {
		if (bgColor != null) {
			setSpacing(bgColor.getArgb());
		}
	}


	@Override
	public CachedImage getLayout() {
		return this.background == null ? null : this.background
				.getBackgroundImage();
	}

	/**
	 * 在UI线程中刷新子视图的布局
	 */
	public void bindView(View2 child) {
		// Updates directly on the main thread; otherwise the same call is posted through the
		// context.
		if (this.context.isMainThread()) {
			this.view.updateViewLayout(child.getRootView(), null);
		} else {
			this.context.post(new Runnable() {
				@Override
				public void run() {
					view.updateViewLayout(child.getRootView(), null);
				}
			});
		}
	}

	/**
	 * 获取偏移值
	 * 
	 * @param v
	 * @return
	 */
	public final int getOffsetLeft(android.view.View v) {
		// Adds the left of v and each ancestor up to, but not including, this panel's view. For
		// example, a view at left 5 inside a child at left 20 gives 25. The walk stops at the
		// first parent that is not a View.
		int l = 0;
		android.view.ViewParent parent;
		while (v != null && v != this.view) {
			l += v.getLeft();
			parent = v.getParent();
			if (parent != null && parent instanceof android.view.View) {
				v = (android.view.View) parent;
			} else {
				break;
			}
		}
		return l;
	}

	@Override
	public int indexOfChild(View2 child) {
		// Returns the child's horizontal offset from getOffsetLeft, or 0 for null.
		return child != null ? this.getOffsetLeft(child.getRootView()) : 0;
	}

	@Override
	public final void setVisible(boolean b) {
		// true passes 0 and false passes 1 to setAlpha, which stores the value as the background
		// tile mode.
		setAlpha(b ? (byte) 0 : (byte) 1);
	}

	@Override
	public void setBorder(Listener listener) {
		this.view.setLayoutListener(listener);
	}

	@Override
	public void setStyle(Color color, int thick) {
		if (color != null) {
			this.setTheme(new BorderPainter(color, thick));
		} else {
			this.setTheme((ChildPainter) null);
		}
	}

	/**
	 * 模拟一次点击
	 */
	@Override
	public void performClick() {
		MouseClickListener handler = this.touchHandler;
		// Calls the click listener's onClick, then replays a full press, release and click on the
		// press listener. Nothing happens without a touch handler.
		if (handler != null) {
			ClickListener3 clickListener = handler.getClickListener();
			if (clickListener != null) {
				clickListener.onClick(this);
			}
			ClickListener mouseListener = handler.getMouseListener();
			if (mouseListener != null) {
				ViewHolderInfo event = new ViewHolderInfo(this, 1, 0, 0);
				mouseListener.onPresed(event);
				mouseListener.onReleased(event);
				mouseListener.onClick(event);
			}
		}
	}

	@Override
	public PanelBuilder getParentPanel() {
		return this.parentView instanceof PanelBuilder ? (PanelBuilder) this.parentView : null;
	}

	@Override
	public boolean isChildOf(View2 v) {
		// The walk starts at the parent, so a panel is never a child of itself, and a null v
		// returns false.
		for (View2 p = this.parentView; p != null; p = p.getParentView()) {
			if (p == v) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void removeFromParent() {
		PanelBuilder p = getParentPanel();
		// Without a parent panel, nothing happens.
		if (p != null) {
			p.removeChild(this);
		}
	}

	@Override
	public int getChildCount() {
		return this.children.size();
	}

	@Override
	public boolean requestFocus() {
		return this.view.requestFocus();
	}

	@Override
	public boolean isEnabled() {
		return this.view.isEnabled();
	}

	@Override
	public int getScrollY() {
		return this.view.getScrollY();
	}

	@Override
	public int getBaseline() {
		return this.view.getBaseline();
	}

	@Override
	public void layout() {
		this.view.requestLayout();
	}

	@Override
	public void refresh() {
		repaint();
	}

	/**
	 * Lays the panel out again and redraws it, after its children changed.
	 */
	@Override
	public void update() {
		layout();
		repaint();
	}
	/**
	 * A one-pixel border in the given color, drawn by the panel's painter.
	 */
	@Override
	public void setBorderColor(Color color) {
		setStyle(color, 1);
	}

	/**
	 * Rounds the panel's corners by clipping the view to a rounded outline.
	 */
	@Override
	public void setCornerRadius(final int radius) {
		this.view.setOutlineProvider(new android.view.ViewOutlineProvider() {
			@Override
			public void getOutline(android.view.View v, android.graphics.Outline outline) {
				// The rectangle is computed from the view's current size whenever the outline is
				// requested.
				outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
			}
		});
		// A radius of 0 or less turns clipping off, but the provider stays installed.
		this.view.setClipToOutline(radius > 0);
	}

	/**
	 * A panel shows no text of its own; the text names it.
	 */
	@Override
	public void setText(String text) {
		setName(text);
	}

	/**
	 * A panel has no text of its own; the color goes to its children.
	 */
	@Override
	public void setTextColor(Color color) {
		// Only direct children receive the color; each child passes it on by its own rule.
		for (View2 child : this.children) {
			child.setTextColor(color);
		}
	}

	@Override
	public View2 getChild(int id) {
		return getChildById(id);
	}

	/**
	 * A panel has no text of its own; the watcher goes to its children.
	 */
	@Override
	public void addTextWatcher(ObserverRegistry watcher) {
		for (View2 child : this.children) {
			child.addTextWatcher(watcher);
		}
	}

	/**
	 * The position of this panel among its parent's children, or -1 without a parent.
	 */
	@Override
	public int getIndex() {
		// Relies on the parent's indexOfChild for the value.
		return this.parentView instanceof PanelBuilder ? ((PanelBuilder) this.parentView).indexOfChild(this) : -1;
	}

	/**
	 * The row a panel stands in is its position in its parent.
	 */
	@Override
	public int getRowIndex() {
		return getIndex();
	}
}
