/*
 * Lets the user drag a floating element around a base frame layout, and toggles an on-screen
 * keyboard when the element is clicked. A press records the pointer position. Each drag then
 * shifts the layout params' margins by the pointer's movement since the previous event, clamps
 * them and asks the base to lay out again. The showIng flag is the keyboard visibility shared by
 * click toggles, the show methods and the keyboard's own change callback.
 */
package com.px.view;

import com.chen.iui.IFrameLayout;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MouseMoveListener;
import com.chen.ui.LayoutParams;
import com.px.client.module.MainViewModule;
import com.px.view.keybarrd.KeyBoard;
import com.px.view.keybarrd.KeyBoardListener;

public class MoveWithMouseListener implements MouseMoveListener, MouseClickListener, KeyBoardListener {
	private static final String TAG = "MoveWithMouseListener";
	private final LayoutParams layoutParams;
	/**
	 * Both start at -1 until onPresed stores the press point; drag offsets are measured from it,
	 * so a press must come before the drag.
	 */
	private int lastX = -1;
	private int lastY = -1;
	private final IFrameLayout base;
	private final LocationLayoutListener layoutListener;
	private final KeyBoard keyBoard;
	private boolean showIng = false;
	MainViewModule main;

	public MoveWithMouseListener(IFrameLayout base, LayoutParams layoutParams, LocationLayoutListener layoutListener,
			KeyBoard keyBoard, MainViewModule main) {
		super();
		this.base = base;
		this.layoutParams = layoutParams;
		this.layoutListener = layoutListener;
		this.keyBoard = keyBoard;
		this.main = main;
		// Hides both the keyboard and its icon so they match showIng starting as false.
		this.keyBoard.setShow(false);
		this.main.setKeyBoardIcon(false);
	}

	@Override
	public void mouseMoved(CMouseEvent e) {
	}

	@Override
	public void mouseDragged(CMouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		int offsetX = x - lastX;
		int offsetY = y - lastY;
		// Keeps each margin within [-35, size - 15]: with a base 800 wide, a margin of 780 plus an
		// offset of 30 gives 810, which is cut to 785.
		layoutParams.leftMargin = Math.min(Math.max(layoutParams.leftMargin + offsetX, -35), base.getWidth() - 15);
		layoutParams.topMargin = Math.min(Math.max(layoutParams.topMargin + offsetY, -35), base.getHeight() - 15);
		base.updateLayout(e.getSource());
		lastX = x;
		lastY = y;
		layoutListener.setFirst(true);
	}

	@Override
	public void onClick(CMouseEvent e) {
		// Unlike showKeyBoard and updateShowKeyBoard, a click also updates the main view's
		// keyboard icon.
		showIng = !showIng;
		keyBoard.setShow(showIng);
		main.setKeyBoardIcon(showIng);
	}

	@Override
	public void mouseEntered(CMouseEvent e) {
	}

	@Override
	public void mouseExited(CMouseEvent e) {
	}

	@Override
	public void onPresed(CMouseEvent e) {
		lastX = e.getX();
		lastY = e.getY();
	}

	@Override
	public void onReleased(CMouseEvent e) {
	}

	@Override
	public void onCancel(CMouseEvent e) {
	}

	public void showKeyBoard(boolean show) {
		if (showIng != show) {
			showIng = show;
			keyBoard.setShow(showIng);
		}
	}

	public void updateShowKeyBoard(boolean show) {
		if (showIng != show) {
			showIng = show;
			keyBoard.setShow(showIng);
		}
	}

	/**
	 * Leaves showIng unchanged, so a later click toggles from the old value unless
	 * onKeyBoardShowChanged reports the new one.
	 */
	public void showKeyBoardUnConditon(boolean show) {
		keyBoard.setShow(show);
	}

	@Override
	public void onKeyBoardShowChanged(boolean showIng) {
		this.showIng = showIng;
	}

}
