/*
 * Base view group for action bars that keeps a content height, consumes every touch and hover
 * event it receives, and coordinates visibility with an optional animator. Subclasses get helpers
 * that measure children against a shrinking width and place them vertically centred, stepping left
 * or right. Each configuration change re-reads the content height from the ActionBar style and
 * then notifies an optional listener.
 */
package loader;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.support.v7.widget.ActionMenuView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractActionBarView extends ViewGroup {
    /**
     * Its visibility field is what getAnimatedVisibility reports while visibilityAnimator is set.
     */
    public final AbstractActionBarView.VisibilityAnimationListener animationListener = new AbstractActionBarView.VisibilityAnimationListener();
    public ActionMenuView menuView;
    public int contentHeight;
    public VisibilityAnimator visibilityAnimator;
    public boolean handlingTouch;
    public boolean handlingHover;
    public ConfigurationListener configListener;

    public AbstractActionBarView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AbstractActionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(AttrRes.actionBarPopupTheme, tv, true) && tv.resourceId != 0) {
            new ContextThemeWrapper(context, tv.resourceId);
        }

    }

    /**
     * Steps a horizontal cursor: x 100 with val 20 gives 80 in right-to-left layouts and 120
     * otherwise.
     */
    public static int next(int x, int val, boolean isRtl) {
        return isRtl ? x - val : x + val;
    }

    public abstract void setContentHeight(int height);

    @Override
    public void setVisibility(int visibility) {
        if (visibility != this.getVisibility()) {
            // Cancelling first keeps a running animation from later overriding the visibility set
            // here.
            if (this.visibilityAnimator != null) {
                this.visibilityAnimator.cancel();
            }
            super.setVisibility(visibility);
        }
    }

    public int getAnimatedVisibility() {
        return this.visibilityAnimator != null ? this.animationListener.visibility : this.getVisibility();
    }

    public int getContentHeight() {
        return this.contentHeight;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        int action = MotionEventHelper.getActionMasked(event);
        if (action == 9) {
            this.handlingHover = false;
        }

        if (!this.handlingHover) {
            boolean handled = super.onHoverEvent(event);
            // 9 is ACTION_HOVER_ENTER; if super ignores it, the rest of that hover sequence skips
            // super until exit (10) or cancel (3).
            if (action == 9 && !handled) {
                this.handlingHover = true;
            }
        }

        if (action == 10 || action == 3) {
            this.handlingHover = false;
        }

        // Always true, so hover events never fall through to views behind the bar.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = MotionEventHelper.getActionMasked(ev);
        // Same scheme for touch: down (0) resets, an unhandled down skips super until up (1) or
        // cancel (3), and the event is always consumed.
        if (action == 0) {
            this.handlingTouch = false;
        }

        if (!this.handlingTouch) {
            boolean handled = super.onTouchEvent(ev);
            if (action == 0 && !handled) {
                this.handlingTouch = true;
            }
        }

        if (action == 1 || action == 3) {
            this.handlingTouch = false;
        }

        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TypedArray a = this.getContext().obtainStyledAttributes(null, StyleableRes.ActionBar, AttrRes.actionBarStyle, 0);
        // The height can differ per configuration, so it is re-read from actionBarStyle; the array
        // must be recycled after use.
        this.setContentHeight(a.getLayoutDimension(StyleableRes.ActionBar_height, 0));
        a.recycle();
        if (this.configListener != null) {
            this.configListener.onConfigurationChanged(newConfig);
        }

    }

    public int measureChildView(View child, int availableWidth, int childSpecHeight, int spacing) {
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST, capping the child at the space left. The width
        // still free after child and spacing is floored at 0: 200 available, a 150 child and 60
        // spacing give 0.
        child.measure(View.MeasureSpec.makeMeasureSpec(availableWidth, Integer.MIN_VALUE), childSpecHeight);
        availableWidth = Math.max(0, availableWidth - child.getMeasuredWidth() - spacing);
        return availableWidth;
    }

    public int positionChild(View child, int x, int y, int contentHeight, boolean reverse) {
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        // Centres the child vertically: contentHeight 56 and child height 40 put its top at y + 8.
        int childTop = y + (contentHeight - childHeight) / 2;
        if (reverse) {
            child.layout(x - childWidth, childTop, x, childTop + childHeight);
        } else {
            child.layout(x, childTop, x + childWidth, childTop + childHeight);
        }

        // Returning the signed width lets callers add it to x, moving the cursor left when reverse
        // is set.
        return reverse ? -childWidth : childWidth;
    }

    /**
     * onViewUpdated shows the view and clears canceled. onViewShown then applies the stored
     * visibility and drops the animator, unless onViewHidden has marked the run canceled.
     */
    public class VisibilityAnimationListener implements ViewStateListener {
        public boolean canceled = false;
        public int visibility;

        @Override
        public void onViewShown(View view) {
            if (!this.canceled) {
                AbstractActionBarView.this.visibilityAnimator = null;
                // Calls ViewGroup's setVisibility directly, skipping the override that would
                // cancel the animator.
                AbstractActionBarView.super.setVisibility(this.visibility);
            }
        }

        @Override
        public void onViewHidden(View view) {
            this.canceled = true;
        }

        @Override
        public void onViewUpdated(View view) {
            AbstractActionBarView.super.setVisibility(0);
            this.canceled = false;
        }
    }
}
