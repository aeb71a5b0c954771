/*
 * Lays out each visible child of this scroll view directly, instead of using the ScrollView's own
 * placement. Each child's size comes from its FrameLayout parameters and its position from its
 * gravity, all within the bounds passed to onLayout. Placement is then handed to
 * BaseLayout.layoutChild. Any error thrown during the pass is logged rather than propagated.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    public CustomScrollView(Context context) {
        super(context);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            int i;
            int count = getChildCount();
            int parentLeft = l;
            int parentRight = r;
            int parentTop = t;
            int parentBottom = b;
            int width = parentRight - parentLeft;
            int height = parentBottom - parentTop;
            for (i = 0; i < count; i++) {
                View view = getChildAt(i);
                // 8 is View.GONE: gone children get no layout. Invisible ones are still placed.
                if (view.getVisibility() != 8) {
                    int childTop;
                    // The cast assumes every child carries FrameLayout.LayoutParams. Another type
                    // throws ClassCastException, which is caught below, and the remaining children
                    // are then left unplaced.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                    int childWidth = lp.width;
                    int childHeight = lp.height;
                    // -1 is MATCH_PARENT and fills the width minus both margins. -2 is
                    // WRAP_CONTENT and takes the measured size. Any other value is used as an
                    // exact pixel size.
                    if (childWidth == -1) {
                        childWidth = (width - lp.leftMargin) - lp.rightMargin;
                    } else if (childWidth == -2) {
                        childWidth = view.getMeasuredWidth();
                    }
                    if (childHeight == -1) {
                        childHeight = (height - lp.topMargin) - lp.bottomMargin;
                    } else if (childHeight == -2) {
                        childHeight = view.getMeasuredHeight();
                    }
                    int x = lp.gravity;
                    int gravity = x;
                    // Masking with 7 keeps the horizontal gravity bits: 1 centers and 5 aligns
                    // right. Anything else, including left, falls to the left margin. Centering
                    // ignores margins: width 400 and childWidth 100 give x = 150.
                    switch (x & 7) {
                        case 1:
                            x = (width - childWidth) >> 1;
                            break;
                        case 5:
                            x = (width - lp.rightMargin) - childWidth;
                            break;
                        default:
                            x = lp.leftMargin;
                            break;
                    }
                    // Masking with 0x70 keeps the vertical gravity bits: 16 centers and 80 aligns
                    // to the bottom. Anything else uses the top margin.
                    switch (gravity & 0x70) {
                        case 16:
                            childTop = (height - childHeight) >> 1;
                            break;
                        case 80:
                            childTop = (height - lp.bottomMargin) - childHeight;
                            break;
                        default:
                            childTop = lp.topMargin;
                            break;
                    }
                    // x and childTop are measured from this view's own origin, not from l and t,
                    // because only the differences r-l and b-t are used.
                    BaseLayout.layoutChild(view, x, childTop, childWidth, childHeight);
                }
            }
        } catch (Throwable e) {
            AppLog.error("CScrollView", e);
        }
    }
}
