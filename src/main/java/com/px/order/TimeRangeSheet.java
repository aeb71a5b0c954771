package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * A sheet of records between two times, as the history hands it to the tills (BillSheet, OpSheet,
 * DutySheet): the two times, then the records.
 */
public abstract class TimeRangeSheet<S extends TimeRangeSheet<S, R>, R extends Saveable<R>> extends Saveable<S> {

	protected long startTime;
	protected long endTime;
	protected R[] records;

	/** The reader of one record. */
	protected abstract R recordReader();

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	@Override
	public boolean write(DataOutput out) {
		try {
			out.writeLong(startTime);
			out.writeLong(endTime);
			writeSaveableArray(out, records);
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
			records = recordReader().readArray(in);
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
			writeSaveableArray(out, records, version);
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
			records = recordReader().readArray(in, version);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
}
