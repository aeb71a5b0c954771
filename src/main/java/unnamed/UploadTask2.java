package unnamed;

public class UploadTask2 extends Saveable2<UploadTask2> {
	public final static UploadTask2 prototype = new UploadTask2();
	public int option = 0;
	public long startTime = 0;
	public long endTime = 0;
	/**
	 * Defaults: 128 MiB (134,217,728 bytes) and 4 MiB (4,194,304 bytes).
	 */
	public long maxSize = 128 << 20;
	public int maxUploadSize = 4 << 20;
	public String uuid = "";
	public String postUrl = "";
	public String emailArg = "";

	@Override
	public UploadTask2 newObject() {
		return new UploadTask2();
	}

	public long getMaxSize() {
		return maxSize;
	}
	public int getMaxUploadSize() {
		return maxUploadSize;
	}

	public String getUuid() {
		return this.uuid;
	}

	public boolean hasOptionOne() {
		// Tests bit 0 of option.
		return (option & 0x01) > 0;
	}

	public long getEndTime() {
		return this.endTime;
	}

	public long getStartTime() {
		return this.startTime;
	}

	@Override
	public boolean read(DataReader reader) {
		try {
			// The field order must match write(DataWriter2), and each field's type must match as
			// well.
			this.option = reader.readInt();
			this.startTime = reader.readLong();
			this.endTime = reader.readLong();
			this.maxSize = reader.readLong();
			this.maxUploadSize = reader.readInt();
			this.uuid = reader.readUTF();
			this.postUrl = reader.readUTF();
			this.emailArg = reader.readUTF();
		} catch (Throwable e) {
			return false;
		}

		return true;
	}

	@Override
	public boolean write(DataWriter2 writer) {
		try {

			writer.writeInt(option);
			writer.writeLong(startTime);
			writer.writeLong(endTime);
			writer.writeLong(maxSize);
			writer.writeInt(maxUploadSize);
			writer.writeUTF(uuid);
			writer.writeUTF(postUrl);
			writer.writeUTF(emailArg);

		} catch (Throwable e) {

			return false;
		}
		return true;
	}

	@Override
	public UploadTask2[] newArray(int size) {
		return new UploadTask2[size];
	}

	public String getPostUrl() {
		return postUrl;
	}

	public boolean hasOptionTwo() {
		// Tests bit 1 of option.
		return (option & 0x02) > 0;
	}

	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {
			// The JSON keys are the field names. A failure returns null and leaves partially
			// updated fields.
			this.option = json.getInt("option");
			this.startTime = json.getLong("startTime");
			this.endTime = json.getLong("endTime");
			this.maxSize = json.getLong("maxSize");
			this.maxUploadSize = json.getInt("maxUploadSize");
			this.uuid = json.getString("uuid");
			this.postUrl = json.getString("postUrl");
			this.emailArg = json.getString("emailArg");
		} catch (Throwable e) {

			return null;
		}

		return json;
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {

			json.putInt("option", option);
			json.putLong("startTime", startTime);
			json.putLong("endTime", endTime);
			json.putLong("maxSize", maxSize);
			json.putInt("maxUploadSize", maxUploadSize);
			json.putString("uuid", uuid);
			json.putString("postUrl", postUrl);
			json.putString("emailArg", emailArg);

		} catch (Throwable e) {
			return null;
		}
		return json;
	}
}
