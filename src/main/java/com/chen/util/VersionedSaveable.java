package com.chen.util;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

/**
 * A Saveable with a layout for each protocol version: its plain write and read use the newest
 * layout (Integer.MAX_VALUE).
 */
public abstract class VersionedSaveable<T extends Saveable<T>> extends Saveable<T> {

	@Override
	public boolean write(DataOutput out) {
		return write(out, Integer.MAX_VALUE);
	}

	@Override
	public boolean read(DataInput in) {
		return read(in, Integer.MAX_VALUE);
	}

	@Override
	public abstract boolean write(DataOutput out, int version);

	@Override
	public abstract boolean read(DataInput in, int version);
}
