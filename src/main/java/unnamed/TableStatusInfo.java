/*
 * Holds a table code and two status integers as a Saveable2 record converted to and from a binary
 * stream and JSON. The binary form stores tableCode, subUseStatus, then useStatus. JSON writes
 * useStatus before subUseStatus but reads by key, so order does not matter there. idEqual always
 * returns false, so no id matches this record.
 */
package unnamed;

public class TableStatusInfo extends Saveable2<TableStatusInfo> {
	static {
		new TableStatusInfo();
	}

	public String tableCode = "";

	public int useStatus = 0;

	public int subUseStatus = 0;

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}

	public void setSubUseStatus(int subUseStatus) {
		this.subUseStatus = subUseStatus;
	}

	public void setUseStatus(int useStatus) {
		this.useStatus = useStatus;
	}

	@Override
	public TableStatusInfo newObject() {
		return new TableStatusInfo();
	}

	@Override
	public TableStatusInfo[] newArray(int size) {
		return new TableStatusInfo[size];
	}

	@Override
	public boolean read(DataReader in) {
		// Binary reads must follow the write order, subUseStatus before useStatus; a swap on one
		// side would exchange the two statuses.
		try {
			this.tableCode=in.readUTF();
			this.subUseStatus=in.readInt();
			this.useStatus=in.readInt();
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean read(DataReader in, int version) {
		// The version argument is not consulted.
		try {
			this.tableCode=in.readUTF();
			this.subUseStatus=in.readInt();
			this.useStatus=in.readInt();
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeUTF(this.tableCode);
			out.writeInt(this.subUseStatus);
			out.writeInt(this.useStatus);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 out, int version) {
		try {
			out.writeUTF(this.tableCode);
			out.writeInt(this.subUseStatus);
			out.writeInt(this.useStatus);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean idEqual(String id) {
		return false;
	}

	@Override
	public JsonObject2 read(JsonObject2 obj) {
		// A missing key or wrong type makes the catch return null, with the fields read before it
		// already set.
		try {
			this.tableCode = obj.getString("tableCode");
			this.subUseStatus = obj.getInt("subUseStatus");
			this.useStatus = obj.getInt("useStatus");
			return obj;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 obj) {
		try {
			obj.putString("tableCode", this.tableCode);
			obj.putInt("useStatus", this.useStatus);
			obj.putInt("subUseStatus", this.subUseStatus);
			return obj;
		} catch (Throwable e) {
			return null;
		}
	}
}
