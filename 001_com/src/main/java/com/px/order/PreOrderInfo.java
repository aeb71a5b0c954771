package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * A pre-order (预定单) as the pre-order handler and module keep it: its cloud id, guest name and
 * phone, table, people, the time it is for and the time it was made, its bill id and state (bit 0:
 * paid). The program's version keeps it as unnamed.PreOrderInfo, in the same layout; the state
 * exists from version 8 on.
 */
public class PreOrderInfo extends Saveable<PreOrderInfo> {

	public static final PreOrderInfo READER = new PreOrderInfo();

	private String cloudId = "";
	private String name = "";
	private String phone = "";
	private String tableName = "";
	private int people = 0;
	private long time = 0;
	private long orderTime = 0;
	private String billId = "";
	private int state = 0;

	@Override
	public PreOrderInfo newObject() {
		return new PreOrderInfo();
	}

	@Override
	public PreOrderInfo[] newArray(int size) {
		return new PreOrderInfo[size];
	}

	/** The time the pre-order was made. */
	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	@Override
	public boolean write(DataOutput out) {
		return write(out, Integer.MAX_VALUE);
	}

	@Override
	public boolean read(DataInput in) {
		return read(in, Integer.MAX_VALUE);
	}

	@Override
	public boolean write(DataOutput out, int version) {
		try {
			out.writeUTF(cloudId);
			out.writeUTF(name);
			out.writeUTF(phone);
			out.writeUTF(tableName);
			out.writeInt(people);
			out.writeLong(time);
			out.writeLong(orderTime);
			out.writeUTF(billId);
			if (version > 7) {
				out.writeInt(state);
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput in, int version) {
		try {
			cloudId = in.readUTF();
			name = in.readUTF();
			phone = in.readUTF();
			tableName = in.readUTF();
			people = in.readInt();
			time = in.readLong();
			orderTime = in.readLong();
			billId = in.readUTF();
			if (version > 7) {
				state = in.readInt();
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public String toString() {
		return "PreOrderInfo{cloudId=" + cloudId + ", name=" + name + ", phone=" + phone + ", tableName=" + tableName
				+ ", people=" + people + ", time=" + time + ", orderTime=" + orderTime + ", billId=" + billId
				+ ", state=" + state + "}";
	}
}
