/*
 * Holds one record made of a numeric id, a time, an int type and six strings, and converts it to
 * and from a binary stream and a JSON object. The binary read and write handle the fields in one
 * fixed order, and the JSON pair shares one set of lowercase keys, so each pair must be changed
 * together. Every converter catches any Throwable and reports failure by returning false or null
 * instead of throwing.
 */
package unnamed;

public class BillRecord extends Saveable2<BillRecord> implements Persistable {
	public long id = 0;
	public long time = 0L;
	public int type = 0;
	public String action = "";
	public String tableName = "";
	public String billId = "";
	public String memo = "";
	public String opId = "";
	public String opName = "";

	public BillRecord() {
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public void setOpName(String opName) {
		this.opName = opName;
	}

	public String getAction() {
		return action;
	}

	public String getOpId() {
		return opId;
	}

	public String getOpName() {
		return opName;
	}

	public String getBillId() {
		return billId;
	}

	public long getId() {
		return id;
	}

	public String getMemo() {
		return memo;
	}

	public String getTableName() {
		return tableName;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	/**
	 * Reads in exactly the order write(DataWriter2) emits: two longs, an int, then six strings. On
	 * any failure it returns false, but fields read before the failure keep their new values, so
	 * the record can be left partly updated.
	 */
	public boolean read(DataReader input) {
		try {
			id = input.readLong();
			time = input.readLong();
			type = input.readInt();
			action = input.readUTF();
			tableName = input.readUTF();
			billId = input.readUTF();
			memo = input.readUTF();
			opId = input.readUTF();
			opName = input.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns false instead of throwing if any write fails, and fields written before the failure
	 * may already be in the output.
	 */
	public boolean write(DataWriter2 output) {
		try {
			output.writeLong(id);
			output.writeLong(time);
			output.writeInt(type);
			output.writeUTF(action);
			output.writeUTF(tableName);
			output.writeUTF(billId);
			output.writeUTF(memo);
			output.writeUTF(opId);
			output.writeUTF(opName);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Lets code holding any BillRecord, such as PROTOTYPE, create new records and arrays without
	 * calling the constructor itself.
	 */
	public BillRecord newObject() {
		return new BillRecord();
	}

	public BillRecord[] newArray(int size) {
		return new BillRecord[size];
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Keys are lowercase (tablename, billid, opid, opname) and differ from the field names.
	 * Returns the same object on success, or null when any lookup or conversion throws, leaving
	 * earlier fields assigned.
	 */
	public JsonObject2 read(JsonObject2 value) {
		try {
			id = value.getLong("id");
			time = value.getLong("time");
			type = value.getInt("type");
			action = value.getString("action");
			tableName = value.getString("tablename");
			billId = value.getString("billid");
			memo = value.getString("memo");
			opId = value.getString("opid");
			opName = value.getString("opname");
			return value;
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * Adds nine entries under the keys read(JsonObject2) expects and returns the same object, or
	 * null on failure with some entries possibly already added.
	 */
	public JsonObject2 write(JsonObject2 value) {
		try {
			value.putLong("id", id);
			value.putLong("time", time);
			value.putInt("type", type);
			value.putString("action", action);
			value.putString("tablename", tableName);
			value.putString("billid", billId);
			value.putString("memo", memo);
			value.putString("opid", opId);
			value.putString("opname", opName);
			return value;
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * Stamps time with Clock.now() when built; id keeps its default 0.
	 */
	public BillRecord(String billId, int type, String opId, String opName,
			String action) {
		this.type = type;
		this.opId = opId;
		this.opName = opName;
		this.action = action;
		this.memo = billId;
		time = Clock.now();
	}

	/**
	 * Also stamps time with Clock.now(); id stays 0 until setId is called.
	 */
	public BillRecord(String memo, int type, String opId, String opName,
			String action, String tableName, String billId) {
		this.type = type;
		this.opId = opId;
		this.opName = opName;
		this.action = action;
		this.tableName = tableName;
		this.billId = billId;
		this.memo = memo;
		time = Clock.now();
	}

	/**
	 * Shared empty record whose factory methods can be used without building a throwaway instance.
	 */
	public static final BillRecord PROTOTYPE = new BillRecord();
}
