/*
 * Turns Android touch events on a View into calls on up to three listeners. A ClickListener gets
 * press, release, click, cancel and hover enter/exit, and an ItemListener gets move and hover
 * move. A ClickListener3 receives the wrapped View2 on release. Each constructor sets the View2
 * and one listener, and the setters add the rest. Each callback gets a ViewHolderInfo built from
 * the event position.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class MouseClickListener implements View.OnTouchListener {
	public final View2 view;
	public ClickListener mouseListener = null;
	public ItemListener hoverListener = null;
	public ClickListener3 clickListener = null;
	/**
	 * Axes 0 and 1 are MotionEvent.AXIS_X and AXIS_Y, and the float coordinates are truncated to
	 * int, so 12.9 becomes 12.
	 */
	public static ViewHolderInfo createEvent(View2 view, MotionEvent event) {
		return new ViewHolderInfo(view, 1, (int)event.getAxisValue(0), (int)event.getAxisValue(1));
	}
	public ClickListener getMouseListener() {
		return mouseListener;
	}
	public void setMouseListener(ClickListener listener) {
		this.mouseListener = listener;
	}
	public void setHoverListener(ItemListener listener) {
		this.hoverListener = listener;
	}
	public MouseClickListener(View2 view, ClickListener3 clickListener) {
		this.view = view;
		this.clickListener = clickListener;
	}
	public ClickListener3 getClickListener() {
		return this.clickListener;
	}
	public void setClickListener(ClickListener3 clickListener) {
		this.clickListener = clickListener;
	}
	public MouseClickListener(View2 view, ClickListener listener) {
		this.view = view;
		this.mouseListener = listener;
	}
	public MouseClickListener(View2 view, ItemListener listener) {
		this.view = view;
		this.hoverListener = listener;
	}
	public boolean onTouch(View view, MotionEvent event) {
		boolean ret = true;
		// The listeners are read once into locals, so replacing one inside a callback does not
		// change the rest of this event.
		ClickListener ml = mouseListener;
		ItemListener hl = hoverListener;
		try {
			// getAction is not masked, so extra-pointer actions such as ACTION_POINTER_DOWN that
			// carry an index match no case and are ignored.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (ml != null) {
						ViewHolderInfo e = createEvent(this.view, event);
						ml.onPresed(e);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (ml != null) {
						ViewHolderInfo e = createEvent(this.view, event);
						// Order on release: onReleased, then onClick, then the click listener.
						ml.onReleased(e);
						ml.onClick(e);
					}
					ClickListener3 cl = clickListener;
					if (cl != null) {
						// Has its own guard, so a click listener failure is logged on its own.
						// Failures in the mouse callbacks are caught by the outer handler.
						try {
							cl.onClick(this.view);
						} catch (Throwable t) {
							AppLog.error("ClickMouseListener", t);
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (hl != null) {
						hl.onItemAdded(createEvent(this.view, event));
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					if (ml != null) {
						ml.onCancel(createEvent(this.view, event));
					}
					break;
				case MotionEvent.ACTION_HOVER_MOVE:
					if (hl != null) {
						hl.onItemRemoved(createEvent(this.view, event));
					}
					break;
				case MotionEvent.ACTION_HOVER_ENTER:
					if (ml != null) {
						ml.mouseEntered(createEvent(this.view, event));
					}
					break;
				case MotionEvent.ACTION_HOVER_EXIT:
					if (ml != null) {
						ml.mouseExited(createEvent(this.view, event));
					}
					break;
			}
		} catch (Throwable t) {
			AppLog.error("ClickMouseListener", t);
		}
		// Always true, so the event counts as consumed even when no listener is set or a callback
		// threw.
		return ret;
	}
}
