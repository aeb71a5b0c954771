package com.px.view.uis;

import unnamed.TextStyle;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.ui.UiContext;

/**
 * A period: "时间 [start] 至 [end]", two TimeInput fields, each opening its time dialog on a
 * click (as unnamed.TimeRangePicker in the newer version).
 */
public class RangeTimeInput {

	private static final String DATE_ICON = "/img/bill/date.png";

	private final ILineLayout view;
	private final TimeInput startTimeInput;
	private final TimeInput endTimeInput;

	public RangeTimeInput(UiContext context, TextStyle font, long startTime, long endTime) {
		UiBuilder ui = context.getUiBuilder();
		view = ui.newLineLayout();
		int iconSize = ui.scaleFont(30);
		startTimeInput = new TimeInput(context, font, newIcon(ui), iconSize, iconSize, startTime, "开始时间设置");
		endTimeInput = new TimeInput(context, font, newIcon(ui), iconSize, iconSize, endTime, "结束时间设置");
		view.add(ui.newLabel("时间", font), new LayoutParams(16).setScaleMargins(ui, 0, 0, 15, 0));
		view.add(startTimeInput.getView());
		view.add(ui.newLabel("至", font), new LayoutParams(16).setScaleMargins(ui, 15, 0, 15, 0));
		view.add(endTimeInput.getView());
	}

	private static IView newIcon(UiBuilder ui) {
		ILayout icon = ui.newLayoutLabel(DATE_ICON);
		return icon.toJPanel();
	}

	public IView getView() {
		return view;
	}

	public long getStartTime() {
		return startTimeInput.getTime();
	}

	public long getEndTime() {
		return endTimeInput.getTime();
	}

	public void setStartTime(long startTime) {
		startTimeInput.setTime(startTime);
	}

	public void setEndTime(long endTime) {
		endTimeInput.setTime(endTime);
	}

	public TimeInput getStartTimeInput() {
		return startTimeInput;
	}

	public TimeInput getEndTimeInput() {
		return endTimeInput;
	}
}
