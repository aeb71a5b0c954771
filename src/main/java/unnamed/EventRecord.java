package unnamed;

/**
 * A cloud event kept in the event store (tables eventPO and eventHisPO): its id, its type text
 * (uuid, the type column), the business type it is queued under (retries, busi_type), its group,
 * the creation and last change times (createTime, sequence as update_time), its status, and its
 * body as JSON text (data), which unpackEventData reads into an EventObject.
 */
public class EventRecord extends Saveable2<EventRecord> {
    public static final EventRecord PROTOTYPE = new EventRecord();

    public long id = 0;
    public String data = "";
    public String uuid = "";
    public int retries = 0;
    public int group = 0;
    public long createTime = 0;
    public long sequence = 0;
    public int status = 0;

    @Override
    public EventRecord newObject() {
        return new EventRecord();
    }

    @Override
    public EventRecord[] newArray(int length) {
        return new EventRecord[length];
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getGroup() {
        return group;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Reads the JSON body in data; a body that does not parse throws. */
    public EventObject unpackEventData() {
        EventObject eventObject = new EventObject();
        if (eventObject.read(JsonObject2.parse(data)) == null) {
            throw new IllegalStateException("bad event data " + id);
        }
        return eventObject;
    }

    @Override
    public boolean read(DataReader reader) {
        // The binary order is id, data, uuid, retries, group, createTime, sequence, status. It
        // must match write(DataWriter2).
        try {
            id = reader.readLong();
            data = reader.readUTF();
            uuid = reader.readUTF();
            retries = reader.readInt();
            group = reader.readInt();
            createTime = reader.readLong();
            sequence = reader.readLong();
            status = reader.readInt();
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(id);
            writer.writeUTF(data);
            writer.writeUTF(uuid);
            writer.writeInt(retries);
            writer.writeInt(group);
            writer.writeLong(createTime);
            writer.writeLong(sequence);
            writer.writeInt(status);
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            id = json.getLong("id");
            data = json.getString("data");
            uuid = json.getString("type");
            retries = json.getInt("busiType");
            group = json.getInt("group");
            createTime = json.getLong("createTime");
            sequence = json.getLong("updateTime");
            status = json.getInt("status");
            return json;
        } catch (Throwable error) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("id", id);
            json.putString("data", data);
            json.putString("type", uuid);
            json.putInt("busiType", retries);
            json.putInt("group", group);
            json.putLong("createTime", createTime);
            json.putLong("updateTime", sequence);
            json.putInt("status", status);
            return json;
        } catch (Throwable error) {
            return null;
        }
    }
}
