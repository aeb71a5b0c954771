package com.px.view.uis.set;

import unnamed.Color;
import unnamed.DutyTime;
import unnamed.TextStyle;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.NumTool;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The shift periods input of the server settings (交班时段), as the program's settings page edits
 * them (unnamed.ShiftPeriodPage): a "设置" button that opens the "班次时段" dialog, one line per
 * period with its name and its start and end in minutes of the day, a button to add a blank line
 * after it and one to remove it. The edited lines replace the held periods only when the dialog is
 * confirmed; lines with a blank name are dropped then, and none left gives null.
 */
public class DutyTimeSetView implements ClickListener, ConfirmListener {

	private static final int CMD_ADD = 1;
	private static final int CMD_REMOVE = 2;

	private final PxClientModuleManager context;
	private final UiBuilder ui;
	private final TextStyle font;
	private final IView view;
	private final List<Line> lines = new ArrayList<>();
	private ILineLayout linesView;
	private DutyTime[] dutyTimes;

	public DutyTimeSetView(PxClientModuleManager context, TextStyle font) {
		this.context = context;
		this.ui = context.getUiBuilder();
		this.font = font;
		this.view = ui.newLayoutButton("设置", font, Color.WHITE, 0xFF807F8C, 0, this);
	}

	public IView getView() {
		return view;
	}

	public DutyTime[] getDutyTimes() {
		return dutyTimes;
	}

	public void setDutyTimes(DutyTime[] dutyTimes) {
		this.dutyTimes = dutyTimes;
	}

	/** Opens the dialog on the held periods; null ones are skipped, and one blank line is always there. */
	@Override
	public void onClick(IView v) {
		lines.clear();
		if (dutyTimes != null) {
			for (DutyTime dutyTime : dutyTimes) {
				if (dutyTime != null) {
					lines.add(new Line(dutyTime));
				}
			}
		}
		if (lines.isEmpty()) {
			lines.add(new Line(new DutyTime()));
		}
		ILineLayout content = ui.newVerticalLineLayout();
		ILineLayout header = ui.newLineLayout();
		header.add(ui.newLabel("时段名称", font), new LayoutParams(0, -2).setWeight(2));
		header.add(ui.newLabel("开始时间(分)", font), new LayoutParams(0, -2).setWeight(1));
		header.add(ui.newLabel("结束时间(分)", font), new LayoutParams(0, -2).setWeight(1));
		header.add(ui.newLabel("操作", font), new LayoutParams(ui.scaleWidth(110), -2));
		content.add(header, new LayoutParams(-1, -2));
		linesView = ui.newVerticalLineLayout();
		content.add(linesView, new LayoutParams(-1, -2));
		fillLines();
		new ConfirmDialogView(context.getMainViewModule(), "班次时段", content.toJPanel()).showScale(500, this);
	}

	private void fillLines() {
		linesView.removeAll();
		for (Line line : lines) {
			linesView.add(line.view, new LayoutParams(-1, ui.scaleHeight(50)));
		}
		linesView.doLayout();
		linesView.repaint();
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			List<DutyTime> times = new ArrayList<>();
			for (Line line : lines) {
				DutyTime dutyTime = line.toDutyTime();
				if (dutyTime.getName().trim().length() > 0) {
					times.add(dutyTime);
				}
			}
			dutyTimes = times.isEmpty() ? null : times.toArray(new DutyTime[times.size()]);
		}
		return true;
	}

	/** One period's line: name, start and end (whole minutes; the stored times are milliseconds). */
	private class Line implements ClickListener {

		private final ILineLayout view;
		private final ITextField name;
		private final ITextField start;
		private final ITextField end;

		Line(DutyTime dutyTime) {
			name = ValidateInput.newTextField(ui, font, dutyTime.getName());
			start = ValidateInput.newTextField(ui, font, String.valueOf(dutyTime.getStartTime() / 60000));
			end = ValidateInput.newTextField(ui, font, String.valueOf(dutyTime.getEndTime() / 60000));
			view = ui.newLineLayout();
			view.add(name, new LayoutParams(0, -2).setWeight(2).setGravity(16));
			view.add(start, new LayoutParams(0, -2).setWeight(1).setGravity(16));
			view.add(end, new LayoutParams(0, -2).setWeight(1).setGravity(16));
			view.add(ui.newLayoutButton("+", font, Color.WHITE, 0xFF91909C, CMD_ADD, this),
					new LayoutParams(ui.scaleWidth(50), -1).setMargins(0, 4, 4, 4));
			view.add(ui.newLayoutButton("-", font, Color.WHITE, 0xFF91909C, CMD_REMOVE, this),
					new LayoutParams(ui.scaleWidth(50), -1).setMargins(0, 4, 0, 4));
		}

		DutyTime toDutyTime() {
			DutyTime dutyTime = new DutyTime();
			dutyTime.setName(name.getText());
			dutyTime.setStartTime(NumTool.atoi(start.getText()) * 60000L);
			dutyTime.setEndTime(NumTool.atoi(end.getText()) * 60000L);
			return dutyTime;
		}

		/** Plus adds a blank line after this one; minus removes this one, leaving a blank line when it was the last. */
		@Override
		public void onClick(IView v) {
			int index = lines.indexOf(this);
			if (index < 0) {
				return;
			}
			if (v.getId() == CMD_ADD) {
				lines.add(index + 1, new Line(new DutyTime()));
			} else {
				lines.remove(index);
				if (lines.isEmpty()) {
					lines.add(new Line(new DutyTime()));
				}
			}
			fillLines();
		}
	}
}
