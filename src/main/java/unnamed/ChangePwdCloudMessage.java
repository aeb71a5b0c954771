/*
 * Carries one password change message. It copies the fields in the fixed order changetime,
 * hotelId, name, timestamp, password for binary data, and under the same names for JSON. Every
 * read and write catches any Throwable and reports failure by returning false or null.
 */
package unnamed;

/**
 * Persisted password change message in binary and JSON form.
 */
public class ChangePwdCloudMessage extends Saveable2<ChangePwdCloudMessage> {

	/**
	 * Static and shared, so any field set on it is seen by every user of PROTOTYPE.
	 */
	public static final ChangePwdCloudMessage PROTOTYPE = new ChangePwdCloudMessage();

	public long   changetime ;
	public long   hotelId    ;
	public String name       ;
	public long   timestamp  ;
	public String password;

	public ChangePwdCloudMessage() {
	}

	@Override
	public ChangePwdCloudMessage newObject() {
		return new ChangePwdCloudMessage();
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean read(DataReader dataReader) {
		// The order must match write exactly, or values land in the wrong fields. A failure part
		// way returns false with the earlier fields already replaced.
		try {
			changetime = dataReader.readLong();
			hotelId = dataReader.readLong();
			name = dataReader.readUTF();
			timestamp = dataReader.readLong();
			password = dataReader.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public String toString() {
		// The password is left out of this text.
		return "ChangePwdCloudMessage{" +
				"changetime=" + Clock.format(changetime) +
				", hotelId=" + hotelId +
				", name=" + name +
				", timestamp=" + Clock.format(timestamp) +
				'}';
	}

	@Override
	public boolean write(DataWriter2 dataWriter) {
		// Unlike toString, the password is included here, so the binary form carries all five
		// fields.
		try {
			dataWriter.writeLong(changetime);
			dataWriter.writeLong(hotelId);
			dataWriter.writeUTF(name);
			dataWriter.writeLong(timestamp);
			dataWriter.writeUTF(password);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public ChangePwdCloudMessage[] newArray(int size) {
		return new ChangePwdCloudMessage[size];
	}

	@Override
	public JsonObject2 read(JsonObject2 jsonNode) {
		try {
			changetime = jsonNode.getLong("changetime");
			hotelId = jsonNode.getLong("hotelId");
			name = jsonNode.getString("name");
			timestamp = jsonNode.getLong("timestamp");
			password  = jsonNode.getString("password");
			return jsonNode;
		} catch (Throwable e) {
			// Any failure returns null, and the fields read before it keep their new values.
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 jsonNode) {
		// All five fields are put, password included. A null return means a put failed after
		// earlier keys may already be set.
		try {
			jsonNode.putLong("changetime", changetime);
			jsonNode.putLong("hotelId", hotelId);
			jsonNode.putString("name", name);
			jsonNode.putLong("timestamp", timestamp);
			jsonNode.putString("password", password);

			return jsonNode;
		} catch (Throwable e) {
			return null;
		}
	}
}
