package com.px.more.view.sheet.data;

import com.chen.iui.table.BaseTableModel;
import com.chen.iui.table.TableRowModel;
import unnamed.TimeFoodSheet;
import unnamed.TimeFoodSheetGroup;
import unnamed.TimeFoodSheetItem;

import java.util.ArrayList;

/**
 * Flattens the time slots (groups) of a time food sheet into table rows, the foods of one type
 * kept together inside a slot.
 */
public class TimeFoodTableModel extends BaseTableModel {
	private static final String TAG = "TimeFoodTableModel";

	private TimeFoodSheet timeFoodSheet;

	public TimeFoodTableModel(String[] columns) {
		super(columns);
	}

	/**
	 * 设置时段菜品表
	 */
	public void setTimeFoodSheet(TimeFoodSheet tf) {
		this.timeFoodSheet = tf;

		TimeFoodSheetGroup[] groups = timeFoodSheet.groups;
		rows.clear();

		if (groups != null) {
			for (int i = 0; i < groups.length; i++) {
				processGroup(groups[i]);
			}
		}

		super.fireTableDataChanged();
	}

	private void processGroup(TimeFoodSheetGroup group) {
		if (group != null) {
			ArrayList<TimeFoodSheetItem> items = group.items;
			if (items != null) {
				// start is the first row of this group, so addItem searches only this group's rows.
				int start = rows.size();
				for (int i = 0; i < items.size(); i++) {
					TimeFoodSheetItem item = items.get(i);
					if (item != null) {
						addItem(group, item, start);
					}
				}
			}
		}
	}

	/**
	 * 从start位置起，插入到最后一个同类行之后，否则追加到末尾
	 */
	private void addItem(TimeFoodSheetGroup group, TimeFoodSheetItem item, int start) {
		TimeFoodItemData titem;
		for (int i = rows.size() - 1; i >= start; i--) {
			titem = (TimeFoodItemData) rows.get(i);
			if (titem.isSameGroup(group, item)) {
				rows.add(i + 1, new TimeFoodItemData(group, item, titem));
				return;
			}
		}
		rows.add(new TimeFoodItemData(group, item, (TimeFoodItemData) (rows.size() > 0 ? (TableRowModel) rows.get(rows.size() - 1) : null)));
	}

	public TimeFoodSheet getTimeFoodSheet() {
		return timeFoodSheet;
	}
}
