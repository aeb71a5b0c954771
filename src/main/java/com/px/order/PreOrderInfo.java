package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.VersionedSaveable;

/**
 * A pre-order (预定单) as the pre-order handler and module keep it: its cloud id, guest name and
 * phone, table, people, the time it is for and the time it was made, its bill id and state (bit 0:
 * paid). The program's version keeps it as unnamed.PreOrderInfo, in the same layout; the state
 * exists from version 8 on.
 */
public class PreOrderInfo extends VersionedSaveable<PreOrderInfo> {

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

	public String getCloudId() {
		return cloudId;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public int getPeople() {
		return people;
	}

	public void setPeople(int people) {
		this.people = people;
	}

	/** The time the pre-order is for. */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** Bit 0 of the state: the guest has arrived (checked in). */
	public boolean isPaid() {
		return (state & 0x01) > 0;
	}

	/** The time the pre-order was made. */
	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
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
