package com.px.more.view.sheet.data;

import com.chen.iui.table.TableRowModel;
import com.chen.util.NumTool;

import unnamed.TimeFoodSheetItem;

/**
 * One dish of the time-span dish report: the span (only on the span's first dish, so the span's
 * cell takes in the dishes under it), dish type, dish, specification, practice, count, need and
 * real money.
 */
public class TimeFoodItemData implements TableRowModel {

	private static final int COLUMN_SPAN = 0;
	private static final int COLUMN_TYPE = 1;
	private static final int COLUMN_NAME = 2;
	private static final int COLUMN_SPEC = 3;
	private static final int COLUMN_PRACTICE = 4;
	private static final int COLUMN_NUM = 5;
	private static final int COLUMN_NEED = 6;
	private static final int COLUMN_REAL = 7;

	private final String span;
	private final TimeFoodSheetItem item;

	/** span is null for every dish of a span but the first. */
	public TimeFoodItemData(String span, TimeFoodSheetItem item) {
		this.span = span;
		this.item = item;
	}

	@Override
	public Object getValue(int column) {
		switch (column) {
		case COLUMN_SPAN:
			return span;
		case COLUMN_TYPE:
			return item.foodTypeName;
		case COLUMN_NAME:
			return item.foodName;
		case COLUMN_SPEC:
			return item.specification;
		case COLUMN_PRACTICE:
			return item.practice;
		case COLUMN_NUM:
			return NumTool.floatString(item.num);
		case COLUMN_NEED:
			return NumTool.floatString(item.needMony);
		case COLUMN_REAL:
			return NumTool.floatString(item.realMony);
		default:
			return "";
		}
	}

	@Override
	public double getDoubleValue(int column) {
		switch (column) {
		case COLUMN_NUM:
			return item.num;
		case COLUMN_NEED:
			return item.needMony;
		case COLUMN_REAL:
			return item.realMony;
		default:
			return 0;
		}
	}

	/** The rows are read only. */
	@Override
	public void setValue(Object value, int column) {
	}
}
