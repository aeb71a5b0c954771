/*
 * Holds the table data an order carries and moves it between three forms: an unversioned binary
 * stream, a versioned binary stream and a JSON object. Each binary write and read pair uses the
 * same field order, and read fills the fields of an existing instance, such as one from
 * READER.newObject(). The binary methods catch any Throwable and return false, so a failed read
 * can leave some fields updated and others unchanged.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.db.Commission;

/**
 * The table an order is on, as the order keeps it: id, name, area, display name, seats, its real
 * flag, the table's commission and service charge. The program's version keeps it as
 * unnamed.ProductInfo, in the same layout.
 */
public class TableInfo extends Saveable<TableInfo> {

	/**
	 * Prototype instance whose newObject and newArray create fresh objects and arrays of this
	 * type.
	 */
	public static final TableInfo READER = new TableInfo();

	private String id = "";
	private String name = "";
	private String areaName = "";
	private String displayName = "";
	private int number = 0;
	private int real = 0;
	/**
	 * Starts as null: the JSON writer then omits the key, while the binary writers pass the null
	 * to writeSaveable.
	 */
	private Commission commission;
	private long serviceChargeId = 0;

	@Override
	public TableInfo newObject() {
		return new TableInfo();
	}

	@Override
	public TableInfo[] newArray(int size) {
		return new TableInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(id);
			dout.writeUTF(name);
			dout.writeUTF(areaName);
			dout.writeUTF(displayName);
			dout.writeInt(number);
			dout.writeInt(real);
			// The commission goes through writeSaveable, which read mirrors with readCheckObject,
			// so the field order here must match read exactly.
			writeSaveable(dout, commission);
			dout.writeLong(serviceChargeId);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readUTF();
			name = din.readUTF();
			areaName = din.readUTF();
			displayName = din.readUTF();
			number = din.readInt();
			real = din.readInt();
			commission = Commission.READER.readCheckObject(din);
			serviceChargeId = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/** The commission exists from version 19 on, the service charge from version 71 on. */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(id);
			dout.writeUTF(name);
			dout.writeUTF(areaName);
			dout.writeUTF(displayName);
			dout.writeInt(number);
			dout.writeInt(real);
			// At version 18 only the six fixed fields are written, from 19 to 70 the commission
			// follows them, and from 71 on the service charge id comes last.
			if (version > 18) {
				writeSaveable(dout, commission, version);
			}
			if (version > 70) {
				dout.writeLong(serviceChargeId);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			id = din.readUTF();
			name = din.readUTF();
			areaName = din.readUTF();
			displayName = din.readUTF();
			number = din.readInt();
			real = din.readInt();
			// Fields skipped for an older version keep their previous values, so reading version
			// 18 data into a fresh object leaves commission null and serviceChargeId 0.
			if (version > 18) {
				commission = Commission.READER.readCheckObject(din, version);
			}
			if (version > 70) {
				serviceChargeId = din.readLong();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("id", id);
		out.putString("name", name);
		out.putString("areaName", areaName);
		out.putString("displayName", displayName);
		out.putInt("number", number);
		out.putInt("real", real);
		// Unlike commission, serviceChargeId is always written, even when it is 0.
		if (commission != null) {
			out.put("commission", commission);
		}
		out.putLong("serviceChargeId", serviceChargeId);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		// This read neither catches exceptions nor reports failure, and it returns the object it
		// was given.
		id = in.readUTF("id");
		name = in.readUTF("name");
		areaName = in.readUTF("areaName");
		displayName = in.readUTF("displayName");
		number = in.readInt("number");
		real = in.readInt("real");
		commission = in.readSaveable("commission", Commission.READER);
		serviceChargeId = in.readLong("serviceChargeId");
		return in;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getReal() {
		return real;
	}

	public void setReal(int real) {
		this.real = real;
	}

	public Commission getCommission() {
		return commission;
	}

	public void setCommission(Commission commission) {
		this.commission = commission;
	}

	public long getServiceChargeId() {
		return serviceChargeId;
	}

	public void setServiceChargeId(long serviceChargeId) {
		this.serviceChargeId = serviceChargeId;
	}
}
