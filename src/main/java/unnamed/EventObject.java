package unnamed;

/**
 * The body of a stored cloud event: when it was sent (sizeBytes, compared with the processor's
 * start time), the source code handed on with it (count) and the message bytes (payload).
 */
public class EventObject extends Saveable2<EventObject> {
    public static final EventObject PROTOTYPE = new EventObject();

    public long sizeBytes = 0;
    public int count = 0;
    public byte[] payload = new byte[0];

    @Override
    public EventObject newObject() {
        return new EventObject();
    }

    @Override
    public EventObject[] newArray(int length) {
        return new EventObject[length];
    }

    @Override
    public boolean read(DataReader reader) {
        // The binary order is time, source, payload length, payload. It must match write(DataWriter2).
        try {
            sizeBytes = reader.readLong();
            count = reader.readInt();
            byte[] bytes = new byte[reader.readInt()];
            reader.readFully(bytes);
            payload = bytes;
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(sizeBytes);
            writer.writeInt(count);
            writer.writeInt(payload.length);
            writer.write(payload);
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            sizeBytes = json.getLong("time");
            count = json.getInt("source");
            payload = json.getBytes("data");
            return json;
        } catch (Throwable error) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("time", sizeBytes);
            json.putInt("source", count);
            json.putBytes("data", payload);
            return json;
        } catch (Throwable error) {
            return null;
        }
    }
}
