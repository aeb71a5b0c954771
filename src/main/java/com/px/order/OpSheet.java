package com.px.order;


/**
 * A sheet of the operations logged between two times, as the history hands it to the tills. The program's
 * version keeps it as unnamed.TimeRangeRecords, in the same layout: the two times, then the records.
 */
public class OpSheet extends TimeRangeSheet<OpSheet, Op> {

	public static final OpSheet READER = new OpSheet();

	@Override
	public OpSheet newObject() {
		return new OpSheet();
	}

	@Override
	public OpSheet[] newArray(int size) {
		return new OpSheet[size];
	}

	@Override
	protected Op recordReader() {
		return Op.READER;
	}

	public void setOps(Op[] ops) {
		this.records = ops;
	}
}
