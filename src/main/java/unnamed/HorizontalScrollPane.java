/*
 * Adapts an Android horizontal scroll view to the app's container interface and holds at most one
 * child. addChildWithLayout replaces whatever the scroll view held with the given view, while
 * addChild and setPadding2 do nothing. Several container methods are reused for scrolling:
 * clearChildren scrolls back to the origin, setGravity2 smooth-scrolls to an x offset, and
 * getCount returns the current horizontal scroll position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import java.util.Collections;
import java.util.List;

public class HorizontalScrollPane extends ViewWrap implements LayoutContainer {
    public View2 content;
    public final LayoutScrollView scrollView;

    @Override
    public void setPadding2(int padding) {
    }

    public HorizontalScrollPane(ViewFactory factory, Context context) {
        super(factory);
        this.scrollView = new LayoutScrollView(context);
        // 2 is View.OVER_SCROLL_NEVER, which turns off the overscroll effect.
        this.scrollView.setOverScrollMode(2);
        this.scrollView.setHorizontalScrollBarEnabled(false);
    }

    @Override
    public List<View2> getChildren() {
        View2 view2 = this.content;
        return view2 == null ? Collections.emptyList() : Collections.singletonList(view2);
    }

    @Override
    public final void addChildWithLayout(View2 view2, LayoutParams layoutParams) {
        this.content = view2;
        // The old child must be removed first because a HorizontalScrollView accepts only one
        // direct child.
        if (this.scrollView.getChildCount() > 0) {
            this.scrollView.removeAllViews();
        }
        if (view2 != null) {
            AppLog.debugFormat("AndroidHorizontalScrollPane", "layoutParams = %s", layoutParams);
            // With no layout params, the child is added as wrap-content (-2) in both directions.
            // Otherwise, the given width and height are copied into FrameLayout params.
            this.scrollView.setViewLayoutParams(layoutParams == null ? new LayoutParams() : layoutParams);
            this.scrollView.addView(view2.getRootView(), layoutParams == null ? new FrameLayout.LayoutParams(-2, -2) : new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height));
        }
    }

    @Override
    public void clearChildren() {
        // Content is kept; only the scroll position is reset to 0, 0.
        this.scrollView.scrollTo(0, 0);
    }

    @Override
    public void setGravity2(int x) {
        HorizontalScrollView horizontalScrollView = this.scrollView;
        horizontalScrollView.smoothScrollTo(x, horizontalScrollView.getScrollY());
    }

    @Override
    public int getCount() {
        return this.scrollView.getScrollX();
    }

    @Override
    public View getRootView() {
        return this.scrollView;
    }

    @Override
    public void addChild(View2 view2) {
    }

    @Override
    public void setAdapter(ScrollListener scrollListener) {
        this.scrollView.setScrollListener(scrollListener);
    }
}
