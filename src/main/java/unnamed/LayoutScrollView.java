package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

public class LayoutScrollView extends HorizontalScrollView {
    public unnamed.LayoutParams layoutParams;
    public ScrollListener scrollListener;

    public LayoutScrollView(Context context) {
        super(context);
        this.layoutParams = new unnamed.LayoutParams();
    }

    // Every visible child is placed with the same layout params
    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        try {
            int childCount = getChildCount();
            int i5 = i3 - i;
            int i6 = i4 - i2;
            for (int i7 = 0; i7 < childCount; i7++) {
                View childAt = getChildAt(i7);
                // Children that are GONE get no layout at all.
                if (childAt.getVisibility() != 8) {
                    unnamed.LayoutParams layoutParams = this.layoutParams;
                    int i8 = layoutParams.width;
                    int i9 = layoutParams.height;
                    if (i8 == -1) {
                        i8 = (i5 - layoutParams.leftMargin) - layoutParams.rightMargin;
                    } else if (i8 == -2) {
                        i8 = childAt.getMeasuredWidth();
                    }
                    if (i9 == -1) {
                        i9 = (i6 - layoutParams.topMargin) - layoutParams.bottomMargin;
                    } else if (i9 == -2) {
                        i9 = childAt.getMeasuredHeight();
                    }
                    int horizontalGravity = layoutParams.gravity & 7;
                    // Centering ignores margins. For example, a 300 px width with a 100 px child
                    // gives x = (300-100)>>1 = 100. Gravity 5 (right) places the child against the
                    // right margin, and anything else uses the left margin.
                    int i10 = horizontalGravity != 1
                            ? (horizontalGravity != 5 ? layoutParams.leftMargin : (i5 - layoutParams.rightMargin) - i8)
                            : (i5 - i8) >> 1;
                    int verticalGravity = layoutParams.gravity & 112;
                    // Vertical placement follows the same rule, using 16 for center and 80 for
                    // bottom.
                    int i11 = verticalGravity != 16
                            ? (verticalGravity != 80 ? layoutParams.topMargin : (i6 - layoutParams.bottomMargin) - i9)
                            : (i6 - i9) >> 1;
                    BaseLayout.layoutChild(childAt, i10, i11, i8, i9);
                }
            }
        } catch (Throwable th) {
            // Layout failures are logged, not thrown, so a bad child leaves the rest unplaced for
            // this pass.
            AppLog.error("CHorizontalScrollView", th);
        }
    }

    @Override
    public void onScrollChanged(int i, int i2, int i3, int i4) {
        super.onScrollChanged(i, i2, i3, i4);
        ScrollListener scrollListener = this.scrollListener;
        if (scrollListener != null) {
            scrollListener.onScroll();
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setViewLayoutParams(unnamed.LayoutParams layoutParams) {
        // A null argument is ignored, so layoutParams is never null.
        if (layoutParams != null) {
            this.layoutParams = layoutParams;
        }
    }
}
