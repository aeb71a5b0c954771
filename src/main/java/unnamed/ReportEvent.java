/*
 * Holds one reported event: ids, time, type, service type, uuid and extra text. It can be written
 * to and read from a binary stream or a JSON object in the same field order. Each of the four
 * methods catches every Throwable. The binary methods then return false and the JSON methods
 * return null, so callers must check the result.
 */
package unnamed;

public class ReportEvent extends Saveable2<ReportEvent> {

	public static final ReportEvent PROTOTYPE = new ReportEvent();

	private long sid;
	private long time;
	private int type;
	private int serviceType;
	private String uuid;
	private String extraInfo;
	
	/**
	 * A new event has all numbers zero and both strings empty, not null.
	 */
	public ReportEvent() {
		sid = 0;
		time = 0;
		type = 0;
		serviceType = 0;
		uuid = "";
		extraInfo = "";
	}

	@Override
	public ReportEvent[] newArray(int size) {
		return new ReportEvent[size];
	}
	
	@Override
	public ReportEvent newObject() {
		return new ReportEvent();
	}

	public int getServiceType() {
		return serviceType;
	}

	public int getType() {
		return type;
	}

	public String getUuid() {
		return uuid;
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeLong(sid);
			out.writeLong(time);
			out.writeInt(type);
			out.writeInt(serviceType);
			out.writeUTF(uuid);
			out.writeUTF(extraInfo);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataReader in) {
		try {
			sid = in.readLong();
			time = in.readLong();
			type = in.readInt();
			serviceType = in.readInt();
			uuid = in.readUTF();
			extraInfo = in.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
	
	@Override
	public JsonObject2 write(JsonObject2 out) {
		try {
			out.putLong("sid", sid);
			out.putLong("time", time);
			out.putInt("type", type);
			out.putInt("serviceType", serviceType);
			out.putString("uuid", uuid);
			out.putString("extraInfo", extraInfo);
			return out;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject2 read(JsonObject2 in) {
		try {
			sid = in.getLong("sid");
			time = in.getLong("time");
			type = in.getInt("type");
			serviceType = in.getInt("serviceType");
			uuid = in.getString("uuid");
			extraInfo = in.getString("extraInfo");
			return in;
		} catch (Throwable e) {
			return null;
		}
	}
}
