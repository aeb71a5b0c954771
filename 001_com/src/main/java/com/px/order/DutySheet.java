package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.px.duty.Duty;

/**
 * A sheet of the duties (shifts) handed over between two times, as the history hands it to the tills. The program's
 * version keeps it as unnamed.TimeRange3, in the same layout: the two times, then the records.
 */
public class DutySheet extends Saveable<DutySheet> {

	public static final DutySheet READER = new DutySheet();

	private long startTime;
	private long endTime;
	private Duty[] dutys;

	@Override
	public DutySheet newObject() {
		return new DutySheet();
	}

	@Override
	public DutySheet[] newArray(int size) {
		return new DutySheet[size];
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setDutys(Duty[] dutys) {
		this.dutys = dutys;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public Duty[] getDutys() {
		return dutys;
	}

	@Override
	public boolean write(DataOutput out) {
		try {
			out.writeLong(startTime);
			out.writeLong(endTime);
			writeSaveableArray(out, dutys);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput in) {
		try {
			startTime = in.readLong();
			endTime = in.readLong();
			dutys = Duty.READER.readArray(in);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean write(DataOutput out, int version) {
		try {
			out.writeLong(startTime);
			out.writeLong(endTime);
			writeSaveableArray(out, dutys, version);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput in, int version) {
		try {
			startTime = in.readLong();
			endTime = in.readLong();
			dutys = Duty.READER.readArray(in, version);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
}
