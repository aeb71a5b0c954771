/*
 * Holds a member card record of 22 fields (balances, points, card type, grade, states and
 * timestamps) and converts it to and from JSON and a binary stream. The binary order follows the
 * JSON keys in alphabetical order, and each read and write lists the fields in that same sequence.
 * Every converter catches any Throwable: the JSON ones return null and the binary ones return
 * false, and fields read before the failure keep their new values.
 */
package unnamed;

public class MemberCard3 extends Saveable2<MemberCard3> {
	/**
	 * There are no initializers, so numbers start at 0 and strings at null until a read or the
	 * caller sets them.
	 */
	public long memberId;
	public long hotelId;
	public long deposit;
	public long pointsNum;
	public long cardTypeId;
	public int status;
	public String mobile;
	public long mainBalance;
	public int deleted;
	public String cardNo;
	public long giftBalance;
	public String cardTypeName;
	public long availableTime;
	public long startDate;
	public int state;
	public long gradeId;
	public long agencyId;
	public String gradeName;
	public long updateTime;
	public String memberName;
	public long recordId;
	public long ctime;
	/**
	 * A shared instance built once when the class loads.
	 */
	public static final MemberCard3 prototype = new MemberCard3();

	public MemberCard3() {
	}

	@Override
	public MemberCard3 newObject() {
		return new MemberCard3();
	}

	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {
			this.agencyId = json.getLong("agencyId");
			// The key is spelled "avaiableTime" in both read and write; changing it on only one
			// side breaks the round trip.
			this.availableTime = json.getLong("avaiableTime");
			this.cardNo = json.getString("cardNo");
			this.cardTypeId = json.getLong("cardTypeId");
			this.cardTypeName = json.getString("cardTypeName");
			this.ctime = json.getLong("ctime");
			this.deleted = json.getInt("deleted");
			this.deposit = json.getLong("deposit");
			this.giftBalance = json.getLong("giftBalance");
			this.gradeId = json.getLong("gradeId");
			this.gradeName = json.getString("gradeName");
			this.hotelId = json.getLong("hotelId");
			// The JSON key "id" maps to recordId, and further down "utime" maps to updateTime.
			this.recordId = json.getLong("id");
			this.mainBalance = json.getLong("mainBalance");
			this.memberId = json.getLong("memberId");
			this.memberName = json.getString("memberName");
			this.mobile = json.getString("mobile");
			this.pointsNum = json.getLong("pointsNum");
			this.startDate = json.getLong("startDate");
			this.state = json.getInt("state");
			this.status = json.getInt("status");
			this.updateTime = json.getLong("utime");
			return json;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		// Writes the same 22 keys that read(JsonObject2) expects, including the "avaiableTime",
		// "id" and "utime" spellings.
		try {
			json.putLong("agencyId", this.agencyId);
			json.putLong("avaiableTime", this.availableTime);
			json.putString("cardNo", this.cardNo);
			json.putLong("cardTypeId", this.cardTypeId);
			json.putString("cardTypeName", this.cardTypeName);
			json.putLong("ctime", this.ctime);
			json.putInt("deleted", this.deleted);
			json.putLong("deposit", this.deposit);
			json.putLong("giftBalance", this.giftBalance);
			json.putLong("gradeId", this.gradeId);
			json.putString("gradeName", this.gradeName);
			json.putLong("hotelId", this.hotelId);
			json.putLong("id", this.recordId);
			json.putLong("mainBalance", this.mainBalance);
			json.putLong("memberId", this.memberId);
			json.putString("memberName", this.memberName);
			json.putString("mobile", this.mobile);
			json.putLong("pointsNum", this.pointsNum);
			json.putLong("startDate", this.startDate);
			json.putInt("state", this.state);
			json.putInt("status", this.status);
			json.putLong("utime", this.updateTime);
			return json;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public MemberCard3[] newArray(int count) {
		return new MemberCard3[count];
	}

	@Override
	public boolean read(DataReader reader) {
		boolean ok = true;

		try {
			// Reads 14 longs, 3 ints and 5 UTF strings in exactly the order write uses. A new
			// field must go into the same place in both methods, or every later field is read from
			// the wrong bytes.
			this.agencyId = reader.readLong();
			this.availableTime = reader.readLong();
			this.cardNo = reader.readUTF();
			this.cardTypeId = reader.readLong();
			this.cardTypeName = reader.readUTF();
			this.ctime = reader.readLong();
			this.deleted = reader.readInt();
			this.deposit = reader.readLong();
			this.giftBalance = reader.readLong();
			this.gradeId = reader.readLong();
			this.gradeName = reader.readUTF();
			this.hotelId = reader.readLong();
			this.recordId = reader.readLong();
			this.mainBalance = reader.readLong();
			this.memberId = reader.readLong();
			this.memberName = reader.readUTF();
			this.mobile = reader.readUTF();
			this.pointsNum = reader.readLong();
			this.startDate = reader.readLong();
			this.state = reader.readInt();
			this.status = reader.readInt();
			this.updateTime = reader.readLong();
			return ok;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 writer) {
		boolean ok = true;

		try {
			writer.writeLong(this.agencyId);
			writer.writeLong(this.availableTime);
			writer.writeUTF(this.cardNo);
			writer.writeLong(this.cardTypeId);
			writer.writeUTF(this.cardTypeName);
			writer.writeLong(this.ctime);
			writer.writeInt(this.deleted);
			writer.writeLong(this.deposit);
			writer.writeLong(this.giftBalance);
			writer.writeLong(this.gradeId);
			writer.writeUTF(this.gradeName);
			writer.writeLong(this.hotelId);
			writer.writeLong(this.recordId);
			writer.writeLong(this.mainBalance);
			writer.writeLong(this.memberId);
			writer.writeUTF(this.memberName);
			writer.writeUTF(this.mobile);
			writer.writeLong(this.pointsNum);
			writer.writeLong(this.startDate);
			writer.writeInt(this.state);
			writer.writeInt(this.status);
			writer.writeLong(this.updateTime);
			return ok;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Only the four amounts have getters; the other fields are read directly as public fields.
	 */
	public long getPointsNum() {
		return this.pointsNum;
	}

	public long getGiftBalance() {
		return this.giftBalance;
	}

	public long getDeposit() {
		return this.deposit;
	}

	public long getMainBalance() {
		return this.mainBalance;
	}
}
