package com.px.order.out;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.OutOrderInfo;

/**
 * An out order as the event module sends it to the tills (event 163): the program's OutOrderInfo
 * in its own binary form, which the tills read back as an OutOrderInfo. The toolkit's data streams
 * are AccessOut buffers, which are the program's readers and writers too.
 */
public class OutOrderEvent extends com.chen.util.Saveable<OutOrderEvent> {

	/** Reads the out orders of the event (a till's reader of event 163). */
	public static final OutOrderEvent READER = new OutOrderEvent();

	private OutOrderInfo order;

	public OutOrderEvent() {
		this(new OutOrderInfo());
	}

	public OutOrderEvent(OutOrderInfo order) {
		this.order = order;
	}

	public OutOrderInfo getOrder() {
		return order;
	}

	@Override
	public OutOrderEvent newObject() {
		return new OutOrderEvent();
	}

	@Override
	public OutOrderEvent[] newArray(int size) {
		return new OutOrderEvent[size];
	}

	@Override
	public boolean write(DataOutput out) {
		return order.write((DataWriter2) out);
	}

	@Override
	public boolean read(DataInput in) {
		return order.read((DataReader) in);
	}

	@Override
	public boolean write(DataOutput out, int version) {
		return order.write((DataWriter2) out, version);
	}

	@Override
	public boolean read(DataInput in, int version) {
		return order.read((DataReader) in, version);
	}
}
