/*
 * Holds an equipment id with its heartbeat time and moves the pair in and out of a binary stream
 * or a JSON object. Both binary forms use the same layout, a UTF string then a long, and the
 * version argument is not read. Errors are swallowed: binary calls return false and JSON calls
 * return null.
 */
package unnamed;

public class EquipmentHeartbeat extends Saveable2<EquipmentHeartbeat> {
	public String equipmentId = "";
	public long heartbeatTime = 0;

	@Override
	public boolean read(DataReader in) {
		// Fields are read in write order; if readLong fails, equipmentId already holds the new
		// value while heartbeatTime keeps the old one.
		try {
			equipmentId = in.readUTF();
			heartbeatTime = in.readLong();
			return true;
		} catch (Throwable t) {
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeUTF(equipmentId);
			out.writeLong(heartbeatTime);
			return true;
		} catch (Throwable t) {
		}
		return false;
	}

	@Override
	public EquipmentHeartbeat[] newArray(int size) {
		return new EquipmentHeartbeat[size];
	}

	@Override
	public EquipmentHeartbeat newObject() {
		return new EquipmentHeartbeat();
	}

	@Override
	public boolean read(DataReader in, int ver) {
		try {
			equipmentId = in.readUTF();
			heartbeatTime = in.readLong();
			return true;
		} catch (Throwable t) {
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 out, int ver) {
		try {
			out.writeUTF(equipmentId);
			out.writeLong(heartbeatTime);
			return true;
		} catch (Throwable t) {
		}
		return false;
	}

	@Override
	public JsonObject2 read(JsonObject2 json) {
		// A getter that throws leaves the fields partly set and makes the method return null.
		try {
			equipmentId = json.getString("equipmentId");
			heartbeatTime = json.getLong("heartbeatTime");
			return json;
		} catch (Throwable t) {
		}
		return null;
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			json.putString("equipmentId", equipmentId);
			json.putLong("heartbeatTime", heartbeatTime);
			return json;
		} catch (Throwable t) {
		}
		return null;
	}

	public static final EquipmentHeartbeat prototype = new EquipmentHeartbeat();

	public void setEquipmentId(String equipmentId) {
		this.equipmentId = equipmentId;
	}

	public void setHeartbeatTime(long heartbeatTime) {
		this.heartbeatTime = heartbeatTime;
	}
}
