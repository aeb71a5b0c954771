package com.px.more.view.sheet.data;

import com.chen.util.NumTool;

import unnamed.TimeFoodSheetItem;

/**
 * One dish of the time-span dish report: the span, dish type, dish, specification, practice,
 * count, need and real money.
 */
public class TimeFoodItemData extends SpanItemData<TimeFoodSheetItem> {

	private static final int COLUMN_TYPE = 1;
	private static final int COLUMN_NAME = 2;
	private static final int COLUMN_SPEC = 3;
	private static final int COLUMN_PRACTICE = 4;
	private static final int COLUMN_NUM = 5;
	private static final int COLUMN_NEED = 6;
	private static final int COLUMN_REAL = 7;

	public TimeFoodItemData(String span, TimeFoodSheetItem item) {
		super(span, item);
	}

	@Override
	protected Object getItemValue(int column) {
		switch (column) {
		case COLUMN_TYPE:
			return item.foodTypeName;
		case COLUMN_NAME:
			return item.foodName;
		case COLUMN_SPEC:
			return item.specification;
		case COLUMN_PRACTICE:
			return item.practice;
		case COLUMN_NUM:
		case COLUMN_NEED:
		case COLUMN_REAL:
			return NumTool.floatString(getDoubleValue(column));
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
}
