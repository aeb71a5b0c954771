/*
 * Holds one discount's data and moves it between a binary stream and a JSON object. The static
 * prototype supplies new instances and arrays to generic readers. The binary read and write
 * methods share one fixed field order, and each read consumes fields exactly as its matching write
 * produced them. The versioned pair keep that order but carry the trailing hqIssuedId only when
 * the version is above 78, and they pass the version on to the nested item array. The JSON pair
 * mostly use camel-case keys, but a few keys are lowercase variants, and the items are stored
 * under ddList.
 */
package unnamed;

/**
 * 优惠的基本信息
 */
public class CloudDiscount extends Saveable2<CloudDiscount> {
	/**
	 * Used as a factory through newObject and newArray, the same way CloudDiscountItem.PROTOTYPE
	 * is used for the nested items in read.
	 */
	public static final CloudDiscount PROTOTYPE = new CloudDiscount();

	public long did = 0;
	public long endtime = 0;
	public long hotelinfoId = 0;
	public String id = "";
	public String memo = "";
	public String name = "";
	public int permission = 0;
	public long starttime = 0;
	public int state = 0;
	public int type = 0;
	public String discountType = "";
	public long uptime = 0;
	public int payType = 0;
	public int chargeType = 0;
	public int chargeVal = 0;
	public int discountRate = 0;
	public long validStartDate = 0;
	public long validEndDate = 0;
	/**
	 * Stays null until a read fills it; toString prints this array's reference rather than its
	 * elements.
	 */
	public CloudDiscountItem[] discountItems;
	public long hqIssuedId = 0;

	public int getDiscountRate() {
		return discountRate;
	}

	public long getValidStartDate() {
		return validStartDate;
	}

	public long getValidEndDate() {
		return validEndDate;
	}

	public CloudDiscountItem[] getDiscountItems() {
		return discountItems;
	}

	public CloudDiscount() {
	}


	public long getDid() {
		return did;
	}

	public long getHqIssuedId() {
		return hqIssuedId;
	}

	public String getDiscountType() {
		return discountType;
	}

	public int getPermission() {
		return permission;
	}

	public String getMemo() {
		return memo;
	}

	public String getName() {
		return name;
	}

	public int getState() {
		return state;
	}

	/**
	 * Reads the unversioned layout: every scalar field, then the item array, then hqIssuedId. Any
	 * exception, including a stream that ends early, makes it return false, and fields read before
	 * the failure keep their new values.
	 */
	@Override
	public boolean read(DataReader in) {
		try {
			did = in.readLong();
			endtime = in.readLong();
			hotelinfoId = in.readLong();
			id = in.readUTF();
			memo = in.readUTF();
			name = in.readUTF();
			permission = in.readInt();
			starttime = in.readLong();
			state = in.readInt();
			type = in.readInt();
			discountType = in.readUTF();
			uptime = in.readLong();
			payType = in.readInt();
			chargeType = in.readInt();
			chargeVal = in.readInt();
			discountRate = in.readInt();
			validStartDate = in.readLong();
			validEndDate = in.readLong();
			// The item array sits between validEndDate and hqIssuedId, so the length of its
			// encoding decides where hqIssuedId is read from.
			discountItems = CloudDiscountItem.PROTOTYPE.readArray(in);
			hqIssuedId = in.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public String toString() {
		// Time fields go through Clock.formatTime while other numbers print raw; the labels for
		// the renamed fields follow the JSON keys rather than the field names.
		return "CloudDiscount{" +
				"did=" + did +
				", endtime=" + Clock.formatTime(endtime) +
				", hotelinfoId=" + hotelinfoId +
				", id=" + id +
				", memo=" + memo +
				", name=" + name +
				", permission=" + permission +
				", starttime=" + Clock.formatTime(starttime) +
				", state=" + state +
				", type=" + type +
				", discountType=" + discountType +
				", uptime=" + Clock.formatTime(uptime) +
				", paytype=" + payType +
				", chargetype=" + chargeType +
				", chargeval=" + chargeVal +
				", discountRate=" + discountRate +
				", validStartdate=" + Clock.formatTime(validStartDate) +
				", validEnddate=" + Clock.formatTime(validEndDate) +
				", ddList=" + discountItems +
				'}';
	}


	/**
	 * Writes the same order that read(DataReader) expects. It returns false instead of throwing
	 * when a write fails, which can leave a partly written stream.
	 */
	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeLong(did);
			out.writeLong(endtime);
			out.writeLong(hotelinfoId);
			out.writeUTF(id);
			out.writeUTF(memo);
			out.writeUTF(name);
			out.writeInt(permission);
			out.writeLong(starttime);
			out.writeInt(state);
			out.writeInt(type);
			out.writeUTF(discountType);
			out.writeLong(uptime);
			out.writeInt(payType);
			out.writeInt(chargeType);
			out.writeInt(chargeVal);
			out.writeInt(discountRate);
			out.writeLong(validStartDate);
			out.writeLong(validEndDate);
			writeSaveableArray(out, discountItems);
			out.writeLong(hqIssuedId);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public CloudDiscount[] newArray(int size) {
		return new CloudDiscount[size];
	}


	@Override
	public CloudDiscount newObject() {
		return new CloudDiscount();
	}


	/**
	 * Versioned read. A stream written with version 78 or lower has no hqIssuedId, so the field
	 * keeps its current value, which is 0 for a fresh object. For example, version 79 reads it and
	 * version 78 does not.
	 */
	@Override
	public boolean read(DataReader in, int version) {
		try {
			did = in.readLong();
			endtime = in.readLong();
			hotelinfoId = in.readLong();
			id = in.readUTF();
			memo = in.readUTF();
			name = in.readUTF();
			permission = in.readInt();
			starttime = in.readLong();
			state = in.readInt();
			type = in.readInt();
			discountType = in.readUTF();
			uptime = in.readLong();
			payType = in.readInt();
			chargeType = in.readInt();
			chargeVal = in.readInt();
			discountRate = in.readInt();
			validStartDate = in.readLong();
			validEndDate = in.readLong();
			discountItems = CloudDiscountItem.PROTOTYPE.readArray(in, version);
			if (version > 78) hqIssuedId = in.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Must apply the same version test as read(DataReader, int). Writing hqIssuedId for version 78
	 * or lower would shift every object that follows in the stream.
	 */
	@Override
	public boolean write(DataWriter2 out, int version) {
		try {
			out.writeLong(did);
			out.writeLong(endtime);
			out.writeLong(hotelinfoId);
			out.writeUTF(id);
			out.writeUTF(memo);
			out.writeUTF(name);
			out.writeInt(permission);
			out.writeLong(starttime);
			out.writeInt(state);
			out.writeInt(type);
			out.writeUTF(discountType);
			out.writeLong(uptime);
			out.writeInt(payType);
			out.writeInt(chargeType);
			out.writeInt(chargeVal);
			out.writeInt(discountRate);
			out.writeLong(validStartDate);
			out.writeLong(validEndDate);
			writeSaveableArray(out, discountItems, version);
			if (version > 78) out.writeLong(hqIssuedId);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Returns the same JsonObject2 on success and null on any failure. Its keys must match
	 * write(JsonObject2) exactly, including paytype, chargetype, chargeval, validStartdate and
	 * validEnddate.
	 */
	@Override
	public JsonObject2 read(JsonObject2 in) {
		try {
			did = in.getLong("did");
			endtime = in.getLong("endtime");
			hotelinfoId = in.getLong("hotelinfoId");
			id = in.getString("id");
			memo = in.getString("memo");
			name = in.getString("name");
			permission = in.getInt("permission");
			starttime = in.getLong("starttime");
			state = in.getInt("state");
			type = in.getInt("type");
			discountType = in.getString("discountType");
			uptime = in.getLong("uptime");
			payType = in.getInt("paytype");
			chargeType = in.getInt("chargetype");
			chargeVal = in.getInt("chargeval");
			discountRate = in.getInt("discountRate");
			validStartDate = in.getLong("validStartdate");
			validEndDate = in.getLong("validEnddate");
			discountItems = in.readObjectArray("ddList", CloudDiscountItem.PROTOTYPE);
			hqIssuedId = in.getLong("hqIssuedId");
			return in;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Mirror of read(JsonObject2): returns out on success and null if any put throws.
	 */
	@Override
	public JsonObject2 write(JsonObject2 out) {
		try {
			out.putLong("did", did);
			out.putLong("endtime", endtime);
			out.putLong("hotelinfoId", hotelinfoId);
			out.putString("id", id);
			out.putString("memo", memo);
			out.putString("name", name);
			out.putInt("permission", permission);
			out.putLong("starttime", starttime);
			out.putInt("state", state);
			out.putInt("type", type);
			out.putString("discountType", discountType);
			out.putLong("uptime", uptime);
			out.putInt("paytype", payType);
			out.putInt("chargetype", chargeType);
			out.putInt("chargeval", chargeVal);
			out.putInt("discountRate", discountRate);
			out.putLong("validStartdate", validStartDate);
			out.putLong("validEnddate", validEndDate);
			out.putObjectArray("ddList", discountItems);
			out.putLong("hqIssuedId",hqIssuedId);
			return out;
		} catch (Throwable e) {
			return null;
		}
	}
}
