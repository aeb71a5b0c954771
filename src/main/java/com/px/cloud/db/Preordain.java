package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The customer of a reservation: who booked (name, sex, phone, memo), for how many people, when it
 * was booked and for when, and the table. The fields, their order and keys are those of
 * unnamed.OrderCustomer, its form in the program's version.
 */
public class Preordain extends Saveable<Preordain> {

	public static final Preordain READER = new Preordain();

	private String id = "";
	private String sex = "";
	private String name = "";
	private String phone = "";
	private String memo = "";
	private int people;
	private long orderTime;
	private long time;
	private long realTime;
	private String tableId = "";
	private String tableName = "";

	@Override
	public Preordain newObject() {
		return new Preordain();
	}

	@Override
	public Preordain[] newArray(int size) {
		return new Preordain[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(id);
			dout.writeUTF(sex);
			dout.writeUTF(name);
			dout.writeUTF(phone);
			dout.writeUTF(memo);
			dout.writeInt(people);
			dout.writeLong(orderTime);
			dout.writeLong(time);
			dout.writeLong(realTime);
			dout.writeUTF(tableId);
			dout.writeUTF(tableName);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readUTF();
			sex = din.readUTF();
			name = din.readUTF();
			phone = din.readUTF();
			memo = din.readUTF();
			people = din.readInt();
			orderTime = din.readLong();
			time = din.readLong();
			realTime = din.readLong();
			tableId = din.readUTF();
			tableName = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readUTF("id");
			sex = din.readUTF("sex");
			name = din.readUTF("name");
			phone = din.readUTF("phone");
			memo = din.readUTF("memo");
			people = din.readInt("people");
			orderTime = din.readLong("orderTime");
			time = din.readLong("time");
			realTime = din.readLong("realTime");
			tableId = din.readUTF("tableId");
			tableName = din.readUTF("tableName");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("sex", sex);
			dout.put("name", name);
			dout.put("phone", phone);
			dout.put("memo", memo);
			dout.put("people", people);
			dout.put("orderTime", orderTime);
			dout.put("time", time);
			dout.put("realTime", realTime);
			dout.put("tableId", tableId);
			dout.put("tableName", tableName);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public long getOrderTime() {
		return orderTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getName() {
		return name;
	}

	public int getPeople() {
		return people;
	}

	public void setPeople(int people) {
		this.people = people;
	}

	public String getPhone() {
		return phone;
	}

	public long getTime() {
		return time;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public void setRealTime(long realTime) {
		this.realTime = realTime;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getSex() {
		return sex;
	}
}
