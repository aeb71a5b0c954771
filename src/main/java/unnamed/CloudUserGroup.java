/*
 * Holds a user group record (id, name, hotel id, discount and erase limits, remark and a
 * permission array) and converts it to and from JSON objects and binary streams. Each binary read
 * takes the fields in the same order its matching write emits them, so the two must change
 * together. Caught failures turn into a false result for the binary methods and a null result for
 * the JSON methods.
 */
package unnamed;

public class CloudUserGroup extends Saveable2<CloudUserGroup>{
	public static final CloudUserGroup DEFAULT = new CloudUserGroup();
	
	public long id;
	public String groupName;
	public long hotelinfoId;
	public double discountLimit;
	public double eraseLimit;
	public String remark;
	/**
	 * Stays null after the default constructor until a read fills it.
	 */
	public CloudPermission[] modList;

	/**
	 * Every field except modList gets a zero or empty value.
	 */
	public CloudUserGroup() {
		this.id = 0L;
		this.groupName = "";
		this.hotelinfoId = 0L;
		this.discountLimit = 0D;
		this.eraseLimit = 0D;
		this.remark = "";
	}

	public double getEraseLimit() {
		return this.eraseLimit;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public long getId() {
		return this.id;
	}

	public double getDiscountLimit() {
		return this.discountLimit;
	}

	public CloudPermission[] getModList() {
		return this.modList;
	}

	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {
			// Any failure returns null. Fields already assigned keep their new values.
			id = json.getLong("id");
			groupName = json.getString("groupName");
			hotelinfoId = json.getLong("hotelinfoId");
			discountLimit = json.getDouble("discountLimit");
			eraseLimit = json.getDouble("eraseLimit");
			remark = json.getString("remark");

			this.modList = json.readObjectArray("modList", CloudPermission.PROTOTYPE);
			return json;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			json.putLong("id", this.id);
			json.putString("groupName", this.groupName);
			json.putLong("hotelinfoId", this.hotelinfoId);
			json.putDouble("discountLimit", this.discountLimit);
			json.putDouble("eraseLimit", this.eraseLimit);
			json.putString("remark", this.remark);
			json.putObjectArray("modList", this.modList);

			return json;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * modList is an array, so it prints as its type and hash, not its elements.
	 */
	public String toString() {
		return "CloudUserGroup{" + "id=" + this.id + ", groupName=" + this.groupName + ", hotelinfoId=" + this.hotelinfoId + ", discountLimit=" + this.discountLimit + ", eraseLimit=" + this.eraseLimit
		        + ", remark=" + this.remark + ", modList=" + this.modList + "}";
	}
	@Override
	public CloudUserGroup newObject() {
		// Returns a fresh instance on each call rather than DEFAULT.
		return new CloudUserGroup();
	}
	@Override
	public boolean read(DataReader pg1) {
		try {
			// If a read fails partway, fields read before it keep their new values and false is
			// returned.
			id = pg1.readLong();
			groupName = pg1.readUTF();
			hotelinfoId = pg1.readLong();
			discountLimit = pg1.readDouble();
			eraseLimit = pg1.readDouble();
			remark = pg1.readUTF();
			this.modList = CloudPermission.PROTOTYPE.readArray(pg1);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
	@Override
	public boolean write(DataWriter2 qg1) {
		try {
			qg1.writeLong(id);
			qg1.writeUTF(groupName);
			qg1.writeLong(hotelinfoId);
			qg1.writeDouble(discountLimit);
			qg1.writeDouble(eraseLimit);
			qg1.writeUTF(remark);
			writeSaveableArray(qg1, modList);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
	@Override
	public CloudUserGroup[] newArray(int len)
	{
		return new CloudUserGroup[len];
	}
	@Override
	public boolean read(DataReader pg1, int len) {
		try {
			id = pg1.readLong();
			groupName = pg1.readUTF();
			hotelinfoId = pg1.readLong();
			discountLimit = pg1.readDouble();
			eraseLimit = pg1.readDouble();
			remark = pg1.readUTF();
			this.modList = CloudPermission.PROTOTYPE.readArray(pg1, len);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
	@Override
	public boolean write(DataWriter2 qg1, int len) {
		try {
			qg1.writeLong(id);
			qg1.writeUTF(groupName);
			qg1.writeLong(hotelinfoId);
			qg1.writeDouble(discountLimit);
			qg1.writeDouble(eraseLimit);
			qg1.writeUTF(remark);
			// len goes only to the permission array; the scalar fields are written exactly as in
			// write(DataWriter2).
			writeSaveableArray(qg1, modList, len);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
