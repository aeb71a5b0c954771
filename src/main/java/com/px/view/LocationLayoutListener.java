package com.px.view;

import com.chen.iui.listener.LayoutListener;
import com.chen.ui.LayoutParams;

/**
 * Keeps a view placed by its margins (the keyboard icon) inside its frame when the frame changes
 * size: once the view has been moved by hand (setFirst(true)), its place is scaled with the frame
 * and kept within it, as a drag keeps it ([-35, size - 15]).
 */
public class LocationLayoutListener implements LayoutListener {

	private final LayoutParams layoutParams;
	private boolean first;

	public LocationLayoutListener(LayoutParams layoutParams) {
		this.layoutParams = layoutParams;
	}

	/** The view has been placed by hand. */
	public void setFirst(boolean first) {
		this.first = first;
	}

	@Override
	public void onReLayout() {
	}

	@Override
	public void onSizeChange(int oldWidth, int oldHeight, int newWidth, int newHeight) {
		if (first && oldWidth > 0 && oldHeight > 0) {
			layoutParams.leftMargin = clamp(layoutParams.leftMargin * newWidth / oldWidth, newWidth);
			layoutParams.topMargin = clamp(layoutParams.topMargin * newHeight / oldHeight, newHeight);
		}
	}

	private static int clamp(int margin, int size) {
		return Math.min(Math.max(margin, -35), size - 15);
	}
}
