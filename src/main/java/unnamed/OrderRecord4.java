/*
 * Record of an id, type, data, reason and version that can be written to a binary stream and to
 * JSON. Binary read and write use the same order: long, int, long UTF string, UTF, UTF. JSON uses
 * the keys id, type, data, reason and version. Any exception makes a read or write return false or
 * null, and fields set before the failure keep their new values.
 */
package unnamed;

public class OrderRecord4 extends Saveable2<OrderRecord4> {
	public long id;
	public int type;
	public String data;
	public String reason;
	public String version;
	/**
	 * Shared instance holding the defaults: zero numbers and empty strings.
	 */
	public static final OrderRecord4 DEFAULT;
	
	public OrderRecord4() {
		id = 0L;
		type = 0;
		data = "";
		reason = "";
		version = "";
	}
	
	static {
	        DEFAULT = new OrderRecord4();
	}
	
	@Override
	public OrderRecord4 newObject() {
		return new OrderRecord4();
	}
	
	public long getId() {
		return id;
	}
	public void setId(final long id) {
		this.id = id;
	}
	public void setType(final int type) {
		this.type = type;
	}
	public String getData() {
		return data;
	}
	public void setData(final String data) {
		this.data = data;
	}
	public void setReason(final String reason) {
		this.reason = reason;
	}
	public void setVersion(final String version) {
		this.version = version;
	}

	@Override
	public boolean read(final DataReader dataReader) {
		try {
			setId(dataReader.readLong());
			setType(dataReader.readInt());
			// Only data uses the long-string form, in both read and write; reason and version use
			// plain UTF.
			setData(dataReader.readLongUTF());
			this.reason = dataReader.readUTF();
			this.version = dataReader.readUTF();
			return true;
		}
		catch (Throwable t) {}
		return false;
	}

	@Override
	public boolean write(final DataWriter2 dataWriter) {
		try {
			dataWriter.writeLong(getId());
			dataWriter.writeInt(type);
			dataWriter.writeLongUTF(getData());
			dataWriter.writeUTF(this.reason);
			dataWriter.writeUTF(this.version);
			return true;
		}
		catch (Throwable t) {}
		return false;
	}
	
	@Override
	public OrderRecord4[] newArray(final int n) {
		return new OrderRecord4[n];
	}

	@Override
	public JsonObject2 read(final JsonObject2 jsonObject2) {
		try {
			setId(jsonObject2.getLong("id"));
			setType(jsonObject2.getInt("type"));
			setData(jsonObject2.getString("data"));
			this.reason = jsonObject2.getString("reason");
			this.version = jsonObject2.getString("version");
			// Returns the same object on success and null on failure.
			return jsonObject2;
		}
		catch (Throwable t) {}
		return null;
	}

	@Override
	public JsonObject2 write(final JsonObject2 jsonObject2) {
		try {
			jsonObject2.putLong("id", getId());
			jsonObject2.putInt("type", type);
			jsonObject2.putString("data", getData());
			jsonObject2.putString("reason", this.reason);
			jsonObject2.putString("version", this.version);
			return jsonObject2;
		}
		catch (Throwable t) {}
		return null;
	}
}
