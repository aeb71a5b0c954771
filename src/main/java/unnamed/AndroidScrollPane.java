/*
 * Adapts an Android ScrollView to the LayoutContainer interface and holds one scrolled content
 * view, which addChildWithLayout sets. A second view stored by addChild is only recorded and
 * listed by getChildren. It is never placed in the scroll view. The constructor builds the
 * CustomScrollView first because addChildWithLayout, called next, adds into it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class AndroidScrollPane
        extends ViewWrap implements LayoutContainer {

    public final ScrollView scrollView;
    public View2 child;
    public View2 extraChild;


    public AndroidScrollPane(ViewFactory res, Context context, View2 child, LayoutParams layoutParams) {
        super(res);
        this.scrollView = new CustomScrollView(context);
        this.addChildWithLayout(child, layoutParams);
    }


    @Override
    public List<View2> getChildren() {
        // Lists extraChild before child and skips either one when it is null, so the list may be
        // empty.
        List<View2> list = new ArrayList<View2>();
        if (extraChild!=null) {
            list.add(extraChild);
        }
        if (child != null) {
            list.add(child);
        }
        return list;
    }

    @Override
    public void addChild(View2 child) {
        this.extraChild = child;
    }

    @Override
    public void clearChildren() {
        // Only resets the scroll position to the top-left corner; the stored children stay.
        scrollView.scrollTo(0, 0);
    }

    @Override
    public int getCount() {
        return scrollView.getScrollX();
    }

    @Override
    public View getRootView() {
        return scrollView;
    }

    @Override
    public void setAdapter(ScrollListener scrollListener) {
    }

    @Override
    public final void addChildWithLayout(View2 view, LayoutParams lp) {
        this.child = view;
        if (scrollView.getChildCount() > 0) {
            scrollView.removeAllViews();
        }
        if (view != null) {
            AppLog.debugFormat("AndroidScrollPane", "layoutParams = %s", lp);
            // Without layout params the content wraps its size in both directions.
            FrameLayout.LayoutParams androidLp =
                    (lp == null)
                            ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            : new FrameLayout.LayoutParams(lp.width, lp.height);
            scrollView.addView(view.getRootView(), androidLp);
        }
    }

    @Override
    public void setGravity2(int gravity) {
    }

    @Override
    public void setPadding2(int padding) {
    }
}
