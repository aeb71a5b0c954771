package com.px.view.uis;

import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.TimeTool;
import com.px.ui.UiContext;

/**
 * A time field: the time as text and a view beside it (an icon); a click on either opens
 * TimeInputDialog, whose accepted time comes back through setTime. The checker, when set, may
 * refuse a time (checkTime gives the message), and the dialog refuses years before getMinYear.
 */
public class TimeInput implements ClickListener {

	private final UiContext context;
	private final String popUpTitle;
	private final ILineLayout view;
	private final ILabel timeLabel;
	private long time;
	private boolean showDateOnly;
	private TimeInputChecker checker;
	private int minYear = 1970;

	public TimeInput(UiContext context, TextStyle font, IView icon, int iconWidth, int iconHeight, long time,
			String popUpTitle) {
		UiBuilder ui = context.getUiBuilder();
		this.context = context;
		this.time = time;
		this.popUpTitle = popUpTitle;
		this.view = ui.newLineLayout();
		this.timeLabel = ui.newLabel("", font);
		view.add(timeLabel, new LayoutParams(16));
		view.add(icon, new LayoutParams(iconWidth, iconHeight).setGravity(16).setScaleMargins(ui, 15, 0, 0, 0));
		timeLabel.setOnClickListener(this);
		view.setOnClickListener(this);
		view.setCursor(12);
		updateLabel();
	}

	@Override
	public void onClick(IView v) {
		new TimeInputDialog(this).show();
	}

	/** The text of the time as the label shows it: the date alone, or date and time. */
	public String getTimeStringValue() {
		return showDateOnly ? TimeTool.fullDate(time) : TimeTool.dateTime(time);
	}

	protected void updateLabel() {
		timeLabel.setText(getTimeStringValue());
	}

	public IView getView() {
		return view;
	}

	public ILabel getTimeLabel() {
		return timeLabel;
	}

	public UiContext getContext() {
		return context;
	}

	public String getPopUpTitle() {
		return popUpTitle;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
		updateLabel();
	}

	public boolean isShowDateOnly() {
		return showDateOnly;
	}

	public void setShowDateOnly(boolean showDateOnly) {
		if (this.showDateOnly != showDateOnly) {
			this.showDateOnly = showDateOnly;
			updateLabel();
		}
	}

	public void setChecker(TimeInputChecker checker) {
		this.checker = checker;
	}

	/** The checker's message for the time, or null when it is accepted (or no checker is set). */
	public String checkTime(long time) {
		return checker == null ? null : checker.checkTime(time);
	}

	public int getMinYear() {
		return minYear;
	}

	public void setMinYear(int minYear) {
		this.minYear = minYear;
	}
}
