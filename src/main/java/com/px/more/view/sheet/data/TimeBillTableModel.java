package com.px.more.view.sheet.data;

import com.chen.iui.table.BaseTableModel;
import com.chen.util.TimeTool;

import unnamed.TimeBillSheet;
import unnamed.TimeBillSheetGroup;
import unnamed.TimeBillSheetItem;

/**
 * The time-span bill report as a table: the spans in order, each span's bills under it.
 */
public class TimeBillTableModel extends BaseTableModel {

	private TimeBillSheet sheet;

	public TimeBillTableModel(String[] columns) {
		super(columns);
	}

	public void setSheet(TimeBillSheet sheet) {
		this.sheet = sheet;
		rows.clear();
		TimeBillSheetGroup[] groups = sheet == null ? null : sheet.groups;
		if (groups != null) {
			for (TimeBillSheetGroup group : groups) {
				if (group == null || group.items == null) {
					continue;
				}
				String span = getSpan(group.startTime, sheet.endTime, sheet.splitTime);
				for (TimeBillSheetItem item : group.items) {
					if (item != null) {
						rows.add(new TimeBillItemData(span, item));
						span = null;
					}
				}
			}
		}
		fireTableDataChanged();
	}

	/**
	 * The span's day and its start and end times ("12-15 10:00-10:29"; the sheet's end for a single
	 * span), for the time reports' spans (TimeFoodTableModel's too).
	 */
	static String getSpan(long startTime, long sheetEndTime, int splitTime) {
		long end = splitTime <= 0 ? sheetEndTime : Math.min(sheetEndTime, startTime + splitTime - 1);
		return TimeTool.date(startTime) + " " + TimeTool.hourMinute(startTime) + "-" + TimeTool.hourMinute(end);
	}

	public TimeBillSheet getSheet() {
		return sheet;
	}
}
