package com.px.listener;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.Saveable2;

/**
 * A pushed change whose record stands only in the program's form (unnamed.Saveable2): the
 * ChangeListener reads it with a RecordEvent made on that record's prototype, and the listeners
 * take the record with getRecord. Its layout is the record's own; the toolkit's data streams are
 * AccessOut buffers, which are the program's readers and writers too (as OutOrderEvent).
 */
public class RecordEvent<T extends Saveable2<T>> extends Saveable<RecordEvent<T>> {

	private final T prototype;

	private T record;

	public RecordEvent(T prototype) {
		this.prototype = prototype;
	}

	public RecordEvent(T prototype, T record) {
		this.prototype = prototype;
		this.record = record;
	}

	/** The record read, null before a read. */
	public T getRecord() {
		return record;
	}

	@Override
	public RecordEvent<T> newObject() {
		return new RecordEvent<T>(prototype);
	}

	@Override
	public boolean write(DataOutput out) {
		return record != null && record.write((DataWriter2) out);
	}

	@Override
	public boolean read(DataInput in) {
		record = prototype.readObject((DataReader) in);
		return record != null;
	}

	@Override
	public boolean write(DataOutput out, int version) {
		return record != null && record.write((DataWriter2) out, version);
	}

	@Override
	public boolean read(DataInput in, int version) {
		record = prototype.readObject((DataReader) in, version);
		return record != null;
	}
}
