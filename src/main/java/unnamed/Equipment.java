package unnamed;

/**
 * One shop's equipment heartbeats as DeviceReportTask uploads them: the shop (set) id and the
 * heartbeat of each device. The binary layout is the UTF setId followed by the heartbeat array.
 */
public class Equipment extends Saveable2<Equipment> {
	public static final Equipment DEFAULT = new Equipment();

	public String setId = "";
	public EquipmentHeartbeat[] heartbeats;

	@Override
	public Equipment newObject() {
		return new Equipment();
	}

	@Override
	public Equipment[] newArray(int size) {
		return new Equipment[size];
	}

	@Override
	public boolean read(DataReader in) {
		try {
			setId = in.readUTF();
			heartbeats = EquipmentHeartbeat.prototype.readArray(in);
			return true;
		} catch (Throwable t) {
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeUTF(setId);
			writeSaveableArray(out, heartbeats);
			return true;
		} catch (Throwable t) {
		}
		return false;
	}

	@Override
	public boolean read(DataReader in, int ver) {
		try {
			setId = in.readUTF();
			heartbeats = EquipmentHeartbeat.prototype.readArray(in, ver);
			return true;
		} catch (Throwable t) {
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 out, int ver) {
		try {
			out.writeUTF(setId);
			writeSaveableArray(out, heartbeats, ver);
			return true;
		} catch (Throwable t) {
		}
		return false;
	}

	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {
			setId = json.getString("setId");
			heartbeats = json.readObjectArray("heartbeats", EquipmentHeartbeat.prototype);
			return json;
		} catch (Throwable t) {
		}
		return null;
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			json.putString("setId", setId);
			json.putObjectArray("heartbeats", heartbeats);
			return json;
		} catch (Throwable t) {
		}
		return null;
	}

	public void setSetId(String setId) {
		this.setId = setId;
	}

	public void setHeartbeats(EquipmentHeartbeat[] heartbeats) {
		this.heartbeats = heartbeats;
	}
}
