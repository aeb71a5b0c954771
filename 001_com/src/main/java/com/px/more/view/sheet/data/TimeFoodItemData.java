package com.px.more.view.sheet.data;

import com.chen.iui.table.TableRowModel;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import unnamed.TimeFoodSheetGroup;
import unnamed.TimeFoodSheetItem;

/**
 * One row of the time food report: a food sold in a time slot (the group). The slot's time and the
 * food type are empty (null) when the row before shows the same, so the table joins those cells.
 */
public class TimeFoodItemData implements TableRowModel {
	private static final String TAG = "TimeFoodItemData";

	/**
	 * The column indexes must follow the order of the table's columns.
	 */
	private static final int COLUMN_TIME = 0;
	private static final int COLUMN_FOOD_TYPE = COLUMN_TIME + 1;
	private static final int COLUMN_FOOD_NAME = COLUMN_FOOD_TYPE + 1;
	private static final int COLUMN_PRICE = COLUMN_FOOD_NAME + 1;
	private static final int COLUMN_NUM = COLUMN_PRICE + 1;
	private static final int COLUMN_NEED = COLUMN_NUM + 1;
	private static final int COLUMN_REAL = COLUMN_NEED + 1;

	final private TimeFoodSheetGroup group;
	final private TimeFoodSheetItem item;
	final private TimeFoodItemData preData;

	public TimeFoodItemData(TimeFoodSheetGroup group, TimeFoodSheetItem item, TimeFoodItemData preData) {
		this.group = group;
		this.item = item;
		this.preData = preData;
	}

	public TimeFoodSheetGroup getGroup() {
		return group;
	}

	public TimeFoodSheetItem getItem() {
		return item;
	}

	/** The same time slot and the same food type. */
	public boolean isSameGroup(TimeFoodSheetGroup group, TimeFoodSheetItem item) {
		return this.group == group && this.item.foodTypeName.equals(item.foodTypeName);
	}

	@Override
	public Object getValue(int columnIndex) {
		Object v;
		switch (columnIndex) {
		case COLUMN_TIME:
			v = preData != null && preData.group == group ? null : TimeTool.time2(group.startTime);
			break;
		case COLUMN_FOOD_TYPE:
			v = preData != null && preData.isSameGroup(group, item) ? null : item.foodTypeName;
			break;
		case COLUMN_FOOD_NAME:
			v = item.combo ? item.foodName + "(套餐)" : item.foodName;
			break;
		case COLUMN_PRICE:
			v = NumTool.floatString(item.price / 100.0);
			break;
		case COLUMN_NUM:
			v = NumTool.floatString(item.num);
			break;
		case COLUMN_NEED:
			v = NumTool.floatString(item.needMony);
			break;
		case COLUMN_REAL:
			v = NumTool.floatString(item.realMony);
			break;
		default:
			v = "";
		}
		return v;
	}

	@Override
	public void setValue(Object value, int columnIndex) {
	}

	/**
	 * Only the count and money columns have numeric values; every other column gives 0.
	 */
	@Override
	public double getDoubleValue(int columnIndex) {
		double v = 0;
		switch (columnIndex) {
		case COLUMN_NUM:
			v = item.num;
			break;
		case COLUMN_NEED:
			v = item.needMony;
			break;
		case COLUMN_REAL:
			v = item.realMony;
			break;
		}
		return v;
	}
}
