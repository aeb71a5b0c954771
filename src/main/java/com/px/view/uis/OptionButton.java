/*
 * An on/off toggle control: a frame layout whose border is a RectMovePainter, which also holds the
 * boolean state read by isTrue. Clicks on the frame come back to onClick, which throttles them,
 * flips the painter's state and reports the new state, tagged with this button's id, to an
 * optional SelectChangeListener.
 */
package com.px.view.uis;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.util.Log;
import com.chen.util.TimeTool;

public class OptionButton implements ClickListener {

	private static final String TAG = "OptionButton";
	private final IFrameLayout view;
	private RectMovePainter painter;
	/**
	 * This id is only handed back to the listener, so one listener can tell several buttons apart;
	 * setId affects later clicks.
	 */
	private int id;
	private SelectChangeListener listener;

	public OptionButton(UiBuilder ui, int bkColor, TextStyle font, Color trueColor, Color falseColor, String trueStr, String falseStr, int id) {
		this(ui, bkColor, font, trueColor, falseColor, trueStr, falseStr, id, true);
	}

	public OptionButton(UiBuilder ui, int bkColor, TextStyle font, Color trueColor, Color falseColor, String trueStr, String falseStr, int id, boolean init) {
		this.view = ui.newFrameLayout();
		view.setBackGroundColor(bkColor);
		painter = new RectMovePainter(ui, view, font, trueColor, falseColor, trueStr, falseStr, init);
		view.setBorder(painter);
		view.setOnClickListener(this);
		this.id = id;
		this.view.setCursor(12);
	}

	public void setWidth(int width) {
		painter.setWidth(width);
	}

	public void setListener(SelectChangeListener listener) {
		this.listener = listener;
	}

	public IView getView() {
		// Callers add this panel to a parent layout; the frame itself stays private.
		return view.toJPanel();
	}

	public boolean isTrue() {
		return painter.isIsTrue();
	}

	/**
	 * Toggles without the 300 ms throttle and without notifying the listener, as does setIsTrue.
	 */
	public void switchTrue() {
		painter.switchTrue();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Starts at 0, so the first click passes the throttle whenever the clock reads above 300 ms.
	 */
	private long lastClickTime;

	@Override
	public void onClick(IView view) {
		long time = TimeTool.currentTimeMillis();
		// Clicks arriving within 300 ms of the last accepted click are dropped entirely: no toggle
		// and no callback.
		if (time - lastClickTime > 300) { // 300毫秒内，只响应1次
			lastClickTime = time;
			// The listener receives the state after the toggle: 1 for true, 0 for false.
			boolean isTrue = painter.switchTrue();
			Log.d(TAG, "点击开关 %s", isTrue() ? painter.getTrueStr() : painter.getFalseStr());
			if (listener != null) {
				listener.onSelectChange(id, isTrue ? 1 : 0);
			}
		}
	}

	public void setAverageSplite(boolean isAverage) {
		painter.setAverageSplite(isAverage);
	}

	public void setIsTrue(boolean isTrue) {
		this.painter.setIsTrue(isTrue);
	}
}
