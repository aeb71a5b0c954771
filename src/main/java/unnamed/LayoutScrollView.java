/*
 * Places a horizontal scroller's children by one shared set of layout params instead of each
 * child's own, and tells an optional listener about every scroll change. Layout errors are logged
 * and swallowed, so the layout pass does not throw.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

public class LayoutScrollView extends HorizontalScrollView {
    public unnamed.LayoutParams layoutParams;
    public ScrollListener scrollListener;

    public LayoutScrollView(Context context) {
        super(context);
        // Defaults apply until setViewLayoutParams supplies others; that setter ignores null, so
        // it never leaves this field null.
        this.layoutParams = new unnamed.LayoutParams();
    }

    // Every visible child is placed with the same layout params
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            int childCount = getChildCount();
            int width = right - left;
            int height = bottom - top;
            for (int index = 0; index < childCount; index++) {
                View childAt = getChildAt(index);
                if (childAt.getVisibility() != View.GONE) {
                    unnamed.LayoutParams layoutParams = this.layoutParams;
                    int childWidth = layoutParams.width;
                    int childHeight = layoutParams.height;
                    // Width -1 fills the scroller minus both margins, -2 takes the child's
                    // measured size, and any other value is used as given. For example, width 300
                    // with margins 10 and 20 and -1 gives 270.
                    if (childWidth == -1) {
                        childWidth = (width - layoutParams.leftMargin) - layoutParams.rightMargin;
                    } else if (childWidth == -2) {
                        childWidth = childAt.getMeasuredWidth();
                    }
                    if (childHeight == -1) {
                        childHeight = (height - layoutParams.topMargin) - layoutParams.bottomMargin;
                    } else if (childHeight == -2) {
                        childHeight = childAt.getMeasuredHeight();
                    }
                    // Horizontal bits equal to 1 center the child, 5 put it against the right
                    // margin, and anything else puts it at the left margin. For example, width 300
                    // and child 100 centered gives (300-100)>>1 = 100. Vertical bits 16 and 80 do
                    // the same for center and bottom.
                    int horizontalGravity = layoutParams.gravity & 7;
                    int childLeft = horizontalGravity != 1
                            ? (horizontalGravity != 5 ? layoutParams.leftMargin : (width - layoutParams.rightMargin) - childWidth)
                            : (width - childWidth) >> 1;
                    int verticalGravity = layoutParams.gravity & 112;
                    int childTop = verticalGravity != 16
                            ? (verticalGravity != 80 ? layoutParams.topMargin : (height - layoutParams.bottomMargin) - childHeight)
                            : (height - childHeight) >> 1;
                    BaseLayout.layoutChild(childAt, childLeft, childTop, childWidth, childHeight);
                }
            }
        } catch (Throwable th) {
            AppLog.error("CHorizontalScrollView", th);
        }
    }

    @Override
    public void onScrollChanged(int i, int i2, int i3, int i4) {
        super.onScrollChanged(i, i2, i3, i4);
        // The listener runs after the superclass has handled the change and receives none of the
        // offsets.
        ScrollListener scrollListener = this.scrollListener;
        if (scrollListener != null) {
            scrollListener.onScroll();
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setViewLayoutParams(unnamed.LayoutParams layoutParams) {
        if (layoutParams != null) {
            this.layoutParams = layoutParams;
        }
    }
}
