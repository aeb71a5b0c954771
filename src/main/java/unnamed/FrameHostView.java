/*
 * Presents an Android FrameLayout (contentLayout), placed inside a given parent frame, as a
 * View2/PopupView. Its position and size live in layoutParams: setBounds writes the left and top
 * margins and the width and height, and the getters read them back from there. It tracks at most
 * one View2 child in view, whose root view is added to contentLayout. Offsets of a view are found
 * by walking up its parents until contentLayout. Many interface methods do nothing or return null,
 * 0 or -1.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

public class FrameHostView implements PopupView
{
    public final FrameLayout frame;
    public final FrameLayout contentLayout;
    public final FrameLayout.LayoutParams layoutParams;
    public final ViewFactory host;
    public View2 view;
    public String name;

    /**
     * contentLayout starts hidden at 200 by 200, pinned to the top-left, and is added to frame at
     * once. setVisible and setBounds then show and place it.
     */
    public FrameHostView(FrameLayout frame, ViewFactory host)
    {
        this.frame = frame;
        this.host = host;
        contentLayout = new FrameLayout(frame.getContext());
        contentLayout.setVisibility(View.GONE);
        layoutParams = new FrameLayout.LayoutParams(200, 200);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        frame.addView(contentLayout, layoutParams);
    }
    
    /**
     * Maps a View2 to its Android root view, passing null through.
     */
    public final View toView(View2 view)
    {
    	if (view == null)
    		return null;
    	return view.getRootView();
    }

    @Override
    public void setChild(View2 view)
    {
    	this.view = view;
        contentLayout.addView(toView(view), 
        		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public int getLeft()
    {
        return contentLayout.getLeft();
    }

    @Override
    public int getTop()
    {
        return contentLayout.getTop();
    }

    @Override
    public void setVisible(boolean visible)
    {
    	contentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reports the height last set through setBounds or the constructor, not a measured one.
     * getWidth works the same way.
     */
    @Override
    public int getHeight()
    {
        return layoutParams.height;
    }

    @Override
    public int getId()
    {
        return contentLayout.getId();
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public Object getTag()
    {
        return contentLayout.getTag();
    }

    @Override
    public int getWidth()
    {
    	return layoutParams.width;
    }

    /**
     * Detaches contentLayout from frame. No method of this class adds it back.
     */
    @Override
    public void refresh()
    {
        frame.removeView(contentLayout);
    }

    @Override
    public void setMode(int visible)
    {
        if (1 == visible)
        {
            ((Activity)frame.getContext()).moveTaskToBack(true);
        }
    }

    /**
     * Returns the top margin, which is the y passed to setBounds.
     */
    @Override
    public int getMode()
    {
        return layoutParams.topMargin;
    }
    
    /**
     * The refresh is posted through host, not run in this call.
     */
    @Override
    public void repaint()
    {
        ViewRefreshTask task = new ViewRefreshTask(contentLayout, 1);
        host.post(task);
    }
    
    @Override
    public Dimension measure(Dimension hint)
    {
        return null;
    }

    /**
     * Returns the left margin, which is the x passed to setBounds.
     */
    @Override
    public int getPosition()
    {
        return layoutParams.leftMargin;
    }

    @Override
    public List<View2> getChildren()
    {
        return view == null ? Collections.<View2>emptyList() : Collections.singletonList(view);
    }

    /**
     * The tracked child is cleared only when target is that same object. The root view is removed
     * from contentLayout in either case, and the result is true.
     */
    public boolean removeChild(View2 target)
    {
        if (view == target)
        {
        	view = null;
        }
        contentLayout.removeView(toView(target));
        return true;
    }

    /**
     * With top-left gravity, the margins act as x and y inside frame. Requesting layout on frame
     * makes the new bounds take effect.
     */
    @Override
    public void setBounds(int x, int y, int width, int height)
    {
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        layoutParams.width = width;
        layoutParams.height = height;
        frame.requestLayout();
    }

    @Override
    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * Adds up getLeft along the parent chain and stops on reaching contentLayout, whose own left
     * is not counted. Example: a view at left 5 in a child at left 12 of contentLayout gives 17.
     * If contentLayout is not an ancestor, the walk goes on until a parent is not a View.
     */
    public final int leftOffsetOf(View view)
    {
        int offset = 0;
        View parent = contentLayout;
        while (view != null)
        {
            if (view == parent)
            {
                break;
            }
            offset += view.getLeft();
            ViewParent vp = view.getParent();
            if (vp != null && vp instanceof View)
            {
                view = (View)vp;
                continue;
            }
            break;
        }
        return offset;
    }
   
    /**
     * Like leftOffsetOf, but each view on the chain adds its top minus its own scrollY. Example: a
     * view at top 40 with scroll 0, inside a child at top 20 scrolled by 10, gives 40 + (20 - 10)
     * = 50.
     */
    public final int topOffsetOf(View view)
    {
        int offset = 0;
        View parent = contentLayout;
        while (view != null)
        {
            if (view == parent)
            {
                break;
            }
            offset += view.getTop() - view.getScrollY();
            ViewParent vp = view.getParent();
            if (vp != null && vp instanceof View)
            {
                view = (View)vp;
                continue;
            }
            break;
        }
        return offset;
    }

    /**
     * Returns a horizontal pixel offset, not an index. It is 0 for null.
     */
    @Override
    public int indexOfView(View2 view)
    {
        int result = 0;
        if (view != null)
        {
        	result = leftOffsetOf(view.getRootView());
        }
        return result;
    }
    
    /**
     * Returns the vertical pixel offset of the view's root, 0 for null.
     */
    @Override
    public int positionOf(View2 view)
    {
        int result = 0;
        if (view != null)
        {
        	result = topOffsetOf(view.getRootView());
        }
        return result;
    }

	public int getModifiers() {
		return 0;
	}

	@Override
	public void setTitle(String text) {
	}

	/**
	 * The host is its own View2.
	 */
	@Override
	public View2 getIView() {
		return this;
	}

	@Override
	public Dimension getMeasuredSize() {
		return null;
	}

	@Override
	public LayoutParams getLayoutParams() {
		return null;
	}

	@Override
	public void invalidateLayout() {
	}

	@Override
	public void setBorderColor(Color color) {
	}

	@Override
	public void setParentView(View2 parent) {
	}

	/**
	 * The Android view that stands for this host is contentLayout, not frame.
	 */
	@Override
	public View getRootView() {
		return contentLayout;
	}

	@Override
	public View2 getParentView() {
		return null;
	}

	@Override
	public PanelBuilder getParentPanel() {
		return null;
	}

	@Override
	public void measureView() {
	}

	@Override
	public PanelBuilder findById(int viewId) {
		return null;
	}

	@Override
	public boolean requestFocus() {
		return contentLayout.requestFocus();
	}

	@Override
	public View2 setId(int root) {
		contentLayout.setId(root);
		return this;
	}

	@Override
	public void setTag(Object tag) {
		contentLayout.setTag(tag);
	}

	@Override
	public void performClick() {
	}

	@Override
	public void startAnimation(Animation animate) {
	}

	@Override
	public void clearChildren() {
	}

	@Override
	public View2 getChildById(int btnCancel) {
		return null;
	}

	@Override
	public void setVisibility(int visibility) {
	}

	@Override
	public void setMouseWheelListener(MouseWheelHandler wheelListener) {
	}

	@Override
	public void addTextWatcher(ObserverRegistry textWatcher2) {
	}

	@Override
	public void setAdapter(ItemAdapter listAdapter) {
	}

	@Override
	public int getFlags() {
		return 0;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public void setItemClickListener(BitmapHolder itemClickListener) {
	}

	@Override
	public void setSize(int width, int height) {
	}

	@Override
	public void setBackgroundColor(Color color) {
	}

	@Override
	public void setCornerRadius(int i) {
	}

	@Override
	public void setTextColor(Color fontBlack) {
	}

	/**
	 * Either 0 or 1, from the single tracked child.
	 */
	@Override
	public int getChildCount() {
		return getChildren().size();
	}

	@Override
	public void setObserver(ObserverRegistry observer) {
	}

	@Override
	public void setPainterListener(PainterListener painterListener) {
	}

	public void setActionListener(ActionListener actionListener) {
		
	}

	@Override
	public void setEventHandler(EventHandler3 eventHandler) {
		
	}

	@Override
	public void setLayoutParams(LayoutParams params) {
	}

	@Override
	public void dismiss() {
		
	}

	@Override
	public void setChecked(boolean required) {
		
	}

	@Override
	public void setEnabled(boolean enabled) {
		
	}

	@Override
	public void setClickListener(ClickListener listener) {
		
	}

	@Override
	public void setTouchListener(ItemListener itemListener) {
		
	}

	@Override
	public void setScrollable(boolean scrollable) {
		
	}

	@Override
	public void setCancelable(boolean cancelable) {
		
	}

	/** Walks up getParentView, which is null for the frame (it stands at the top). */
	@Override
	public boolean isChildOf(View2 v) {
		return getParentView() != null && (getParentView() == v || getParentView().isChildOf(v));
	}

	/**
	 * getRowIndex returns the same -1.
	 */
	@Override
	public int getIndex() {
		return -1;
	}

	@Override
	public int getRowIndex() {
		return getIndex();
	}

	/**
	 * Always null, because getChildById returns null.
	 */
	@Override
	public View2 getChild(int id) {
		return getChildById(id);
	}

	/** The frame holds one child: adding one is setChild. */
	@Override
	public void addChild(View2 v) {
		setChild(v);
	}

	/**
	 * Routed to setTitle, which does nothing.
	 */
	@Override
	public void setText(String text) {
		setTitle(text);
	}

	@Override
	public boolean isEnabled() {
		return contentLayout.isEnabled();
	}

	@Override
	public int getBaseline() {
		return contentLayout.getBaseline();
	}

	@Override
	public int getScrollY() {
		return contentLayout.getScrollY();
	}

	@Override
	public int getVisibility() {
		return contentLayout.getVisibility();
	}

	/**
	 * Only contentLayout re-lays out. setBounds asks frame instead.
	 */
	@Override
	public void layout() {
		contentLayout.requestLayout();
	}

	/** Takes contentLayout out of frame, as refresh does. */
	@Override
	public void removeFromParent() {
		frame.removeView(contentLayout);
	}

	@Override
	public void setClickListener(ClickListener3 listener) {
	}
}
