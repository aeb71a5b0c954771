package loader;

import android.view.View;
import android.view.ViewParent;

/**
 * Holds nested-scroll state for one view. The accepting parent is kept from startNestedScroll
 * until stopNestedScroll.
 */
public class NestedScrollHelper {
	

	
	public final View view;
    public boolean nestedScrollingEnabled;
    public ViewParent nestedScrollingParent;
    /**
     * Lazily created scratch array, reused when a caller passes no consumed array.
     */
    public int[] tmpOffset;
    
    
	public NestedScrollHelper(View view2) {
		this.view = view2;
	}
	
	 /**
     * Stop a nested scroll in progress.
     *
     * @see #startNestedScroll(int)
     */
    public void stopNestedScroll() {
        if (nestedScrollingParent != null) {
            ViewParentCompat.onStopNestedScroll(nestedScrollingParent, view);
            // After this, hasNestedScrollingParent() is false and every dispatch returns false
            // until a new start.
            nestedScrollingParent = null;
        }
    }

    /**
     * Enable or disable nested scrolling for this view.
     *
     * <p>If nested scrolling was enabled, a nested scroll in progress is stopped first.</p>
     *
     * <p>The default value is false.</p>
     *
     * @param enabled true to enable nested scrolling, false to disable
     */
    public void setNestedScrollingEnabled(boolean enabled) {
        // Any active nested scroll is stopped whenever the current setting is enabled, even if
        // enabled does not change.
        if (nestedScrollingEnabled) {
            ViewDirectionHelper.stopNestedScroll(view);
        }
        nestedScrollingEnabled = enabled;
    }

    /**
     * Returns true if this view has a nested scrolling parent.
     *
     * @return true if a parent accepted a call to {@link #startNestedScroll(int)} and
     *         has not yet been stopped by a call to {@link #stopNestedScroll()}
     */
    public boolean hasNestedScrollingParent() {
        return nestedScrollingParent != null;
    }

    /**
     * Dispatch a fling to the nested scrolling parent.
     *
     * @param velocityX X velocity in pixels per second
     * @param velocityY Y velocity in pixels per second
     * @param consumed true if the child consumed the fling
     * @return true if a nested scrolling parent consumed the fling
     */
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // Flings reach the parent only while enabled and after a parent accepted; otherwise the
        // result is false.
        if (isNestedScrollingEnabled() && nestedScrollingParent != null) {
            return ViewParentCompat.onNestedFling(nestedScrollingParent, view, velocityX,
                    velocityY, consumed);
        }
        return false;
    }

    /**
     * Dispatch a nested pre-fling to the nested scrolling parent.
     *
     * @param velocityX X velocity in pixels per second
     * @param velocityY Y velocity in pixels per second
     * @return true if a nested scrolling parent consumed the fling
     */
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (isNestedScrollingEnabled() && nestedScrollingParent != null) {
            return ViewParentCompat.onNestedPreFling(nestedScrollingParent, view, velocityX, velocityY);
        }
        return false;
    }

    /**
     * Begin a nestable scroll operation along the given axes.
     *
     * <p>Walks up the parents until one accepts the nested scroll.</p>
     *
     * @see #dispatchNestedScroll(int, int, int, int, int[])
     * @see #dispatchNestedPreScroll(int, int, int[], int[])
     *
     * @param axes scroll axes flags
     * @return true if a cooperative parent was found or a nested scroll is already in progress
     */
    public boolean startNestedScroll(int axes) {
        // A repeated start does not ask the parents again, so the axes of the later call are
        // ignored.
        if (hasNestedScrollingParent()) {
            // Already in progress
            return true;
        }
        if (isNestedScrollingEnabled()) {
            ViewParent p = view.getParent();
            View child = view;
            while (p != null) {
                // child is p's direct child on the path down to view. view is passed as the target
                // to every parent.
                if (ViewParentCompat.onStartNestedScroll(p, child, view, axes)) {
                    nestedScrollingParent = p;
                    ViewParentCompat.onNestedScrollAccepted(p, child, view, axes);
                    return true;
                }
                // A parent that is not a View keeps the previous child for the next level up.
                if (p instanceof View) {
                    child = (View) p;
                }
                // The walk ends at the root. If no parent accepts, the result is false and no
                // parent is stored.
                p = p.getParent();
            }
        }
        return false;
    }

    /**
     * Returns true if this view has nested scrolling enabled.
     *
     * @return true if nested scrolling is enabled
     */
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingEnabled;
    }

    /**
     * Dispatch one step of a nested scrolling operation to the nested scrolling parent.
     *
     * @param dxConsumed Horizontal distance in pixels consumed by this view during this scrolling step
     * @param dyConsumed Vertical distance in pixels consumed by this view during this scrolling step
     * @param dxUnconsumed Horizontal scroll distance in pixels not consumed by this view
     * @param dyUnconsumed Vertical scroll distance in pixels not consumed by this view
     * @param offsetInWindow Optional. If not null, receives the change of the view's
     *                       location in the window caused by the dispatch.
     * @return true if the step was dispatched to the parent
     */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        if (isNestedScrollingEnabled() && nestedScrollingParent != null) {
            // A step with no distance on any axis is not sent to the parent and returns false.
            if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    // Location is read before and after the parent call, so offsetInWindow ends up
                    // holding the shift the parent caused. E.g. y 300 then 280 gives
                    // offsetInWindow[1] = -20.
                    view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                ViewParentCompat.onNestedScroll(nestedScrollingParent, view, dxConsumed, dyConsumed,
                        dxUnconsumed, dyUnconsumed);

                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                return true;
            } else if (offsetInWindow != null) {
                // No motion, no dispatch. Keep offsetInWindow up to date.
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    /**
     * Dispatch one step of a nested scrolling operation to the nested scrolling parent before
     * this View processes the same movement.
     *
     * @param dx Horizontal distance in pixels to scroll
     * @param dy Vertical distance in pixels to scroll
     * @param consumed Out parameter. consumed[0] will contain the horizontal scroll distance
     *                 consumed by the parent. consumed[1] will contain the vertical scroll
     *                 distance consumed by the parent.
     * @param offsetInWindow Optional. If not null, receives the change of the view's
     *                       location in the window caused by the dispatch.
     * @return true if the parent consumed some or all of the scroll delta
     */
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        if (isNestedScrollingEnabled() && nestedScrollingParent != null) {
            if (dx != 0 || dy != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                // With no caller array, the parent still gets one to write into. The amounts are
                // then seen only through the return value.
                if (consumed == null) {
                    if (tmpOffset == null) {
                        tmpOffset = new int[2];
                    }
                    consumed = tmpOffset;
                }
                // Zeroed first, so a parent that writes nothing reports nothing consumed, and
                // stale values from an earlier step never count.
                consumed[0] = 0;
                consumed[1] = 0;
                ViewParentCompat.onNestedPreScroll(nestedScrollingParent, view, dx, dy, consumed);

                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                // True when the parent consumed any distance on either axis.
                return consumed[0] != 0 || consumed[1] != 0;
            } else if (offsetInWindow != null) {
                // With no motion the offset is reset to zero, so callers never read a stale shift.
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }
    
}
