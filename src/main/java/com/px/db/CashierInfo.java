package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * Who settled an order and in which duty: the cashier's number and name, the duty, the cashier
 * device and the time. The program's version keeps it as unnamed.DutyRecord, in the same layout.
 */
public class CashierInfo extends Saveable<CashierInfo> {

	public static final CashierInfo READER = new CashierInfo();

	private String numberId = "";
	private String name = "";
	private String dutyId = "";
	private String cashier = "";
	private long time = 0L;

	@Override
	public CashierInfo newObject() {
		return new CashierInfo();
	}

	@Override
	public CashierInfo[] newArray(int size) {
		return new CashierInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(numberId);
			dout.writeUTF(name);
			dout.writeUTF(dutyId);
			dout.writeUTF(cashier);
			dout.writeLong(time);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			numberId = din.readUTF();
			name = din.readUTF();
			dutyId = din.readUTF();
			cashier = din.readUTF();
			time = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("numberId", numberId);
		out.putString("name", name);
		out.putString("dutyId", dutyId);
		out.putString("cashier", cashier);
		out.putLong("time", time);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		numberId = in.readUTF("numberId");
		name = in.readUTF("name");
		dutyId = in.readUTF("dutyId");
		cashier = in.readUTF("cashier");
		time = in.readLong("time");
		return in;
	}

	public String getNumberId() {
		return numberId;
	}

	public void setNumberId(String numberId) {
		this.numberId = numberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDutyId() {
		return dutyId;
	}

	public void setDutyId(String dutyId) {
		this.dutyId = dutyId;
	}

	public String getCashier() {
		return cashier;
	}

	public void setCashier(String cashier) {
		this.cashier = cashier;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
