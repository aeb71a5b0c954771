package com.px.order;

import com.px.duty.Duty;

/**
 * A sheet of the duties (shifts) handed over between two times, as the history hands it to the tills. The program's
 * version keeps it as unnamed.TimeRange3, in the same layout: the two times, then the records.
 */
public class DutySheet extends TimeRangeSheet<DutySheet, Duty> {

	public static final DutySheet READER = new DutySheet();

	@Override
	public DutySheet newObject() {
		return new DutySheet();
	}

	@Override
	public DutySheet[] newArray(int size) {
		return new DutySheet[size];
	}

	@Override
	protected Duty recordReader() {
		return Duty.READER;
	}

	public void setDutys(Duty[] dutys) {
		this.records = dutys;
	}

	public Duty[] getDutys() {
		return records;
	}
}
