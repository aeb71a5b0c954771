package com.px.more.view.sheet.data;

import com.chen.iui.table.BaseTableModel;

import unnamed.TimeFoodSheet;
import unnamed.TimeFoodSheetGroup;
import unnamed.TimeFoodSheetItem;

/**
 * The time-span dish report as a table: the spans in order, each span's dishes under it.
 */
public class TimeFoodTableModel extends BaseTableModel {

	private TimeFoodSheet sheet;

	public TimeFoodTableModel(String[] columns) {
		super(columns);
	}

	public void setSheet(TimeFoodSheet sheet) {
		this.sheet = sheet;
		rows.clear();
		TimeFoodSheetGroup[] groups = sheet == null ? null : sheet.groups;
		if (groups != null) {
			for (TimeFoodSheetGroup group : groups) {
				if (group == null || group.items == null) {
					continue;
				}
				String span = TimeBillTableModel.getSpan(group.startTime, sheet.endTime, sheet.splitTime);
				for (TimeFoodSheetItem item : group.items) {
					if (item != null) {
						rows.add(new TimeFoodItemData(span, item));
						span = null;
					}
				}
			}
		}
		fireTableDataChanged();
	}

	public TimeFoodSheet getSheet() {
		return sheet;
	}
}
