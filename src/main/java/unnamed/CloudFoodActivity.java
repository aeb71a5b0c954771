/*
 * Holds one activity record with a time window, a numeric state and an array of
 * CloudFoodActivityDetail entries, and converts it to and from a binary stream and a JSON object.
 * Each binary reader takes fields in exactly the order its writer emits them: id, name,
 * description, state, startTime, endTime, then the detail array. The versioned pair passes the
 * version only to the detail array, so the activity's own fields have one layout under every
 * version. Every conversion catches any Throwable and reports it as false or null instead of
 * throwing.
 */
package unnamed;

public class CloudFoodActivity extends Saveable2<CloudFoodActivity> {
	/**
	 * Shared instance used as a factory, whose newObject and newArray create fresh records, the
	 * same way CloudFoodActivityDetail.PROTOTYPE is used below to read the detail array.
	 */
	public static final CloudFoodActivity PROTOTYPE = new CloudFoodActivity();
	//活动ID
	public long id;
	//活动名称
	public String name;
	//描述
	public String description;
	//活动状态
	public int state;
	//开始时间戳
	public long startTime;
	//结束时间戳
	public long endTime;
	//活动详情
	public CloudFoodActivityDetail[] configDetail;

	/**
	 * configDetail is not set here, so it stays null until one of the read methods fills it.
	 */
	public CloudFoodActivity() {
		this.id = 0L;
		this.name = "";
		this.description = "";
		this.state = 0;
		this.startTime = 0L;
		this.endTime = 0L;
	}

	public String getName() {
		return this.name;
	}

	public int getState() {
		return this.state;
	}

	public String getDescription() {
		return this.description;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public long getEndTime() {
		return this.endTime;
	}

	public long getId() {
		return this.id;
	}

	public CloudFoodActivityDetail[] getConfigDetail() {
		return this.configDetail;
	}

	@Override
	public CloudFoodActivity newObject() {
		return new CloudFoodActivity();
	}

	@Override
	public boolean read(DataReader in) {
		// Nothing is rolled back on failure: fields read before the failing call keep their new
		// values, so a false result can leave this object half updated.
		try {
			this.id = in.readLong();
			this.name = in.readUTF();
			this.description = in.readUTF();
			this.state = in.readInt();
			this.startTime = in.readLong();
			this.endTime = in.readLong();
			// The detail array comes last in the stream, matching Saveable2.writeSaveableArray in
			// write; moving either call shifts every later read.
			this.configDetail = CloudFoodActivityDetail.PROTOTYPE.readArray(in);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public CloudFoodActivity[] newArray(int size) {
		return new CloudFoodActivity[size];
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeLong(this.id);
			out.writeUTF(this.name);
			out.writeUTF(this.description);
			out.writeInt(this.state);
			out.writeLong(this.startTime);
			out.writeLong(this.endTime);
			Saveable2.writeSaveableArray(out, this.configDetail);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean read(DataReader in, int version) {
		try {
			this.id = in.readLong();
			this.name = in.readUTF();
			this.description = in.readUTF();
			this.state = in.readInt();
			this.startTime = in.readLong();
			this.endTime = in.readLong();
			// The same version must reach this call and Saveable2.writeSaveableArray in write(out,
			// version), because the detail array is the only part whose layout depends on it.
			this.configDetail = CloudFoodActivityDetail.PROTOTYPE.readArray(in, version);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 out, int version) {
		try {
			out.writeLong(this.id);
			out.writeUTF(this.name);
			out.writeUTF(this.description);
			out.writeInt(this.state);
			out.writeLong(this.startTime);
			out.writeLong(this.endTime);
			Saveable2.writeSaveableArray(out, this.configDetail, version);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public JsonObject2 read(JsonObject2 in) {
		try {
			this.id = in.getLong("id");
			this.name = in.getString("name");
			this.description = in.getString("description");
			this.state = in.getInt("state");
			this.startTime = in.getLong("startTime");
			this.endTime = in.getLong("endTime");
			// The array is looked up by the key "configDetail" and built with the detail
			// prototype, matching putObjectArray under the same key in write(JsonObject2).
			this.configDetail = in.readObjectArray("configDetail", CloudFoodActivityDetail.PROTOTYPE);
			return in;
		} catch (Throwable t) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "CloudFoodActivity{" +
				"id=" + id +
				", name=" + name +
				", description=" + description +
				", state=" + state +
				", startTime=" + Clock.formatTime(startTime) +
				", endTime=" + Clock.formatTime(endTime) +
				", configDetail=" + configDetail +
				'}';
	}

	@Override
	public JsonObject2 write(JsonObject2 out) {
		try {
			out.putLong("id", this.id);
			out.putString("name", this.name);
			out.putString("description", this.description);
			out.putInt("state", this.state);
			out.putLong("startTime", this.startTime);
			out.putLong("endTime", this.endTime);
			out.putObjectArray("configDetail", this.configDetail);
			return out;
		} catch (Throwable t) {
			return null;
		}
	}

}
