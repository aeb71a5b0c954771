/*
 * Holds a group of joined tables: a name, a main table name, the table names, open ids, their
 * orders and a net-pay flag. The binary read and write methods handle the fields in one fixed
 * order, and the versioned variants pass the version down to the nested orders. The JSON methods
 * use named keys. serverOrders is kept only in memory, since no read or write method touches it.
 * Every serialization method catches any Throwable and reports failure by returning false or null.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

import java.util.ArrayList;

public class JoinTableInfo extends Saveable<JoinTableInfo> {
	public static final int VERSION = 1;
	/**
	 * Shared instance used as a factory through newObject and newArray and as the entry point for
	 * reading.
	 */
	public static final JoinTableInfo READER = new JoinTableInfo();

	private long id = 0;
	private String name = "";
	private String mianTableName = "";
	private String[] tableNames;
	private String[] openIds;
	private ArrayList<ServerOrder> orders = new ArrayList<ServerOrder>();
	/**
	 * Not serialized, so it is empty after any read.
	 */
	private ArrayList<ServerOrder> serverOrders = new ArrayList<ServerOrder>();
	private boolean haveNetPay;

	@Override
	public JoinTableInfo newObject() {
		return new JoinTableInfo();
	}

	@Override
	public JoinTableInfo[] newArray(int len) {
		return new JoinTableInfo[len];
	}

	/**
	 * The write order must match read exactly, so adding a field means changing all four binary
	 * methods together. On an exception this returns false and may leave a partly written stream.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try {
			dout.writeLong(id);
			dout.writeUTF(name);
			dout.writeUTF(mianTableName);
			IOTool.writeStringArray(dout, tableNames);
			IOTool.writeStringArray(dout, openIds);
			Saveable.writeSaveableList(dout, orders);
			dout.writeBoolean(haveNetPay);
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		boolean ok = false;
		try {
			dout.writeLong(id);
			dout.writeUTF(name);
			dout.writeUTF(mianTableName);
			IOTool.writeStringArray(dout, tableNames);
			IOTool.writeStringArray(dout, openIds);
			Saveable.writeSaveableList(dout, orders, version);
			dout.writeBoolean(haveNetPay);
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	/**
	 * Orders are read into the existing orders list rather than into a new one.
	 */
	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try {
			id = din.readLong();
			name = din.readUTF();
			mianTableName = din.readUTF();
			tableNames = IOTool.readStringArray(din);
			openIds = IOTool.readStringArray(din);
			ServerOrder.READER.readList(orders, din);
			haveNetPay = din.readBoolean();
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean ok = false;
		try {
			id = din.readLong();
			name = din.readUTF();
			mianTableName = din.readUTF();
			tableNames = IOTool.readStringArray(din);
			openIds = IOTool.readStringArray(din);
			ServerOrder.READER.readList(orders, din, version);
			haveNetPay = din.readBoolean();
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	/**
	 * Returns the same object on success and null on failure. Fields read before the failure stay
	 * set on this instance.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readLong("id");
			name = din.readUTF("name");
			mianTableName = din.readUTF("mianTableName");
			tableNames = din.readStringArray("tableNames");
			openIds = din.readStringArray("openIds");
			din.readList("orders", orders, ServerOrder.READER);
			haveNetPay = din.readBoolean("haveNetPay");
		}catch (Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("name", name);
			dout.put("mianTableName", mianTableName);
			dout.put("tableNames", tableNames);
			dout.put("openIds", openIds);
			dout.put("orders", orders);
			dout.put("haveNetPay", haveNetPay);
		}catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMianTableName() {
		return mianTableName;
	}

	public void setMianTableName(String mianTableName) {
		this.mianTableName = mianTableName;
	}

	public String[] getTableNames() {
		return tableNames;
	}

	public void setTableNames(String[] tableNames) {
		this.tableNames = tableNames;
	}

	public String[] getOpenIds() {
		return openIds;
	}

	public void setOpenIds(String[] openIds) {
		this.openIds = openIds;
	}

	public ArrayList<ServerOrder> getOrders() {
		return orders;
	}

	public void setOrders(ArrayList<ServerOrder> orders) {
		this.orders = orders;
	}

	public ArrayList<ServerOrder> getServerOrders() {
		return serverOrders;
	}

	public void setServerOrders(ArrayList<ServerOrder> serverOrders) {
		this.serverOrders = serverOrders;
	}

	public boolean isHaveNetPay() {
		return haveNetPay;
	}

	public void setHaveNetPay(boolean haveNetPay) {
		this.haveNetPay = haveNetPay;
	}
}
