package com.px.view;

import com.chen.iui.IFrameLayout;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MouseMoveListener;
import com.chen.ui.LayoutParams;

/**
 * Drags a view placed at the bottom of its frame (the on-screen keyboard) up and down by its
 * bottom margin, kept within the frame.
 */
public class YMoveWithMouseListener implements MouseMoveListener, MouseClickListener {

	private final IFrameLayout base;
	private final LayoutParams layoutParams;
	private int lastY = -1;

	public YMoveWithMouseListener(IFrameLayout base, LayoutParams layoutParams) {
		this.base = base;
		this.layoutParams = layoutParams;
	}

	@Override
	public void mouseMoved(CMouseEvent e) {
	}

	@Override
	public void mouseDragged(CMouseEvent e) {
		int y = e.getY();
		int offsetY = y - lastY;
		int max = Math.max(0, base.getHeight() - Math.max(layoutParams.height, 0));
		layoutParams.bottomMargin = Math.min(Math.max(layoutParams.bottomMargin - offsetY, 0), max);
		base.updateLayout(e.getSource());
		lastY = y;
	}

	@Override
	public void onPresed(CMouseEvent e) {
		lastY = e.getY();
	}

	@Override
	public void onReleased(CMouseEvent e) {
	}

	@Override
	public void onClick(CMouseEvent e) {
	}

	@Override
	public void onCancel(CMouseEvent e) {
	}

	@Override
	public void mouseEntered(CMouseEvent e) {
	}

	@Override
	public void mouseExited(CMouseEvent e) {
	}
}
