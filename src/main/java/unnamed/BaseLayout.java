/*
 * A view group base whose subclasses place their children in layoutContent. Each layout pass
 * compares the new size with the last one stored, reports a change to an optional listener, and
 * then calls the listener's onEvent after every pass. Key and touch events go first to optional
 * handlers, and only events they do not consume reach normal dispatch. Errors in dispatch and
 * layout are logged and swallowed. The static helpers turn layout params into measure specs and
 * place a child.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLayout extends ViewGroup {
    /**
     * setName ignores null, so the default empty name stays until a non-null one is given.
     */
    public String name = "";
    /**
     * Both start at 0, so the first pass with a real size reports onResize(0, 0, w, h).
     */
    public int lastWidth = 0;
    public int lastHeight = 0;
    public Listener layoutListener;

    public KeyEventHandler keyEventDispatcher;
    public TouchDispatcher touchEventDispatcher;

    public BaseLayout(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (keyEventDispatcher != null && keyEventDispatcher.dispatchKeyEvent(event)) {
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } catch (Throwable error) {
            AppLog.error("BaseLayout", error);
            // After an error the event is reported as consumed, so it is not passed on to other
            // views.
            return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            if (touchEventDispatcher != null && touchEventDispatcher.dispatchTouchEvent(event)) {
                return true;
            } else {
                return super.dispatchTouchEvent(event);
            }
        } catch (Throwable error) {
            AppLog.error("BaseLayout", error);
            return true;
        }
    }

    public KeyEventHandler getKeyEventDispatcher() {
        return keyEventDispatcher;
    }

    public String getName() {
        return name;
    }

    public TouchDispatcher getTouchEventDispatcher() {
        return touchEventDispatcher;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        try {
            // Example: laid out from (0,0) to (480,800) after a size of 480x600, this reports
            // onResize(480, 600, 480, 800).
            if (width != lastWidth || height != lastHeight) {
                if (layoutListener != null) {
                    // The listener sees the old size because the stored fields are updated only
                    // after this call.
                    layoutListener.onResize(lastWidth, lastHeight, width, height);
                }
                lastWidth = width;
                lastHeight = height;
            }
            // Subclasses get width and height, not right and bottom.
            layoutContent(left, top, width, height);
            if (layoutListener != null) {
                // Runs after every pass, whether or not the size changed.
                layoutListener.onEvent();
            }
        } catch (Throwable error) {
            AppLog.error("BaseLayout", error);
        }
    }

    public abstract void layoutContent(int left, int top, int width, int height);

    public void setKeyEventDispatcher(KeyEventHandler keyEventDispatcher) {
        this.keyEventDispatcher = keyEventDispatcher;
    }

    public void setLayoutListener(Listener layoutListener) {
        this.layoutListener = layoutListener;
    }

    public void setName(String name) {
        if (name != null) {
            this.name = name;
        }
    }

    public void setTouchEventDispatcher(TouchDispatcher touchEventDispatcher) {
        this.touchEventDispatcher = touchEventDispatcher;
    }

    // Negative sizes are special modes: -2 wraps content, -1 fills the parent minus margins,
    // -5 (width) and -4 (height) take the parent's other dimension.
    public static void measureChild(View child, int parentWidth, int parentHeight, unnamed.LayoutParams params) {
        int width, height;
        switch (params.width) {
            // Wrap-content measures with UNSPECIFIED, so the child picks its own size and the
            // parent size is only a hint.
            case -2: width = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.UNSPECIFIED); break;
            // Margins are subtracted: a 480 wide parent with margins 10 and 20 gives an exact width
            // of 450. Margins larger than the parent (a row of no size yet) give 0, not a negative
            // size, which a spec would read as a huge one.
            case -1: width = MeasureSpec.makeMeasureSpec(Math.max(0, parentWidth - params.leftMargin - params.rightMargin), MeasureSpec.EXACTLY); break;
            // Example: in a parent 300 high, the child is exactly 300 wide, whatever the parent's
            // width.
            case -5: width = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY); break;
            default:
                if (params.width >= 0) {
                    width = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
                } else {
                    // Any other negative value gives the raw spec 0. That is UNSPECIFIED with size
                    // 0, because UNSPECIFIED is 0.
                    width = 0;
                }
                break;
        }
        switch (params.height) {
            case -2: height = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.UNSPECIFIED); break;
            case -1: height = MeasureSpec.makeMeasureSpec(Math.max(0, parentHeight - params.topMargin - params.bottomMargin), MeasureSpec.EXACTLY); break;
            // Height copies the parent's width exactly, the mirror of the -5 width case.
            case -4: height = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY); break;
            default:
                if (params.height >= 0) {
                    height = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
                } else {
                    height = 0;
                }
                break;
        }
        child.measure(width, height);
    }

    /**
     * Re-measures at the exact slot size only when that size differs from the measured size or the
     * view is dirty, and returns whether it did. Example: measured 100x40, not dirty, placed at
     * 100x40 gives no measure and false.
     */
    public static boolean layoutChild(View v, int x, int y, int width, int height) {
        boolean changed;
        if (width != v.getMeasuredWidth() || height != v.getMeasuredHeight() || v.isDirty()) {
            changed = true;
            v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            changed = false;
        }
        // The child is always placed, even when no re-measure was needed.
        v.layout(x, y, x + width, y + height);
        return changed;
    }

    public void relayout() {
        // Calls layoutContent directly, so no listener is notified and the stored last size is not
        // updated.
        layoutContent(super.getLeft(), super.getTop(), super.getWidth(), super.getHeight());
    }
}
